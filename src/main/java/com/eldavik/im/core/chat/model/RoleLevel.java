/*
 * Gives each member role a numeric rank, OWNER 100, ADMIN 90 and NORMAL 80, held in a static map
 * that is filled once when the class loads.
 */
package com.eldavik.im.core.chat.model;

import java.util.HashMap;
import java.util.Map;

public class RoleLevel {

    private static final Map<MemberRole, RoleLevel> levels;
    static {
        levels = new HashMap<>();
        levels.put(MemberRole.OWNER, new RoleLevel(100));
        levels.put(MemberRole.ADMIN, new RoleLevel(90));
        levels.put(MemberRole.NORMAL, new RoleLevel(80));
    }

    private final int level;

    public RoleLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Unknown or null keys become NORMAL through MemberRole.fromKey, so this returns level 80 and
     * not null. Only forRole(null) returns null.
     */
    public static RoleLevel forRoleKey(String roleKey) {
        return forRole(MemberRole.fromKey(roleKey));
    }

    public static RoleLevel forRole(MemberRole role) {
        return levels.get(role);
    }
}

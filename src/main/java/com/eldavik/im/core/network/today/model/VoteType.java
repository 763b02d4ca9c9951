/*
 * Vote directions as integers: 1 up, 0 cancel, -1 down. A map filled from values() at class load
 * serves the reverse lookup.
 */
package com.eldavik.im.core.network.today.model;

import java.util.HashMap;
import java.util.Map;

public enum VoteType {
    Up(1),
    Cancel(0),
    Down(-1);

    private static Map<Integer, VoteType> valueMap = new HashMap<>();

    static {
        VoteType[] types = VoteType.values();
        for (VoteType type : types) {
            valueMap.put(type.getValue(), type);
        }
    }

    int value;

    VoteType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any integer other than 1, 0 or -1; the int is autoboxed to an Integer key.
     */
    public static VoteType fromValue(int value) {
        return valueMap.get(value);
    }


}

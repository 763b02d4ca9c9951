/*
 * Constants copied from R for the base screen layout, the toolbar container layout, and the root,
 * content container and toolbar ids.
 */
package com.eldavik.im.common;

import com.eldavik.im.R;

/**
 * The resources of the screens' base layout.
 */
public final class AppResources {

    public static final class Layout {
        public static final int activity_base = R.layout.activity_base;
        public static final int tool_action_bar_container = R.layout.tool_action_bar_container;
    }

    public static final class Id {
        public static final int layout_root_base = R.id.layout_root_base;
        public static final int container_content_base = R.id.container_content_base;
        public static final int tool_bar_base = R.id.tool_bar_base;
    }
}

/*
 * Holds per-conversation option values; BooleanOption carries one immutable on/off flag set at
 * construction.
 */
package com.eldavik.im.function.chat.conversation;

public class ConversationOptions {
    public static class BooleanOption extends ConversationOptions {
        private final boolean enabled;

        public BooleanOption(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}

// Stand-in for the chat SDK's io.rong.imlib.MessageTag (the SDK is not served; see RongIMClient).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a message content type on the wire ({@link #value()}, its object name) and how it is kept:
 * {@link #ISPERSISTED} stores it in the conversation, {@link #ISCOUNTED} also counts it as unread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;

    String value();

    int flag() default NONE;
}

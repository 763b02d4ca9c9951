// Stand-in for the chat UI kit's io.rong.imkit.model.ProviderTag (the kit is not served).
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How the message list shows the messages a provider renders: with the sender's portrait, centred
 * across the list (notices), with the send progress and the failed-send warning.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;

    boolean showProgress() default true;

    boolean showWarning() default true;

    boolean hide() default false;
}

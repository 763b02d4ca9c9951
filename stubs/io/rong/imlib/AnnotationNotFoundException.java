// Stand-in for the chat SDK's io.rong.imlib.AnnotationNotFoundException (see RongIMClient).
package io.rong.imlib;

/** Thrown when a content class registered as a message type carries no {@link MessageTag}. */
public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String message) {
        super(message);
    }
}

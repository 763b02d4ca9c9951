// Stand-in for the chat UI kit's log, io.rong.imkit.RLog (the kit is not served).
package io.rong.imkit;

/** The kit's log: the object logging (by its class name), an event and its detail. */
public class RLog {
    public static void e(Object tag, String event, String detail) {
        io.rong.common.RLog.e(tag, event, detail);
    }
}

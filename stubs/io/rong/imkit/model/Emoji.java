// Stand-in for the chat UI kit's io.rong.imkit.model.Emoji (the kit is not served).
package io.rong.imkit.model;

/** One emoji of the kit's emoji panel: its code point. */
public class Emoji {
    private final int code;

    public Emoji(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The emoji as text. */
    public String getText() {
        return new String(Character.toChars(code));
    }
}

// Stand-in for the chat UI kit's emoji helper, io.rong.imkit.util.AndroidEmoji (the kit is not served).
package io.rong.imkit.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

import io.rong.imkit.model.Emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The system emoji of the emoji panel, and the marking of emoji in text: each emoji found (a code
 * point of the emoji blocks) is covered by an {@link EmojiSpan}, which draws it a little larger
 * than the text around it.
 */
public class AndroidEmoji {

    /** The panel's emoji: smileys and people, then a few common symbols. */
    private static final List<Emoji> EMOJI;

    static {
        List<Emoji> list = new ArrayList<>();
        for (int code = 0x1F600; code <= 0x1F64F; code++) {
            list.add(new Emoji(code));
        }
        int[] more = {0x1F44D, 0x1F44E, 0x1F44F, 0x1F44C, 0x1F64F, 0x1F4AA, 0x2764, 0x1F494, 0x1F339, 0x1F381,
                      0x1F382, 0x1F389, 0x2600, 0x1F319, 0x2B50, 0x1F525, 0x1F4A9, 0x1F37A, 0x2615, 0x1F36D};
        for (int code : more) {
            list.add(new Emoji(code));
        }
        EMOJI = Collections.unmodifiableList(list);
    }

    public static List<Emoji> getEmojiList() {
        return EMOJI;
    }

    /** Whether a code point is an emoji (the pictographic and symbol blocks emoji come from). */
    public static boolean isEmoji(int code) {
        return (code >= 0x1F300 && code <= 0x1FAFF)
                || (code >= 0x2600 && code <= 0x27BF)
                || (code >= 0x2B00 && code <= 0x2BFF)
                || (code >= 0x1F000 && code <= 0x1F2FF);
    }

    /** Marks the emoji of the text in place. */
    public static void ensure(SpannableStringBuilder text) {
        if (text == null) {
            return;
        }
        mark(text);
    }

    /** The text with its emoji marked. */
    public static Spannable ensure(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        mark(spannable);
        return spannable;
    }

    private static void mark(Spannable text) {
        String value = text.toString();
        int i = 0;
        while (i < value.length()) {
            int code = value.codePointAt(i);
            int length = Character.charCount(code);
            if (isEmoji(code) && text.getSpans(i, i + length, EmojiSpan.class).length == 0) {
                text.setSpan(new EmojiSpan(code), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
    }

    /** Covers one emoji in a text. */
    public static class EmojiSpan extends RelativeSizeSpan {
        private final int code;

        public EmojiSpan(int code) {
            super(1.2f);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}

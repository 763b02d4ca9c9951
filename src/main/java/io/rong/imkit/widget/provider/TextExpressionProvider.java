/*
 * Supplies a fixed set of text emoticons as pages for an expression picker. getData splits the
 * single string array into five pages of eleven models each and stores every string as a model's
 * escape value. It then returns the inherited pages list.
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.RoogooEmojiModel;

import java.util.ArrayList;
import java.util.List;

public class TextExpressionProvider extends ExpressionSrcProvider {
    /**
     * Items per page. Five pages of eleven use exactly the 55 array entries. Any change to this
     * value, the page count or the array must keep page count × PAGE_COUNT at or below the array
     * length, or formatSrcs throws ArrayIndexOutOfBoundsException.
     */
    private final int PAGE_COUNT = 11;

    /**
     * Array order is display order: entry k lands on page k / 11 at position k % 11.
     */
    private final String[] mTextSrcDatas = new String[]{
            "<(\uffe3\ufe36\uffe3)>",
            "(\u2267\u03c9\u2266)",
            "o(\u2267v\u2266)o",
            "[]~(\uffe3\u25bd\uffe3)~*",
            "(\uffe3\u03b5(#\uffe3)",
            "m( _\u3000_ )m",
            "\u03a3( \u00b0 \u25b3 \u00b0|||)\ufe34",
            "\u256e(\u256f\u25bd\u2570)\u256d",
            "(\uff1e\ufe4f\uff1c)",
            "(\u2192_\u2192)",
            "(\u3002_\u3002)",
            "(=\uffe3\u03c9\uffe3=)",
            "\uff08\u256f\uff0d\uff3f\uff0d\uff09\u256f\u2567\u2567 ",
            "\u252c\u2500\u252c \u30ce( ' - '\u30ce)",
            "\uff08\u252c\uff3f\u252c\uff09",
            "\uff08\ufe36\ufe3f\ufe36\uff09",
            "(\u2299\uff3f\u2299)",
            "\u2565\ufe4f\u2565",
            "( \u0361\u00b0 \u035c\u0296 \u0361\u00b0)",
            "...\u2044(\u2044 \u2044\u2022\u2044\u03c9\u2044\u2022\u2044 \u2044)\u2044....",
            "\uff1b\uff3f\uff1b",
            "(\u00d2\u03c9\u00d3\u05f1)",
            "_:(\u00b4\u0f40`\u300d \u2220):_",
            "( /) V (\\ )",
            "(\u0a6d\u0941\u2267\u25bd\u2266)\u0a6d\u0941",
            "...(\uff61\u2022\u02c7\u2038\u02c7\u2022\uff61) ...",
            "(\u03a6\u03c9\u03a6)",
            "\u0285(\u203e\u25e1\u25dd)\u0283",
            "( >\ufe4f<\u3002)\uff5e",
            "(,,\u053e\u25bd\u053e,,)",
            "(\uff61\u25b0\u203f\u203f\u25b0\uff61) \u2764",
            "\u3002(;\uffe2\u0434\uffe2)",
            "o(\uffe3\u30d8\uffe3o\uff03).",
            "_(:3\u300d\u2220)_",
            "\u3020_\u3020",
            "\u0ca0_\u0ca0",
            "(\u0ca5_\u0ca5)",
            "(;\u00b4\u0f0e\u0eb6\u0414\u0f0e\u0eb6`)",
            "(\u272a\u03c9\u272a)",
            "(\u25d5\u072b\u25d5)",
            "(\u00b4\u25c9\u3268\u25c9)",
            "\u2501( \u0e34\u25d5\u3268\u25d5 \u0e34)\u2501",
            "(\uff40_\u309d\u00b4)",
            "\u30fd(\uff40\u0434\u00b4)\uff89",
            "(\uff40\u2200\u00b4)",
            "\u30fe(>\u0414<;)))).....",
            "\u10da(\u2579\u03b5\u2579\u10da) ",
            "\u51f8(= _=)\u51f8",
            "= 3 =",
            "(\uff0d_\uff0d)\uff5a\uff3a",
            "p(^_^)q",
            "(\uff61\u0150\u03c9\u0150\u0e3a\uff61)\uff89\uff9e",
            "\u0ca4\u0c8e\u0ca4",
            "(\u1fc0( \u02d9\u1dc4\u1ecf\u02d9\u1dc5 )\u1fc0)\u1d52\u1d50\u1d4d\u1d4e\u1d4e\u1d4e",
            "(\u2022\u0324\u0300\u1d55\u2022\u0324\u0301\u0e51)\u1d52\u1d4f\u1d4e\u1d4e\u1d4e\u1d4e",
    };
    @Override
    public List<ArrayList<RoogooEmojiModel>> getData() {
        // formatSrcs adds to the inherited pages list rather than replacing it, so each getData
        // call appends five more pages after any already there.
        formatSrcs();
        return pages;
    }

    private void formatSrcs() {
        // The page count is fixed here rather than taken from the array length, so entries past
        // index 54 would never be shown.
        int count = 5;
        for (int page = 0; page < count; page++) {
            ArrayList<RoogooEmojiModel> pageDatas = new ArrayList<>();
            for (int i = 0; i < PAGE_COUNT; i++) {
                RoogooEmojiModel emojiModel = new RoogooEmojiModel();
                // Example: page 2, slot 3 reads entry 2 × 11 + 3 = 25; the last read is page 4,
                // slot 10, entry 54.
                emojiModel.setEscape(mTextSrcDatas[page * PAGE_COUNT + i]);
                pageDatas.add(emojiModel);
            }
            pages.add(pageDatas);
        }

    }

}

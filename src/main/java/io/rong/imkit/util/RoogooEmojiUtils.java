/*
 * Loads emoji bitmaps from the "roogooEmoji" assets folder into an insertion-ordered map keyed by
 * Chinese names. init(context) must come first, because readEmojisFromDisk and makeBmp use the
 * stored context. The file list is sorted, and the i-th sorted file is stored under the i-th entry
 * of ecapseArrays, so the names are matched to files purely by sorted position. getEmojiMap
 * exposes the live map and clearCacheInMemory empties it.
 */
package io.rong.imkit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class RoogooEmojiUtils {
    private static RoogooEmojiUtils roogooEmoji;
    private Context context;
    private String EMOJI_FILE_DIR = "roogooEmoji";
    /**
     * LinkedHashMap keeps insertion order, so iterating the map follows the sorted file order.
     */
    private HashMap<String, Bitmap> mEmojiMap = new LinkedHashMap<>();

    /**
     * Holds 25 names, and index i names the i-th file after sorting, so the asset folder may hold
     * at most 25 files.
     */
    public static final String[] ecapseArrays = {"微笑", "喜欢", "白眼", "谄笑", "鄙视", "不爽", "耍酷", "开心", "伤心", "无奈", "卖萌", "嘲笑","流汗", "放空", "疲惫", "害羞",
                                                 "害怕",
                                                 "生气", "鬼脸", "睡觉", "难过", "发呆", "中毒", "亲吻", "见鬼"};

    /**
     * Holds 25 entries, the same count as ecapseArrays.
     */
    public static final String[] emojiArrays = {
            "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE33",
            "\uD83D\uDE02", "\uD83D\uDE12", "\uD83D\uDE16",
            "\uD83D\uDE0E", "\uD83D\uDE04", "\uD83D\uDE25",
            "\uD83D\uDE11", "\uD83D\uDE0B", "\uD83D\uDE1D",
            "\uD83D\uDE13", "\uD83D\uDE10", "\uD83D\uDE2B",
            "\uD83D\uDE33", "\uD83D\uDE28", "\uD83D\uDE21",
            "\uD83D\uDE1C", "\uD83D\uDE34", "\uD83D\uDE2B",
            "\uD83D\uDE17", "\uD83D\uDE37", "\uD83D\uDE18",
            "\uD83D\uDE31"};

    private RoogooEmojiUtils() {

    }

    /**
     * Created lazily on first call and kept for the life of the process.
     */
    public static RoogooEmojiUtils getInstance() {
        if (roogooEmoji == null) {
            roogooEmoji = new RoogooEmojiUtils();
        }
        return roogooEmoji;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void readEmojisFromDisk() {
        try {
            String[] paths = context.getAssets().list(EMOJI_FILE_DIR);
            // 将数组进行排序
            sortPaths(paths);
            // With an empty folder nothing is loaded. With more than 25 files, ecapseArrays[i]
            // throws ArrayIndexOutOfBoundsException, which the IOException catch does not handle.
            if (paths.length > 0) { // 判断路径是否为空
                for (int i = 0; i < paths.length; i++) {
                    // put replaces the value for an existing key, so calling this again reloads
                    // the same keys rather than adding more.
                    mEmojiMap.put(ecapseArrays[i], makeBmp(paths[i]));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 排序路径
     */
    public void sortPaths(String[] paths) {
        // Plain string order compares character by character, so "10.png" sorts before "2.png",
        // and numbered file names need equal-width numbers to pair with the intended names.
        Arrays.sort(paths, new Comparator<String>() { // 按字典序对数组进行排序
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
    }

    /**
     * 转换图片成Bitmap
     */
    public Bitmap makeBmp(String path) throws IOException {
        // BitmapFactory.decodeStream returns null for data it cannot decode, so a map value can be
        // null.
        return BitmapFactory.decodeStream(context.getAssets().open(EMOJI_FILE_DIR + "/" + path));
    }

    public HashMap<String, Bitmap> getEmojiMap() {
        return mEmojiMap;
    }


    public void clearCacheInMemory() {
        mEmojiMap.clear();
    }

}

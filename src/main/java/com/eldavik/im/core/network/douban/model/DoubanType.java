/*
 * Pairs each Douban item kind with its numeric code from DoubanSearchModel and converts a code
 * back to the kind.
 */
package com.eldavik.im.core.network.douban.model;

public enum DoubanType {
    Book(DoubanSearchModel.TYPE_BOOK),
    Movie(DoubanSearchModel.TYPE_MOVIE),
    Music(DoubanSearchModel.TYPE_MUSIC),
    Game(DoubanSearchModel.TYPE_GAME),;

    public final int typeCode;

    DoubanType(int code) {
        typeCode = code;
    }

    /**
     * Maps codes 0 to 3 back to their constants. Any other code returns null, so callers must
     * check the result.
     */
    public static DoubanType fromCode(int code) {
        DoubanType type = null;
        switch (code) {
            case DoubanSearchModel.TYPE_BOOK:
                type = DoubanType.Book;
                break;
            case DoubanSearchModel.TYPE_MOVIE:
                type = DoubanType.Movie;
                break;
            case DoubanSearchModel.TYPE_MUSIC:
                type = DoubanType.Music;
                break;
            case DoubanSearchModel.TYPE_GAME:
                type = DoubanType.Game;
                break;
        }
        return type;
    }
}

/*
 * Holds a numeric key, a title and content text, all set together by the constructor.
 */
package com.eldavik.im.core.network.model;

public class TextEntry {
    /**
     * 条目key
     */
    public long key;

    /**
     * 条目标题
     */
    public String title;

    /**
     * 条目内容
     */
    public String content;

    public TextEntry(long key, String title, String content) {
        this.key = key;
        this.title = title;
        this.content = content;
    }

}

/*
 * Selects items whose primary or secondary text, read through a caller-supplied Searchable,
 * contains a keyword as a case-sensitive substring.
 */
package com.eldavik.im.core.chat.filter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class KeywordFilter<T>{

    private List<T> items;
    private Searchable<T> extractor;

    public KeywordFilter(List<T> items, @NonNull Searchable<T> extractor) {
        this.items = items;
        this.extractor = extractor;
    }

    /**
     * Returns a new list in input order with each match listed once, since the continue skips the
     * secondary check. A null list gives an empty result, null items are skipped, and an empty
     * keyword matches any item with non-null text.
     */
    public List<T> filter(String keyword) {
        List<T> result = new ArrayList<>();
        if (items == null) return result;
        for (T item : items) {
            if (item == null) continue;

            String text = extractor.getPrimaryText(item);
            if (containsText(text, keyword)) {
                result.add(item);
                continue;
            }

            text = extractor.getSecondaryText(item);
            if (containsText(text, keyword)) {
                result.add(item);
            }
        }
        return result;
    }

    private boolean containsText(String text, String keyword) {
        return text != null && text.contains(keyword);
    }
    public interface Searchable<T>{
        String getSecondaryText(T item);
        String getPrimaryText(T item);
    }
}

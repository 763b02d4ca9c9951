/*
 * Merges one list into another in place, matching each incoming element against only the tail of
 * the existing list.
 */
package com.eldavik.im.core.util;

import java.util.ArrayList;
import java.util.List;

public class ListMerger {

    /**
     * Each target element is checked against only the last min(target.size(), src.size()) elements
     * of src, newest first, and the first match is replaced by merge. For example, src [a,b,c,d,e]
     * with a two-element target checks only e, then d. Unmatched elements are appended after the
     * scan in target order, so later target elements never match them.
     */
    public static <T> void mergeInto(List<T> src, List<T> target, MergeStrategy<T> strategy) {
        List<T> toBeAppended = new ArrayList<T>();
        for (T t : target) {
            boolean merged = false;
            for (int i =1; i <= target.size() && src.size() - i >= 0; ++i) {
                T srcEle = src.get(src.size() - i);
                if (strategy.matches(srcEle, t)) {
                    src.set(src.size() - i, strategy.merge(srcEle, t));
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                toBeAppended.add(t);
            }
        }

        src.addAll(toBeAppended);
    }

    public static abstract class MergeStrategy<T> {
        public abstract boolean matches(T ele1, T ele2);

        /**
         * By default the incoming element from target replaces the matched one.
         */
        public T merge(T ele1, T ele2) {
            return ele2;
        }
    }
}

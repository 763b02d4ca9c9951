/*
 * Returns the records whose string value contains the search condition, ignoring case, in their
 * list order. A null list or a null condition gives an empty list.
 */
package com.eldavik.im.cache;

import java.util.ArrayList;
import java.util.List;

public class ListRecordSearcher implements RecordSearcher<String, String> {
    private List<? extends Record<String>> records;

    public ListRecordSearcher(List<? extends Record<String>> records) {
        this.records = records;
    }

    @Override
    public List<? extends Record<String>> search(String condition) {
        ArrayList<Record<String>> rets = new ArrayList<>();
        if (null != records) {
            for (Record<String> record : records) {
                // Records with a null value are skipped; for example, the condition "Bob" matches
                // the value "bobby".
                if (null != record.getRecordObject()
                        && null != condition
                        && record.getRecordObject().toLowerCase().contains(condition.toLowerCase())) {
                    rets.add(record);
                }
            }
        }
        return rets;
    }
}

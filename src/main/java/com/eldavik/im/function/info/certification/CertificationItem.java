/*
 * Immutable pair of a key and a value; the private constructor leaves create as the only way to
 * build one. getType and getField both return the key and getTarget returns the value, so callers
 * can use whichever name fits.
 */
package com.eldavik.im.function.info.certification;

import java.io.Serializable;

/**
 * One field of the profile that can carry a certification (endorsement) or be picked as a
 * highlight: its key (a profile field name such as "height" or "user_schools") and, for fields
 * with several entries, the entry (a School, a Company, a tag).
 */
public class CertificationItem implements Serializable {

    private final String key;
    /**
     * Serializable because lists of items go into intent extras; CertificationRequest.save sends
     * id 0 for any value that is not a School or a Company.
     */
    private final Serializable value;

    private CertificationItem(String key, Serializable value) {
        this.key = key;
        this.value = value;
    }

    public static CertificationItem create(String type, Serializable value) {
        return new CertificationItem(type, value);
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return key;
    }

    /**
     * The profile field the item stands for; the same name as its key.
     */
    public String getField() {
        return key;
    }

    public Serializable getValue() {
        return value;
    }

    /**
     * The entry certified (a School, a Company, a tag), the same as the value.
     */
    public Serializable getTarget() {
        return value;
    }
}

/*
 * Base for tip items that stores its TipKey once and gives subclasses the key's string value,
 * leaving isEnabled and setEnabled to them.
 */
package com.eldavik.im.function.tips;

public abstract class BaseTipItem implements TipItem {

    private final TipKey key;


    public BaseTipItem(TipKey key) {
        this.key = key;
    }

    @Override
    public final TipKey getKey() {
        return this.key;
    }

    protected final String getKeyValue() {
        return this.getKey().getValue();
    }

}

/*
 * Content producers, each paired with the wire string returned by both getValue and toString.
 */
package com.eldavik.im.core.network.today.model;

public enum ProducerType {
    customer("customer"),
    official("official");

    private final String value;

    ProducerType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

}

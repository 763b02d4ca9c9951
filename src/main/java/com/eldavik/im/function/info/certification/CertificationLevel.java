/*
 * Declared from pending to highest, so ordinal and compareTo follow the level; the names stay
 * lowercase as they are received.
 */
package com.eldavik.im.function.info.certification;

/**
 * How far a certified value has been endorsed, from pending to the highest level; the server
 * sends the names.
 */
public enum CertificationLevel {
    progressing,
    lowest,
    low,
    high,
    highest
}

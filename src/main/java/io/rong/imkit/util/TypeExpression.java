/*
 * Two emoji expression types, passed with a name to click callbacks.
 */
package io.rong.imkit.util;

public enum TypeExpression {
    TYPE_BAOZI, TYPE_TEXT
}

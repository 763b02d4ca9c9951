/*
 * Emoji panel callbacks: an item was picked with its expression type, or delete was pressed.
 */
package io.rong.imkit.tools;

import io.rong.imkit.util.TypeExpression;

public interface OnRoogooEmojiClickInterface {
    void onItemClick(String emojiName, TypeExpression typeExpression);
    void onDeleteItem();
}

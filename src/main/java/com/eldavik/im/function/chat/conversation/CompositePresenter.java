/*
 * Fans one presenter contract out to a list of child contracts, so several history sources behave
 * as one. load and setListener are forwarded to every child in list order. A null list makes both
 * calls do nothing and hasMore return false.
 */
package com.eldavik.im.function.chat.conversation;

import java.util.List;

public class CompositePresenter implements ConversationPresenterContract {
    private final List<ConversationPresenterContract> items;

    public CompositePresenter(List<ConversationPresenterContract> items) {
        this.items = items;
    }

    @Override
    public void load() {
        if (items != null) {
            for (final ConversationPresenterContract presenter : items) {
                presenter.load();
            }
        }
    }

    /**
     * The same listener is given to every child, so it gets a separate callback for each child's
     * batch.
     */
    @Override
    public void setListener(MessageLoadListener listener) {
        if (items != null) {
            for (final ConversationPresenterContract presenter : items) {
                presenter.setListener(listener);
            }
        }
    }

    @Override
    public boolean hasMore() {
        boolean result = false;

        if (items != null) {
            for (final ConversationPresenterContract presenter : items) {
                // The non-short-circuit OR still calls hasMore on every child, and the result is
                // true if any child can load more.
                result |= presenter.hasMore();
            }
        }

        return result;
    }
}

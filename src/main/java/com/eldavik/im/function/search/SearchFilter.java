/*
 * Immutable pair of search flags, photo required and online only, built through a fluent builder
 * whose unset flags stay false.
 */
package com.eldavik.im.function.search;

public final class SearchFilter {
    private final boolean withPhoto;
    private final boolean onlineOnly;

    private SearchFilter(SearchFilterBuilder builder) {
        this.withPhoto = builder.withPhoto;
        this.onlineOnly = builder.onlineOnly;
    }

    public boolean isOnlineOnly() {
        return onlineOnly;
    }

    public boolean isWithPhoto() {
        return withPhoto;
    }

    /**
     * Each setter returns the builder for chaining, and build copies the current values, so one
     * builder can make further filters.
     */
    public static class SearchFilterBuilder {
        private boolean withPhoto;
        private boolean onlineOnly;

        public SearchFilterBuilder onlineOnly(boolean onlineOnly) {
            this.onlineOnly = onlineOnly;
            return this;
        }

        public SearchFilterBuilder withPhoto(boolean withPhoto) {
            this.withPhoto = withPhoto;
            return this;
        }

        public SearchFilter build() {
            return new SearchFilter(this);
        }
    }

}

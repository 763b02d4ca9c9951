/*
 * Marks a placeholder row in the recommendation list by an EmptyItemType instead of user data.
 * Equality compares only that type, so two items of the same type are equal.
 */
package com.eldavik.im.function.recommend;

public class EmptyRecommendItem extends RecommendItemData {

    public EmptyItemType mType;

    public enum EmptyItemType {
        guide1("guide1"),
        guide2("guide2"),
        filterNotEnouph("filterNotEnouph"),
        moreProfile("moreProfile"),
        confirmUse("confirmUse"),
        uploadAvatar("uploadAvatar");

        String label;
        EmptyItemType(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            // Prints the label, which here matches the constant's name.
            return label;
        }
    }

    public EmptyRecommendItem() {
    }

    public EmptyRecommendItem(EmptyItemType type) {
        this.mType = type;
    }

    @Override
    public boolean equals(Object o) {
        // A null type equals only another item whose type is also null.
        return (o instanceof EmptyRecommendItem) && (((EmptyRecommendItem) o).mType == mType);
    }

    @Override
    public String toString() {
        return "type = " + mType;
    }
}

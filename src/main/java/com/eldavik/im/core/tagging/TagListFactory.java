/*
 * Builds TagGroups whose tags carry only a label or only an image URL, leaving the group's type,
 * title and description unset.
 */
package com.eldavik.im.core.tagging;

import java.util.List;

public final class TagListFactory {

    /**
     *
     * @return {@link TagGroup}
     */
    public static TagGroup fromLabel(String label) {
        TagGroup groupList = new TagGroup();

        Tag tag = new Tag();
        // Always adds exactly one tag, even when label is null.
        tag.setLabel(label);
        groupList.addTag(tag);

        return groupList;
    }

    /**
     *
     * @return {@link TagGroup}
     */
    public static TagGroup fromLabels(List<String> labels) {
        TagGroup groupList = new TagGroup();

        // A null or empty input list leaves the group with a null tag list, which getTagCount
        // reports as 0.
        if (labels != null) {
            for (String label : labels) {
                Tag tag = new Tag();
                tag.setLabel(label);
                groupList.addTag(tag);
            }
        }

        return groupList;
    }

    /**
     *
     * @return {@link TagGroup}
     */
    public static TagGroup fromImageUrls(List<String> urls) {
        TagGroup groupList = new TagGroup();

        if (urls != null) {
            for (String url : urls) {
                Tag tag = new Tag();
                tag.setImageUrl(url);
                groupList.addTag(tag);
            }
        }

        return groupList;
    }
}

/*
 * Parcelable, cloneable group of Tag objects with a TagType, title and description. The tags list
 * may be null. The count, index and remove helpers treat null as empty, and addTag creates the
 * list on first use. clone copies each tag, while the list-taking constructor and setTags keep the
 * caller's list.
 */
package com.eldavik.im.core.tagging;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldavik.im.base.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class TagGroup implements Parcelable, Cloneable {

    private TagType type;

    private String title;

    private String description;

    private List<Tag> tags;

    protected TagGroup(Parcel in) {
        // Fields are read in writeToParcel's order: a serializable type, two strings, then the
        // list. readList fills a fresh ArrayList, using Tag's class loader to find Tag.CREATOR.
        type = (TagType) in.readSerializable();
        title = in.readString();
        description = in.readString();
        tags = new ArrayList<>();
        in.readList(tags, Tag.class.getClassLoader());
    }

    public TagGroup() {
    }

    public TagGroup(TagType type, String title, String description, List<Tag> tags) {
        this.type = type;
        this.title = title;
        this.description = description;
        // Stores the caller's list itself, so later changes to it show up in the group.
        this.tags = tags;
    }

    public TagType getType() {
        return type;
    }

    public String getDescription() {
        // Only the getter maps null to an empty string; the field stays null, and equals and
        // hashCode see the raw value.
        return (description == null) ? "" : description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public List<Tag> getTags() {
        // Returns the live list, possibly null, so changes through it alter the group.
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public int getTagCount() {
        return this.tags != null ? this.tags.size() : 0;
    }

    public Tag getTag(int index) {
        // Out-of-range indexes return null instead of throwing; with 3 tags, getTag(3) and
        // getTag(-1) both return null.
        if (index >= 0 && index < getTagCount()) {
            return this.tags.get(index);
        }
        return null;
    }

    public Tag removeTagAt(int index) {
        if (index >= 0 && index < getTagCount()) {
            // Calls List.remove(int) and returns the removed tag.
            return getTags().remove(index);
        }
        else {
            return null;
        }
    }

    public boolean removeTag(Tag tag) {
        // The count check short-circuits before remove is called on a null list; remove uses
        // Tag.equals and drops only the first equal tag.
        return this.getTagCount() > 0 && this.getTags().remove(tag);
    }

    public void addTag(Tag tag) {
        // Groups from the no-arg constructor start with a null list, so one is made here first.
        if (tags == null) {
            tags = new ArrayList<>();
        }

        this.tags.add(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is written with writeSerializable to match readSerializable on the way back.
        dest.writeSerializable(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeList(tags);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashCodeOf(this.type, this.title, this.description, this.tags);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        else if (obj instanceof TagGroup) {
            TagGroup other = (TagGroup)obj;
            return ObjectUtils.isEqual(this.type, other.type)
                    && ObjectUtils.isEqual(this.title, other.title)
                    && ObjectUtils.isEqual(this.description, other.description)
                    && ObjectUtils.isEqual(this.tags, other.tags)
                    ;
        }
        else {
            return false;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        TagGroup copy = (TagGroup)super.clone();

        // 深拷贝list
        copy.tags = new ArrayList<>();
        // A null list in the original becomes an empty list in the copy, and each Tag is cloned,
        // so editing the copy's tags leaves the original's tags unchanged.
        if (this.tags != null) {
            for (Tag tag : this.tags) {
                copy.tags.add((Tag)tag.clone());
            }
        }

        return copy;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public TagGroup createFromParcel(Parcel in) {
            return new TagGroup(in);
        }

        @Override
        public TagGroup[] newArray(int size) {
            return new TagGroup[size];
        }
    };

}

/*
 * Parcelable, cloneable value object for one tag, holding an id, name, image URL, category, label
 * and color. equals and hashCode both use all six fields. Only id, imageUrl, label and color have
 * setters, so name and category are set only when a tag is read from a Parcel.
 */
package com.eldavik.im.core.tagging;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldavik.im.base.util.ObjectUtils;

public class Tag implements Parcelable, Cloneable {

    private long id;
    private String name;
    private String imageUrl;
    private String category;
    private String label;
    private String color;

    public Tag() {
    }

    /**
     * Reads a long and then five strings, in the same order writeToParcel writes them. Reordering
     * either method alone misaligns every field after the change.
     */
    protected Tag(Parcel in) {
        id=in.readLong();
        name = in.readString();
        imageUrl=in.readString();
        category=in.readString();
        label = in.readString();
        color=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(category);
        dest.writeString(label);
        dest.writeString(color);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashCodeOf(this.id,
                this.name,
                this.imageUrl,
                this.category,
                this.label,
                this.color);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        else if (obj instanceof Tag) {
            Tag other = (Tag)obj;
            // id is a primitive long, so it is boxed before it is compared with the same helper as
            // the strings.
            return ObjectUtils.isEqual(this.id, other.id)
                    && ObjectUtils.isEqual(this.name, other.name)
                    && ObjectUtils.isEqual(this.imageUrl, other.imageUrl)
                    && ObjectUtils.isEqual(this.category, other.category)
                    && ObjectUtils.isEqual(this.label, other.label)
                    && ObjectUtils.isEqual(this.color, other.color)
                    ;
        }
        else {
            return false;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Parcelable needs this static field to rebuild tags; TagGroup's readList reaches it through
     * Tag's class loader.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

}

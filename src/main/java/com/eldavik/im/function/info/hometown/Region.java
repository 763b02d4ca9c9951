/*
 * Node in a region tree of names and codes, with a parent link and an ordered child list, that can
 * travel through a Parcel. Equality and hashing use only name and code, so nodes with the same
 * pair compare equal wherever they sit in the tree. Parcelling writes the children recursively but
 * replaces the parent with a bare copy of its ancestor chain, so writing never walks back down
 * through the parent's child list.
 */
package com.eldavik.im.function.info.hometown;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

class Region implements Parcelable {

    public String name;
    public String code;
    public Region parent;
    public List<Region> children = new ArrayList<>();

    private Region(Parcel source) {
        name = source.readString();
        code = source.readString();
        // The parent is written as a copy of the ancestor chain without child lists, so each
        // parcelled region carries its ancestors' names and codes only.
        parent = (Region) source.readParcelable(Region.class.getClassLoader());
        // Children are read back with this class's loader. Each restored child's parent is the
        // ancestor copy written by the child itself, not this restored instance.
        children = new ArrayList<>();
        source.readList(children, Region.class.getClassLoader());
    }

    Region(String name, String code) {
        this.name = name;
        this.code = code;
        this.parent = null;
    }

    Region(String name, String code, Region parent) {
        this.name = name;
        this.code = code;
        this.parent = parent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Region region = (Region) o;
        return name.equals(region.name) && code.equals(region.code);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + code.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeParcelable(ancestorsOf(parent), flags);
        dest.writeList(children);
    }

    /**
     * Copies name and code up the chain recursively and leaves every child list empty; a chain of
     * three ancestors yields three new nodes.
     */
    private static Region ancestorsOf(Region region) {
        if (region == null) return null;
        return new Region(region.name, region.code, ancestorsOf(region.parent));
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            return new Region(source);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}

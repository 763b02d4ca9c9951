/*
 * Represents an occupation tag that can nest child tags of the same type, forming a tree. The tree
 * can travel between components as a Parcel, and a Gson list type is exposed for decoding arrays
 * of tags.
 */
package com.eldavik.im.core.network.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OccupationTagModel extends CommonTagModel implements Parcelable {
    /**
     * Child tags. The parcel path recurses through this list, so every nested level is written and
     * read with the same CREATOR.
     */
    public List<OccupationTagModel> values;

    public OccupationTagModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, value, then the child list.
     * Changing either side alone corrupts the data. The list is created here because readTypedList
     * fills an existing list.
     */
    private OccupationTagModel(Parcel in) {
        this.id = in.readInt();
        this.value = in.readString();
        this.values = new ArrayList<>();
        in.readTypedList(this.values, CREATOR);
    }

    /**
     * Captures the generic ArrayList<OccupationTagModel> type, so Gson can decode a JSON array
     * straight into typed elements.
     */
    public static final Type OCCUPATION_TAG_LIST_TYPE = new TypeToken<ArrayList<OccupationTagModel>>() {
    }.getType();

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone, so two tags with different values or children still compare
        // equal if their ids match.
        return o != null && o instanceof OccupationTagModel && id == ((OccupationTagModel) o).id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.value);
        dest.writeTypedList(this.values);
    }

    public static final Creator<OccupationTagModel> CREATOR = new Creator<OccupationTagModel>() {
        public OccupationTagModel createFromParcel(Parcel source) {
            return new OccupationTagModel(source);
        }

        public OccupationTagModel[] newArray(int size) {
            return new OccupationTagModel[size];
        }
    };
}

/*
 * Carries a mission's detail fields, all strings, and moves them between Android components as a
 * Parcelable. writeToParcel writes the thirteen fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.eldavik.im.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldavik.im.core.network.common.NoProguardObject;

/**
 * 返回查看任务详情的参数
 */
public class MissionCheckDetailParams implements Parcelable, NoProguardObject {

    public String status;

    public String title;

    public String description;

    public String requestion;

    public String sample_url;

    public String illustration_url;

    public String record_id;

    public String group_id;

    public String complete_count;

    public String role;

    public String deadline;

    public String afterwork_status;

    public String afterwork_end_time;


    /**
     * Reads the fields in exactly the order writeToParcel writes them; a Parcel keeps no field
     * names, so any mismatch puts values into the wrong fields.
     */
    protected MissionCheckDetailParams(Parcel in) {
        status = in.readString();
        title = in.readString();
        description = in.readString();
        requestion = in.readString();
        sample_url = in.readString();
        illustration_url = in.readString();
        record_id = in.readString();
        group_id = in.readString();
        complete_count = in.readString();
        role = in.readString();
        deadline = in.readString();
        afterwork_status = in.readString();
        afterwork_end_time = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild the object from a Parcel; newArray serves
     * typed arrays.
     */
    public static final Parcelable.Creator<MissionCheckDetailParams> CREATOR = new Parcelable.Creator<MissionCheckDetailParams>() {
        @Override
        public MissionCheckDetailParams createFromParcel(Parcel in) {
            return new MissionCheckDetailParams(in);
        }

        @Override
        public MissionCheckDetailParams[] newArray(int size) {
            return new MissionCheckDetailParams[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(requestion);
        dest.writeString(sample_url);
        dest.writeString(illustration_url);
        dest.writeString(record_id);
        dest.writeString(group_id);
        dest.writeString(complete_count);
        dest.writeString(role);
        dest.writeString(deadline);
        dest.writeString(afterwork_status);
        dest.writeString(afterwork_end_time);
    }
}

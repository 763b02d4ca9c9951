/*
 * A school entry holding a name, years, major, education level and id. It can be sent between
 * screens as a Parcelable and is also Serializable. A fixed table maps the education ids 1 to 4 to
 * display labels. Equality compares every field except the id.
 */
package com.eldavik.im.function.info.school;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eldavik.im.core.network.common.NoProguardObject;
import com.eldavik.im.core.network.config.model.CommonTagModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class School implements Parcelable, NoProguardObject, Serializable {
    /**
     * The ids run 1 to 4 in list order. Position 1 holds id 2, which AddNewSchoolActivity uses as
     * its default.
     */
    public static final List<CommonTagModel> EDUCATION_LIST = new ArrayList<CommonTagModel>() {
        {
            add(new CommonTagModel(1, "专科"));
            add(new CommonTagModel(2, "本科"));
            add(new CommonTagModel(3, "硕士"));
            add(new CommonTagModel(4, "博士"));
        }
    };
    public String name;
    public int entrance_year;
    public int graduate_year;
    public String profession;
    public int education_background;
    public long id;

    /**
     * A linear scan of the table; an id outside 1 to 4, such as 0, returns null.
     */
    public static String getEducationLevelString(int level) {
        for (CommonTagModel model : EDUCATION_LIST) {
            if (model.id == level) {
                return model.value;
            }
        }

        return null;
    }

    /**
     * Same scan as above, but answering whether the id exists; for example, 3 gives true and 5
     * gives false.
     */
    public static boolean isLegalEducationLevel(int level) {
        for (CommonTagModel model : EDUCATION_LIST) {
            if (model.id == level) {
                return true;
            }
        }

        return false;
    }

    public School() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one method without
     * the other would misread every later field.
     */
    protected School(Parcel in) {
        name = in.readString();
        entrance_year = in.readInt();
        graduate_year = in.readInt();
        profession = in.readString();
        education_background = in.readInt();
        id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(entrance_year);
        dest.writeInt(graduate_year);
        dest.writeString(profession);
        dest.writeInt(education_background);
        dest.writeLong(id);
    }

    public static final Parcelable.Creator<School> CREATOR = new Parcelable.Creator<School>() {
        public School createFromParcel(Parcel source) {
            return new School(source);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // The id is left out, so entries with the same content match even if their ids differ. A
        // null name and an empty name count as equal through the TextUtils.isEmpty branch, and the
        // same holds for the profession. EditSchoolActivity.addSchool relies on this to detect
        // duplicates.
        if (o instanceof School) {
            School that = (School) o;

            return this.entrance_year == that.entrance_year &&
                    this.graduate_year == that.graduate_year &&
                    this.education_background == that.education_background &&
                    ((this.name != null && this.name.equals(that.name)) || (TextUtils.isEmpty(this.name) && TextUtils.isEmpty(that.name))) &&
                    ((this.profession != null && this.profession.equals(that.profession)) || (TextUtils.isEmpty(this.profession) && TextUtils.isEmpty(that.profession)));
        }

        return false;
    }
}

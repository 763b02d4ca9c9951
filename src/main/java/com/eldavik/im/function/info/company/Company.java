/*
 * Holds one company entry as a Parcelable and Serializable value: a tag id, an id, a position and
 * a name. When the tag id is nonzero and the name is empty, getName fills the name through the
 * shared static NameGetter and keeps it. getDisplayText, hashCode, writeToParcel and, for tag id
 * 0, equals all read the name through getName, so any of them can trigger that lookup. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.eldavik.im.function.info.company;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eldavik.im.core.network.common.NoProguardObject;

import java.io.Serializable;

public class Company implements Parcelable, NoProguardObject, Serializable {

    public interface NameGetter {
        String lookupName(int tagId);
    }

    /**
     * Shared by every instance and set through setNameGetter; it must be set before getName runs
     * on an entry with a nonzero tag id and an empty name, because it is called without a null
     * check.
     */
    public static NameGetter sNameGetter = null;

    public int tag_id;

    public long id;
    public String position;             // 该值允许为: 空字符串、为null的字符串
    public String name;    // 该字段为自定义字段，通过 tag_id查询

    public static void setNameGetter(NameGetter getter) {
        sNameGetter = getter;
    }

    public String getDisplayText() {
        // A literal "null" string counts as no position, so name "A" with position "null" shows as
        // "A", while position "dev" shows as "A dev".
        if (TextUtils.isEmpty(position) || "null".equals(position)) {
            return getName();
        } else {
            return getName() + " " + position;
        }
    }

    public String getName() {
        // The looked-up name is stored in the field, so later calls reuse it and skip the lookup
        // while it stays non-empty.
        if (tag_id != 0 && TextUtils.isEmpty(name)) {
            name = sNameGetter.lookupName(tag_id);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Company company = (Company) o;

        // Entries with different tag ids are never equal; for a shared nonzero tag id only the
        // position is compared, and for tag id 0 both name and position must match.
        if (tag_id != company.tag_id) {
            return false;
        } else {
            if (tag_id != 0) {
                // 标签ID相同，且标签ID不为0，则标签相同
                if (position != null ? !position.equals(company.position) : company.position != null) {
                    return false;
                }
            } else {
                // 公司名称和公司职位，都相同，才认为相同
                if (getName() != null ? !getName().equals(company.getName()) : company.getName() != null) {
                    return false;
                }
                if (position != null ? !position.equals(company.position) : company.position != null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = tag_id;
        // hashCode mixes tag id, name and position with the usual 31 multiplier.
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (position != null ? position.hashCode() : 0);
        return result;
    }

    public static final Creator<Company> CREATOR = new Parcelable.Creator<Company>() {
        public Company createFromParcel(Parcel source) {
            return toCompany(source);
        }

        public Company[] newArray(int size) {
            return toCompanyArray(size);
        }

        private Company toCompany(Parcel source) {
            return new Company(source);
        }

        private Company[] toCompanyArray(int size) {
            return new Company[size];
        }
    };

    public Company() {

    }

    /**
     * Reads int, string, string, long in exactly the order writeToParcel writes them; changing one
     * side alone shifts every later field.
     */
    protected Company(Parcel in) {
        tag_id = in.readInt();
        name = in.readString();
        position = in.readString();
        id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tag_id);
        // Writes getName rather than the field, so a name resolved from the tag id goes into the
        // parcel.
        dest.writeString(getName());
        dest.writeString(position);
        dest.writeLong(id);
    }
}

/*
 * Full profile of a user, extending the base model with body, location, lifestyle codes,
 * shared-media counts, work and school records, and media lists. DoubanResponseModel is the
 * element type of the four douban lists. It can be built from JSON, from any DoubanSubject or from
 * a Parcel. It compares by douban_id, so lists of it can be searched or de-duplicated by that id.
 */
package com.eldavik.im.core.component.security.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldavik.im.core.network.common.NoProguardObject;
import com.eldavik.im.core.network.douban.model.DoubanSubject;
import com.eldavik.im.function.info.company.Company;
import com.eldavik.im.function.info.school.School;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的init信息,在MyUserInfoResponseModel的基础上，去除个人相册内容
 */
public class UserInfoResponseModel extends UserInfoBaseResponseModel implements Serializable {
    public int weight;
    public int height;
    public String province;
    public String country;
    public String city;
    public DatingsResponseModel datings;
    public int blood_type;
    /** 吸烟 */
    public int smoking;
    /** 饮酒 */
    public int drinking;
    public int habitus; //体形
    public int age;
    /** 用户暂时的命运伙伴 */
    public String rugu_helper_uuid;
    /** 最近共同读过的书的数目*/
    public int common_books_number;
    /** 最近共同听过的歌的数目*/
    public int common_songs_number;
    /** 最近共同看过的电影的数目*/
    public int common_movies_number;
    /** 是否和对方有过智能对话 */
    public boolean choose_small_talk;
    /** 是否和对方有过好友印象互动 */
    public boolean friend_impression;
    /**
     * Interest categories stored as lists of integer codes; this class does not define what the
     * codes mean.
     */
    public List<Integer> travel;
    public List<Integer> life;
    public List<Integer> sport;
    public List<Integer> pet;
    public List<Integer> food;
    public List<Company> user_companies;
    public List<School> user_schools;
    public List<DoubanResponseModel> douban_books;
    public List<DoubanResponseModel> douban_songs;
    public List<DoubanResponseModel> douban_movies;
    public List<DoubanResponseModel> douban_games;
    public List<String> user_desc_tags;
    public List<String> custom;
    public List<String> user_friend_impression;

    /**
     * Media item that is both Parcelable and Serializable. Field order in writeToParcel must match
     * the Parcel constructor.
     */
    public static class DoubanResponseModel implements android.os.Parcelable , NoProguardObject, DoubanSubject, Serializable {
        public String douban_id;
        public String title;
        public String image_url;

        public DoubanResponseModel() {
        }

        public DoubanResponseModel(String id, String title, String image_url) {
            this.douban_id = id;
            this.title = title;
            this.image_url = image_url;
        }

        public DoubanResponseModel(DoubanSubject information) {
            // Copies id, title and image from another DoubanSubject, so any DoubanSubject source
            // can be stored in these lists.
            this(information.getId(), information.getTitle(), information.getImage());
        }

        @Override
        public String getId() {
            return douban_id;
        }

        @Override
        public String getImage() {
            return image_url;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean equals(Object o) {
            // Two items are equal when their douban_id strings match; titles and images are
            // ignored.
            if (o instanceof DoubanResponseModel) {
                return douban_id.equals(((DoubanResponseModel)o).douban_id);
            }
            // For any other type this falls back to Object identity, which is always false here
            // because o is not a DoubanResponseModel.
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            // A null id hashes to 0; otherwise the id's own hash is used, consistent with equals.
            return douban_id == null ? 0 : douban_id.hashCode();
        }

        @Override
        public int describeContents() {
            // Returning 0 means the parcel carries no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes douban_id, title, then image_url. The Parcel constructor reads them back in
            // this same order, so changing one order without the other shifts values between
            // fields.
            dest.writeString(douban_id);
            dest.writeString(title);
            dest.writeString(image_url);
        }

        /**
         * Parcelable requires this public static CREATOR field to rebuild items from a Parcel.
         */
        public static final android.os.Parcelable.Creator<DoubanResponseModel> CREATOR
                = new android.os.Parcelable.Creator<DoubanResponseModel>() {

            @Override
            public DoubanResponseModel createFromParcel(Parcel source) {
                return new DoubanResponseModel(source);
            }

            @Override
            public DoubanResponseModel[] newArray(int size) {
                // Returns an array of nulls with the requested size.
                return new DoubanResponseModel[size];
            }
        };

        public DoubanResponseModel(Parcel in) {
            douban_id = in.readString();
            title = in.readString();
            image_url = in.readString();
        }
    }
}

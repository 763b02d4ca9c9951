/*
 * Keeps the signed-in user's own profile as a server response model, cached as JSON in default
 * preferences under the key user_info. loadFromLocal restores it, the setters change only the
 * in-memory copy, and save writes that copy back, so a change is lost unless save follows it.
 * Nearly every getter tolerates a missing model by returning an empty string, zero, false, an
 * empty list or null, depending on the field, so callers need not check whether a profile was
 * loaded.
 */
package com.eldavik.im.core.component.security.user;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.component.security.user.model.DatingsResponseModel;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.core.component.security.user.model.MyUserInfoResponseModel;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.util.ImageUtils;
import com.eldavik.im.function.info.company.Company;
import com.eldavik.im.function.info.school.School;

import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本地缓存的自己信息
 */
public class MyInfoModel {

    /**
     * Null when nothing was cached or parsing failed; setters then do nothing and getters return
     * their defaults.
     */
    private MyUserInfoResponseModel myInfo;

    /**
     * Reads the cached JSON and parses it with Gson; an empty stored value parses to a null model,
     * and any exception is logged and replaced by an empty model, so this never throws and never
     * returns null.
     */
    static MyInfoModel loadFromLocal() {
        try {
            String infoStr = PreferenceHelper.getDefault().getString(
                    "user_info",
                    ""
            );
            Gson gson = new Gson();
            MyUserInfoResponseModel model = gson.fromJson(infoStr, MyUserInfoResponseModel.class);
            return new MyInfoModel(model);
        } catch (Exception e) {
            Logger.error("MyInfoModel", "local my info model", e);
            return new MyInfoModel();
        }
    }

    MyInfoModel() {
        this(null);
    }

    MyInfoModel(MyUserInfoResponseModel myInfo) {
        this.myInfo = myInfo;
    }

    /**
     * Builds the chat kit user record from the id, the nickname and the avatar URL run through
     * ImageUtils resizing; with no model the id and nickname are empty strings.
     */
    public UserInfo toUserInfo() {
        return new UserInfo(getId(), getNickName(), Uri.parse(
                ImageUtils.buildResizedImageUrl(getAvatarUrlValue())));
    }

    /**
     * 是否已经有了 userId
     */
    public boolean hasId() {
        // A missing model or id reads as an empty string, so this stays false until a profile with
        // an id is loaded.
        return getId() != null && !getId().equals("");
    }

    /**
     * Serializes the current model to the key loadFromLocal reads; errors are only logged, so
     * callers cannot tell whether the write happened.
     */
    public void save() {
        try {
            Gson gson = new Gson();
            PreferenceHelper.getDefault().putString(
                    "user_info",
                    gson.toJson(myInfo)
            );
        } catch (Exception e) {
            Logger.error("MyInfoModel", "saveInfo", e);
        }
    }

    public void setSmallAvatar(String smallAvatar) {
        // Like every setter here, this changes only the in-memory model and does nothing when no
        // model is loaded; save must follow to persist it.
        if (myInfo != null) {
            myInfo.small_avatar = smallAvatar;
        }
    }

    /**
     * Empties the stored JSON so the next loadFromLocal yields an empty model; the in-memory model
     * of this instance keeps its values.
     */
    public void clear() {
        PreferenceHelper.getDefault().putString(
                "user_info",
                ""
        );
    }

    public String getId() {
        return myInfo == null || myInfo.id == null ? "" : myInfo.id;
    }

    public String getNickName() {
        return myInfo == null || myInfo.nick_name == null ? "" : myInfo.nick_name;
    }

    public List<AvatarModel> getAvatarList() {
        // The empty list given for a missing model or field is a fresh one, so adding to it does
        // not change the profile.
        return (myInfo == null || myInfo.avatar == null) ? new ArrayList<AvatarModel>() : myInfo.avatar;
    }

    public void setNickName(String nickName) {
        if (myInfo != null) {
            myInfo.nick_name = nickName;
        }
    }

    public void setAvatarOn(boolean on) {
        if (myInfo != null) {
            myInfo.avatar_on = on;
        }
    }

    /**
     * Unlike getNickName, this passes a missing value through as null.
     */
    public String getWechatNickName() {
        return myInfo == null ? null : myInfo.wechat_nick_name;
    }

    public Gender getGenderType() {
        // Gender.Non marks a missing gender: it is kept when no model is loaded or
        // Gender.fromValue throws for the stored value.
        Gender gender = Gender.Non;
        if (myInfo != null) {
            try {
                gender = Gender.fromValue(myInfo.gender);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gender;
    }

    /**
     * Parses the stored birthday as yyyy-MM-dd in the default locale; a missing or unparsable
     * value yields the current date rather than null, so callers cannot tell it apart from a real
     * birthday of today.
     */
    public Date getBirthdayDate() {
        Date date = null;
        if (myInfo == null || myInfo.birthday == null) {
            date = new Date();
        } else {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(
                        myInfo.birthday);
            } catch (ParseException e) {
                e.printStackTrace();
                date = new Date();
            }
        }
        return date;
    }

    public String getSignature() {
        return myInfo == null || myInfo.signature == null ? "" : myInfo.signature;
    }

    public String getCityLocated() {
        // Both null and an empty city fall back to a fixed placeholder text instead of an empty
        // string.
        return myInfo == null || TextUtils.isEmpty(myInfo.city_located) ? "未知"
                : myInfo.city_located;
    }

    public int getHeight() {
        // Numeric profile codes from here on read as 0 when no model is loaded.
        return myInfo == null ? 0 : myInfo.height;
    }

    public int getWeight() {
        return myInfo == null ? 0 : myInfo.weight;
    }

    public int getHabitus() {
        return myInfo == null ? 0 : myInfo.habitus;
    }

    public int getBloodType() {
        return myInfo == null ? 0 : myInfo.blood_type;
    }

    public int getSmoking() {
        return myInfo == null ? 0 : myInfo.smoking;
    }

    public int getDrinking() {
        return myInfo == null ? 0 : myInfo.drinking;
    }

    public int getSexOrientation() {
        return myInfo == null ? 0 : myInfo.sex_orientation;
    }

    public List<Integer> getSexSettings() {
        // The sex settings, company and school list getters can return null rather than an empty
        // list.
        return myInfo == null ? null : myInfo.sex_settings;
    }

    public int getEmotionalState() {
        return myInfo == null ? 0 : myInfo.emotional_state;
    }

    public String getCountry() {
        return myInfo == null ? null : myInfo.country;
    }

    public String getProvince() {
        return myInfo == null ? null : myInfo.province;
    }

    public String getCity() {
        return myInfo == null ? null : myInfo.city;
    }

    public int getJob() {
        return myInfo == null ? 0 : myInfo.job;
    }

    public int getOccupation() {
        return myInfo == null ? 0 : myInfo.occupation;
    }

    public int getUserOccupationId() {
        return myInfo == null ? 0 : myInfo.user_occupation_id;
    }

    public List<Company> getCompanies() {
        return myInfo == null ? null : myInfo.user_companies;
    }

    public List<School> getSchools() {
        return myInfo == null ? null : myInfo.user_schools;
    }

    public String getRongyunIdValue() {
        // The chat service id and token read as empty strings when absent.
        return myInfo == null || myInfo.rongyun_id == null ? "" : myInfo.rongyun_id;
    }

    public String getRongyunToken() {
        return myInfo == null || myInfo.rongyun_token == null ? "" : myInfo.rongyun_token;
    }

    public boolean isCompleteTest() {
        return myInfo != null && myInfo.complete_test;
    }

    /**
     * True once the registration profile (nickname, gender, birthday) has been filled in.
     */
    public boolean isInformationFilled() {
        // hasId is checked first and is false whenever the model is null, so the direct reads of
        // the birthday field can rely on a loaded model; an empty birthday string counts as not
        // filled.
        return hasId() && !getNickName().isEmpty() && getGenderType() != Gender.Non
                && myInfo.birthday != null && !myInfo.birthday.isEmpty();
    }

    public boolean hasPassword() {
        return myInfo != null && myInfo.has_password;
    }

    public List<Integer> getLifeList() {
        // The tag list getters substitute a fresh empty list for a missing model or field.
        return myInfo == null || myInfo.life == null ? new ArrayList<Integer>() : myInfo.life;
    }

    public List<Integer> getFoodList() {
        return myInfo == null || myInfo.food == null ? new ArrayList<Integer>() : myInfo.food;
    }

    public List<Integer> getTravelList() {
        return myInfo == null || myInfo.travel == null ? new ArrayList<Integer>() : myInfo.travel;
    }

    public List<Integer> getSportList() {
        return myInfo == null || myInfo.sport == null ? new ArrayList<Integer>() : myInfo.sport;
    }

    public List<String> getCustomList() {
        return (myInfo == null || myInfo.custom == null) ? new ArrayList<String>() : myInfo.custom;
    }

    public List<Integer> getPetList() {
        return myInfo == null || myInfo.pet == null ? new ArrayList<Integer>() : myInfo.pet;
    }

    public float getCompleteness() {
        // Completeness is 0 with no model; setCompleteness, like the other setters, needs save to
        // persist.
        return myInfo == null ? 0 : myInfo.completeness;
    }

    public void setCompleteness(float completeness) {
        if (myInfo != null) {
            myInfo.completeness = completeness;
        }
    }

    public String getPersonalId() {
        return myInfo == null ? "" : myInfo.personal_id;
    }

    public String getSaying() {
        return myInfo == null || myInfo.saying == null ? "" : myInfo.saying;
    }

    public boolean isLastTestFromSync() {
        return myInfo != null && myInfo.last_test_from_sync;
    }

    public boolean isLastTestOutdated() {
        return myInfo != null && myInfo.last_test_outdated;
    }

    public MyUserInfoResponseModel.CartoonInfoDetail getCartoonInfo() {
        return myInfo == null ? null : myInfo.cartoon_info;
    }

    public String getFaceStatus() {
        return myInfo == null ? "" : myInfo.face_status;
    }

    public void setFaceStatus(String status) {
        if (myInfo != null) {
            myInfo.face_status = status;
        }
    }

    public String getVoiceUrl() {
        // The voice intro getters guard both the model and its voice_introduction part, giving
        // null, 0 and 0 when either is absent.
        return myInfo != null && myInfo.voice_introduction != null ? myInfo.voice_introduction.url : null;
    }

    public float getVoiceDuration() {
        return myInfo != null && myInfo.voice_introduction != null ? myInfo.voice_introduction.duration : 0;
    }

    public long getVoiceId() {
        return myInfo != null && myInfo.voice_introduction != null ? myInfo.voice_introduction.id : 0;
    }

    public List<String> getUserDescTags() {
        return myInfo == null ? null : myInfo.user_desc_tags;
    }

    public List<String> getUserFriendImpression() {
        return myInfo == null ? null : myInfo.user_friend_impression;
    }

    public boolean isFriendImpression() {
        // Defaults to true, not false, when no model is loaded.
        return (myInfo == null || myInfo.friend_impression);
    }

    public boolean isAvatarOn() {
        return myInfo != null && myInfo.avatar_on;
    }

    public List<UserInfoResponseModel.DoubanResponseModel> getDoubanMovies() {
        return myInfo == null ? null : myInfo.douban_movies;
    }

    public List<UserInfoResponseModel.DoubanResponseModel> getDoubanBooks() {
        return myInfo == null ? null : myInfo.douban_books;
    }

    public List<UserInfoResponseModel.DoubanResponseModel> getDoubanSongs() {
        return myInfo == null ? null : myInfo.douban_songs;
    }

    public List<UserInfoResponseModel.DoubanResponseModel> getDoubanGames() {
        return myInfo == null ? null : myInfo.douban_games;
    }

    public void setDoubanMovies(List<UserInfoResponseModel.DoubanResponseModel> doubanMovies) {
        if (myInfo != null)
            myInfo.douban_movies = doubanMovies;
    }

    public void setDoubanBooks(List<UserInfoResponseModel.DoubanResponseModel> doubanBooks) {
        if (myInfo != null)
            myInfo.douban_books = doubanBooks;
    }

    public void setDoubanSongs(List<UserInfoResponseModel.DoubanResponseModel> doubanSongs) {
        if (myInfo != null)
            myInfo.douban_songs = doubanSongs;
    }

    public void setDoubanGames(List<UserInfoResponseModel.DoubanResponseModel> doubanGames) {
        if (myInfo != null)
            myInfo.douban_games = doubanGames;
    }

    /**
     * Sums the sizes of the four lists; their getters can return null, so each is checked, and
     * with no model the count is 0. For example 3 books, 2 movies and no songs or games give 5.
     */
    public int countDoubanItems() {
        int result = 0;
        if (getDoubanBooks() != null) {
            result += getDoubanBooks().size();
        }
        if (getDoubanMovies() != null) {
            result += getDoubanMovies().size();
        }
        if (getDoubanSongs() != null) {
            result += getDoubanSongs().size();
        }
        if (getDoubanGames() != null) {
            result += getDoubanGames().size();
        }
        return result;
    }

    /**
     * Sums the six tag list sizes; these getters already return empty lists for missing data, so
     * every null check passes and a missing model counts as 0.
     */
    public int countTagItems() {
        int result = 0;
        if (getLifeList() != null) {
            result += getLifeList().size();
        }
        if (getFoodList() != null) {
            result += getFoodList().size();
        }
        if (getTravelList() != null) {
            result += getTravelList().size();
        }
        if (getSportList() != null) {
            result += getSportList().size();
        }
        if (getPetList() != null) {
            result += getPetList().size();
        }
        if (getCustomList() != null) {
            result += getCustomList().size();
        }
        return result;
    }

    public DatingsResponseModel getDatings() {
        return myInfo == null ? null : myInfo.datings;
    }

    public boolean isCertificated() {
        return myInfo != null && myInfo.certificated;
    }

    public double getCertificationLevelValue() {
        return myInfo != null ? myInfo.certification_level : 0;
    }

    public String getAvatarUrlValue() {
        // The URL comes from the response model's own getAvatarUrl; only a missing model is mapped
        // to an empty string here.
        return myInfo != null ? myInfo.getAvatarUrl() : "";
    }

    // Most callers read the id, avatars and gender under these names.
    public String getUserId() {
        return getId();
    }

    public List<AvatarModel> getAvatars() {
        return getAvatarList();
    }

    public String getAvatar() {
        return getAvatarUrlValue();
    }

    public Gender getGender() {
        return getGenderType();
    }

}

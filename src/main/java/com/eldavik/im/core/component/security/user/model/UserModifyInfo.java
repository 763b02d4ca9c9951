/*
 * Holds an editable copy of the user's own profile. from() fills it from a MyInfoModel, the
 * editors change it through setters, and buildPutBuilder turns it into the form of the profile
 * update, leaving out values that are null. A cartoon avatar picked during editing waits in its
 * own fields. saveCartoonAvatarWithUserInfo stores that avatar first and, only if that succeeds,
 * hands this whole object to UserManager.updateUserInfo. The lists are new copies, so adding or
 * removing items here leaves the MyInfoModel's lists unchanged.
 */
package com.eldavik.im.core.component.security.user.model;

import com.google.gson.Gson;
import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.function.info.company.Company;
import com.eldavik.im.function.info.school.School;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PutFormBuilder;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An editable copy of the user's own profile: the editors change it, and it is sent whole to the
 * server. ProfileCompletenessChecker reads its fields by name.
 */
public class UserModifyInfo implements Serializable {

    private String nickName;
    private Date birthday;
    /**
     * The boxed types here and below let an unset value stay null, so it is left out of the form;
     * a height of 170 goes as "170".
     */
    private Integer height;
    private Integer weight;
    /**
     * Sent under the key "habitus".
     */
    private Integer bodyType;
    private Integer bloodType;
    private Integer smoking;
    private Integer drinking;
    /**
     * Sent under the key "emotional_state".
     */
    private Integer relationship;
    /**
     * Because this is a primitive, it is always sent and is 0 when never set; occupation,
     * user_occupation_id and showFriendImpression behave the same way.
     */
    private int sexuality;
    private ArrayList<Integer> sexSettings;
    private String country;
    private String province;
    private String city;
    private String signature;
    private int occupation;
    private int user_occupation_id;
    private ArrayList<Company> companies;
    private ArrayList<School> schools;
    private ArrayList<Integer> life;
    private ArrayList<Integer> food;
    private ArrayList<Integer> travel;
    private ArrayList<Integer> sport;
    /**
     * Sent under the singular key "pet".
     */
    private ArrayList<Integer> pets;
    /**
     * Filled from the user's custom list and sent under the key "custom".
     */
    private ArrayList<String> other;
    private ArrayList<UserInfoResponseModel.DoubanResponseModel> books;
    private ArrayList<UserInfoResponseModel.DoubanResponseModel> movies;
    /**
     * Sent under the key "douban_songs".
     */
    private ArrayList<UserInfoResponseModel.DoubanResponseModel> musics;
    private ArrayList<UserInfoResponseModel.DoubanResponseModel> games;
    private ArrayList<String> userDescTags;
    /**
     * Copied in by from(), but buildPutBuilder never sends it.
     */
    private ArrayList<String> userFriendImpression;
    private boolean showFriendImpression;
    /**
     * This is null when the profile has no voice, so buildPutBuilder sends no
     * voice_introduction_id.
     */
    private Long voiceIntroId;
    /**
     * This field and the three after it are copied for display only; buildPutBuilder sends none of
     * them.
     */
    private String voiceIntroUrl;
    private float voiceIntroDuration;
    private ArrayList<Long> avatarIds;
    private String avatarUrl;
    private float completeness;
    /**
     * A boxed type, so null means no cartoon avatar is waiting to be saved.
     */
    private Integer cartoonAvatarImgId;
    private String cartoonAvatarDetail;

    /**
     * Copies every field from the user's current profile; user must not be null.
     */
    public static UserModifyInfo from(MyInfoModel user) {
        UserModifyInfo info = new UserModifyInfo();
        info.nickName = user.getNickName();
        info.birthday = user.getBirthdayDate();
        info.height = user.getHeight();
        info.weight = user.getWeight();
        info.bodyType = user.getHabitus();
        info.bloodType = user.getBloodType();
        info.smoking = user.getSmoking();
        info.drinking = user.getDrinking();
        info.relationship = user.getEmotionalState();
        info.sexuality = user.getSexOrientation();
        info.sexSettings = copy(user.getSexSettings());
        info.country = user.getCountry();
        info.province = user.getProvince();
        info.city = user.getCity();
        info.signature = user.getSignature();
        info.occupation = user.getOccupation();
        info.user_occupation_id = user.getUserOccupationId();
        info.companies = copy(user.getCompanies());
        info.schools = copy(user.getSchools());
        info.life = copy(user.getLifeList());
        info.food = copy(user.getFoodList());
        info.travel = copy(user.getTravelList());
        info.sport = copy(user.getSportList());
        info.pets = copy(user.getPetList());
        info.other = copy(user.getCustomList());
        info.books = copy(user.getDoubanBooks());
        info.movies = copy(user.getDoubanMovies());
        info.musics = copy(user.getDoubanSongs());
        info.games = copy(user.getDoubanGames());
        info.userDescTags = copy(user.getUserDescTags());
        info.userFriendImpression = copy(user.getUserFriendImpression());
        info.showFriendImpression = user.isFriendImpression();
        // A voice id of 0 from the model means there is no voice; it becomes null so that putParam
        // leaves it out.
        info.voiceIntroId = user.getVoiceId() != 0 ? user.getVoiceId() : null;
        info.voiceIntroUrl = user.getVoiceUrl();
        info.voiceIntroDuration = user.getVoiceDuration();
        // Keeps only the avatar ids, in the list's order; for example, avatars with ids 5 and 9
        // give [5, 9].
        info.avatarIds = new ArrayList<>();
        for (AvatarModel avatar : user.getAvatarList()) {
            info.avatarIds.add(avatar.avatar_id);
        }
        info.avatarUrl = user.getAvatarUrlValue();
        info.completeness = user.getCompleteness();
        return info;
    }

    /**
     * A field never filled becomes an empty list: the editors list and add to it as it is.
     */
    private static <T> ArrayList<T> copy(List<T> list) {
        // The list is copied but its items are not, so a Company or School changed in place is the
        // same object the MyInfoModel holds.
        return list != null ? new ArrayList<>(list) : new ArrayList<T>();
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getBodyType() {
        return bodyType;
    }

    public void setBodyType(Integer bodyType) {
        this.bodyType = bodyType;
    }

    public Integer getBloodType() {
        return bloodType;
    }

    public void setBloodType(Integer bloodType) {
        this.bloodType = bloodType;
    }

    public Integer getSmoking() {
        return smoking;
    }

    public void setSmoking(Integer smoking) {
        this.smoking = smoking;
    }

    public Integer getDrinking() {
        return drinking;
    }

    public void setDrinking(Integer drinking) {
        this.drinking = drinking;
    }

    public Integer getRelationship() {
        return relationship;
    }

    public void setRelationship(Integer relationship) {
        this.relationship = relationship;
    }

    public int getSexuality() {
        return sexuality;
    }

    public void setSexuality(int sexuality) {
        this.sexuality = sexuality;
    }

    public ArrayList<Integer> getSexSettings() {
        return sexSettings;
    }

    /**
     * The setters store the caller's list itself rather than a copy, so later changes the caller
     * makes to it show up here.
     */
    public void setSexSettings(ArrayList<Integer> sexSettings) {
        this.sexSettings = sexSettings;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public int getUser_occupation_id() {
        return user_occupation_id;
    }

    public void setUser_occupation_id(int user_occupation_id) {
        this.user_occupation_id = user_occupation_id;
    }

    public ArrayList<Company> getCompanies() {
        return companies;
    }

    public void setCompanies(ArrayList<Company> companies) {
        this.companies = companies;
    }

    public ArrayList<School> getSchools() {
        return schools;
    }

    public void setSchools(ArrayList<School> schools) {
        this.schools = schools;
    }

    public ArrayList<Integer> getLife() {
        return life;
    }

    public void setLife(ArrayList<Integer> life) {
        this.life = life;
    }

    public ArrayList<Integer> getFood() {
        return food;
    }

    public void setFood(ArrayList<Integer> food) {
        this.food = food;
    }

    public ArrayList<Integer> getTravel() {
        return travel;
    }

    public void setTravel(ArrayList<Integer> travel) {
        this.travel = travel;
    }

    public ArrayList<Integer> getSport() {
        return sport;
    }

    public void setSport(ArrayList<Integer> sport) {
        this.sport = sport;
    }

    public ArrayList<Integer> getPets() {
        return pets;
    }

    public void setPets(ArrayList<Integer> pets) {
        this.pets = pets;
    }

    public ArrayList<String> getOther() {
        return other;
    }

    public void setOther(ArrayList<String> other) {
        this.other = other;
    }

    public ArrayList<UserInfoResponseModel.DoubanResponseModel> getBooks() {
        return books;
    }

    public void setBooks(ArrayList<UserInfoResponseModel.DoubanResponseModel> books) {
        this.books = books;
    }

    public ArrayList<UserInfoResponseModel.DoubanResponseModel> getMovies() {
        return movies;
    }

    public void setMovies(ArrayList<UserInfoResponseModel.DoubanResponseModel> movies) {
        this.movies = movies;
    }

    public ArrayList<UserInfoResponseModel.DoubanResponseModel> getMusics() {
        return musics;
    }

    public void setMusics(ArrayList<UserInfoResponseModel.DoubanResponseModel> musics) {
        this.musics = musics;
    }

    public ArrayList<UserInfoResponseModel.DoubanResponseModel> getGames() {
        return games;
    }

    public void setGames(ArrayList<UserInfoResponseModel.DoubanResponseModel> games) {
        this.games = games;
    }

    public ArrayList<String> getUserDescTags() {
        return userDescTags;
    }

    public void setUserDescTags(ArrayList<String> userDescTags) {
        this.userDescTags = userDescTags;
    }

    public ArrayList<String> getUserFriendImpression() {
        return userFriendImpression;
    }

    public boolean isShowFriendImpression() {
        return showFriendImpression;
    }

    public void setShowFriendImpression(boolean showFriendImpression) {
        this.showFriendImpression = showFriendImpression;
    }

    public Long getVoiceIntroId() {
        return voiceIntroId;
    }

    public void setVoiceIntroId(Long voiceIntroId) {
        this.voiceIntroId = voiceIntroId;
    }

    public String getVoiceIntroUrl() {
        return voiceIntroUrl;
    }

    public float getVoiceIntroDuration() {
        return voiceIntroDuration;
    }

    public void setCompleteness(float completeness) {
        this.completeness = completeness;
    }

    /**
     * The whole profile as the parameters of the profile update.
     */
    public PutFormBuilder buildPutBuilder() {
        // A fresh builder is made on each call and only parameters are added; no url is set here.
        PutFormBuilder builder = OkHttpUtils.putForm();
        // A null nickName is left out and not sent as "null".
        putParam(builder, "nick_name", nickName);
        if (birthday != null) {
            // Locale.US keeps the digits ASCII; for example, 5 March 1990 in the device's time
            // zone gives "1990-03-05".
            putParam(builder, "birthday", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday));
        }
        putParam(builder, "height", height);
        putParam(builder, "weight", weight);
        putParam(builder, "habitus", bodyType);
        putParam(builder, "blood_type", bloodType);
        putParam(builder, "smoking", smoking);
        putParam(builder, "drinking", drinking);
        putParam(builder, "emotional_state", relationship);
        // Because this is a primitive, the value always goes, as "0" when never set.
        putParam(builder, "sex_orientation", sexuality);
        // Lists go as JSON text; for example, [1, 2] is sent as "[1,2]".
        putJson(builder, "sex_settings", sexSettings);
        putParam(builder, "country", country);
        putParam(builder, "province", province);
        putParam(builder, "city", city);
        putParam(builder, "signature", signature);
        putParam(builder, "occupation", occupation);
        putParam(builder, "user_occupation_id", user_occupation_id);
        putJson(builder, "user_companies", companies);
        putJson(builder, "user_schools", schools);
        putJson(builder, "life", life);
        putJson(builder, "food", food);
        putJson(builder, "travel", travel);
        putJson(builder, "sport", sport);
        putJson(builder, "pet", pets);
        putJson(builder, "custom", other);
        putJson(builder, "douban_books", books);
        putJson(builder, "douban_movies", movies);
        putJson(builder, "douban_songs", musics);
        putJson(builder, "douban_games", games);
        putJson(builder, "user_desc_tags", userDescTags);
        // Sent as "true" or "false".
        putParam(builder, "friend_impression", showFriendImpression);
        // This is left out when there is no voice, following from()'s mapping of 0 to null.
        putParam(builder, "voice_introduction_id", voiceIntroId);
        return builder;
    }

    private static void putParam(PutFormBuilder builder, String key, Object value) {
        // Skipping null matters because String.valueOf would turn a null Object into the text
        // "null".
        if (value != null) {
            builder.addParams(key, String.valueOf(value));
        }
    }

    /**
     * A list goes as its JSON text; a list never filled is left out.
     */
    private static void putJson(PutFormBuilder builder, String key, List<?> values) {
        if (values != null) {
            // An empty list is still sent, as "[]"; only a null list is left out.
            builder.addParams(key, new Gson().toJson(values));
        }
    }

    /**
     * A cartoon avatar chosen while editing; it is saved before the rest of the form.
     */
    public void setCartoonAvatar(int imgId, String detail) {
        // The int is boxed into the Integer field, and a second call replaces both values.
        this.cartoonAvatarImgId = imgId;
        this.cartoonAvatarDetail = detail;
    }

    /**
     * This stays true from setCartoonAvatar until saveCartoonAvatarWithUserInfo stores the avatar
     * successfully.
     */
    public boolean isModifiedCartoonAvatar() {
        return cartoonAvatarImgId != null;
    }

    public void saveCartoonAvatarWithUserInfo(final ResultCallback<MyUserInfoResponseModel> callback) {
        // The avatar goes first, and the profile update runs only inside its success branch, so a
        // failed avatar save never sends the form.
        UserManager.getInstance().updateCartoonAvatar(cartoonAvatarImgId, cartoonAvatarDetail, new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel response) {
                if (response != null && response.isSuccess()) {
                    // Cleared before the profile update, so isModifiedCartoonAvatar turns false
                    // once the avatar is stored, whatever the update does next.
                    cartoonAvatarImgId = null;
                    UserManager.getInstance().updateUserInfo(UserModifyInfo.this, callback);
                } else if (callback != null) {
                    // A reply that is not a success reaches the caller as a failure with neither a
                    // reply nor an error.
                    callback.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(CommonResponseModel response, Throwable throwable) {
                if (callback != null) {
                    // Only the error is passed on, because the avatar's reply is a
                    // CommonResponseModel and the callback expects a user-info reply.
                    callback.onFailure(null, throwable);
                }
            }
        });
    }
}

/*
 * Builds the guide message shown at the start of a private chat by comparing the locally stored
 * profiles of the current user and the partner. createMessage asks buildGuideContent for content
 * and wraps it in a message for the private conversation named after the handler. It returns null
 * when either user, or either user's base profile, is missing from the default Realm. The content
 * holds user info, entry type, nickname, description, similarity, avatars and three lists of
 * shared traits: basic, literature and interest. Four static helpers each run a nested loop over
 * two Realm lists and add one text for each item of the first list that has a match in the second.
 */
package com.eldavik.im.core.chat;

import android.text.TextUtils;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.activities.ActivitiesLocator;
import com.eldavik.im.core.chat.util.MessageFactory;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.db.RealmDoubanInfo;
import com.eldavik.im.db.RealmSchool;
import com.eldavik.im.db.RealmStringTag;
import com.eldavik.im.db.RealmTag;
import com.eldavik.im.db.RealmUser;
import com.eldavik.im.db.RealmUserBase;
import com.eldavik.im.db.RealmUserExtra;

import io.realm.Realm;
import io.realm.RealmList;
import io.rong.imkit.model.message.ChatGuideMessageContent;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatGuideMsgGuiderImpl extends ChatGuideMsgGuider {
    private final String tag = "ChatGuideMsgGuiderImpl";

    public ChatGuideMsgGuiderImpl(ChatEntryType type, String username, String uid, String description) {
        super(type, username, uid, description);
    }

    @Override
    protected Message createMessage() {
        ChatGuideMessageContent msgContent = buildGuideContent();
        return msgContent != null ? MessageFactory.createMessageFromChat(ConversationKey.privateOf(getName()), msgContent) : null;
    }

    /**
     * 根据双方用户信息生成聊天引导消息内容
     */
    private ChatGuideMessageContent buildGuideContent() {
        ChatGuideMessageContent chatGuideMessageContent = null;
        RooGooApplication app = RooGooApplication.getInstance2();
        String userId = UserManager.getInstance().getUserId();
        // The instance is closed on both branches, and only after every read of the managed
        // RealmUser objects, because Realm objects cannot be read once their instance is closed.
        Realm db = Realm.getDefaultInstance();
        // The partner is looked up by the guider's key (the uid), and the current user by the id
        // from UserManager.
        RealmUser anotherUser = db.where(RealmUser.class).equalTo("id", getKey()).findFirst();
        RealmUser user1 = db.where(RealmUser.class).equalTo("id", userId).findFirst();
        Logger.info(tag, "obtainGuideMessageContent user null(" + (anotherUser != null) + "), currentUser null(" + user1 + ")");
        if (anotherUser != null && anotherUser.getUserBase() != null && user1 != null && user1.getUserBase() != null) {
            RealmUserBase guestUserBase = anotherUser.getUserBase();
            RealmUserBase userOwnerUserBase = user1.getUserBase();

            ChatGuideMessageContent.Builder msgContentBuilder = new ChatGuideMessageContent.Builder();
            // 每次生成引用消息用用户最新用户信息
            msgContentBuilder.setUserInfo(ActivitiesLocator.getActivitiesSettings().getUserInfoHolder().getUserInfo());
            // 聊天入口类型
            msgContentBuilder.setChatScene(getType());
            // 匹配用户昵称
            msgContentBuilder.setReciveUserNickName(guestUserBase.getNickName());
            // 匹配原因
            msgContentBuilder.setMatchReason(getDescription());
            try {
                // The similarity is turned into a Float and truncated to int, so 87.6 becomes 87;
                // any exception, such as for a missing or unparsable value, leaves the match rate
                // unset.
                msgContentBuilder.setMatchRate((int) Float.valueOf(anotherUser.getUserBase().getSimilarity()).floatValue());
            } catch (Exception e) {
                // 匹配度为空或无法解析时不设置
            }
            // 基本共同点
            ArrayList<String> msgBasicTags = new ArrayList<String>();
            // The list is handed to the builder first and filled in the steps below.
            msgContentBuilder.setBasicTags(msgBasicTags);
            String anotherUserStar = DateUtils.getZodiacSign(app, DateUtils.parseDate(guestUserBase.getBirthday()));
            String ownStar = DateUtils.getZodiacSign(app, DateUtils.parseDate(userOwnerUserBase.getBirthday()));
            // A zodiac tag is added only when the partner's sign is non-empty and equals the
            // current user's sign.
            if (!TextUtils.isEmpty(anotherUserStar) && TextUtils.equals(anotherUserStar, ownStar)) {
                msgBasicTags.add(RooGooApplication.getInstance2().getString(R.string.text_both_common, anotherUserStar));
            }
            // 用户头像
            msgContentBuilder.setSendUserAvatarUrl(ProfileFormatter.getRealmAvatarUrl(userOwnerUserBase));
            msgContentBuilder.setReciveUserAvatarUrl(ProfileFormatter.getRealmAvatarUrl(guestUserBase));
            // 详细信息
            RealmUserExtra anotherUserExtra = anotherUser.getUserExtra();
            RealmUserExtra ownUserExtra = user1.getUserExtra();
            if (anotherUserExtra != null && ownUserExtra != null) {
                // Only one location tag is added, and a city match wins. A city counts only when
                // the province also matches, and its text joins the province and the city:
                // province "A" with city "B" gives "AB".
                boolean isCommonProvince = false;
                if (!TextUtils.isEmpty(anotherUserExtra.getProvince()) && anotherUserExtra.getProvince().equals(ownUserExtra.getProvince())) {
                    isCommonProvince = true;
                }
                boolean isCommonCity = false;
                if (isCommonProvince && !TextUtils.isEmpty(anotherUserExtra.getCity()) && anotherUserExtra.getCity().equals(ownUserExtra.getCity())) {
                    isCommonCity = true;
                }
                if (isCommonCity) {
                    msgBasicTags.add(RooGooApplication.getInstance2().getString(R.string.text_both_from, anotherUserExtra.getProvince() + anotherUserExtra.getCity()));
                } else if (isCommonProvince) {
                    msgBasicTags.add(RooGooApplication.getInstance2().getString(R.string.text_both_from, anotherUserExtra.getProvince()));
                }
                // 行业
                if (anotherUserExtra.getUser_occupation_id() == ownUserExtra.getUser_occupation_id()) {
                    CommonTagModel occupationJobTag = null;
                    Map<Integer, CommonTagModel> occupationTags = ConfigManager.getInstance().getTags(TagType.TAG_TYPE_USER_OCCUPATIONS);
                    if (occupationTags != null) {
                        occupationJobTag = occupationTags.get(anotherUserExtra.getUser_occupation_id());
                    }
                    String none = RooGooApplication.getInstance2().getString(R.string.text_other_occupation);
                    if (occupationJobTag != null && !TextUtils.isEmpty(occupationJobTag.value) && !occupationJobTag.value.equals(none)) {
                        msgBasicTags.add(RooGooApplication.getInstance2().getString(R.string.text_both_from, occupationJobTag.value));
                    }
                }
                // 工作
                if (anotherUserExtra.getOccupation() == ownUserExtra.getOccupation()) {
                    CommonTagModel occupationTag = null;
                    Map<Integer, CommonTagModel> occupationTags = ConfigManager.getInstance().getTags(TagType.TAG_TYPE_OCCUPATION);
                    if (occupationTags != null) {
                        occupationTag = occupationTags.get(anotherUserExtra.getOccupation());
                    }
                    String occupation = occupationTag == null ? null : occupationTag.value;
                    String none = RooGooApplication.getInstance2().getString(R.string.text_other);
                    if (!TextUtils.isEmpty(occupation) && !occupation.equals(none)) {
                        msgBasicTags.add(RooGooApplication.getInstance2().getString(R.string.text_both_common, occupation));
                    }
                }

                // 院校
                addSchoolCommonTags(anotherUserExtra.getSchools(), ownUserExtra.getSchools(), msgBasicTags);
                // 文艺共同点
                ArrayList<String> msgLiteratureTags = new ArrayList<String>();
                msgContentBuilder.setLiteratureTags(msgLiteratureTags);
                // 书籍
                addDoubanCommonTags(anotherUserExtra.getBooks(), ownUserExtra.getBooks(), msgLiteratureTags);
                // 电影
                addDoubanCommonTags(anotherUserExtra.getMovies(), ownUserExtra.getMovies(), msgLiteratureTags);
                // 音乐
                addDoubanCommonTags(anotherUserExtra.getMusics(), ownUserExtra.getMusics(), msgLiteratureTags);

                // 兴趣标签
                ArrayList<String> msgInterestTag = new ArrayList<String>();
                msgContentBuilder.setInterestTags(msgInterestTag);
                // 生活
                addTagCommonTags(anotherUserExtra.getLife(), ownUserExtra.getLife(), msgInterestTag, TagType.TAG_TYPE_LIFE);
                // 美食
                addTagCommonTags(anotherUserExtra.getFood(), ownUserExtra.getFood(), msgInterestTag, TagType.TAG_TYPE_FOOD);
                // 旅行
                addTagCommonTags(anotherUserExtra.getTravel(), ownUserExtra.getTravel(), msgInterestTag, TagType.TAG_TYPE_TRAVEL);
                // 运动
                addTagCommonTags(anotherUserExtra.getSport(), ownUserExtra.getSport(), msgInterestTag, TagType.TAG_TYPE_SPORT);
                // 宠物
                addTagCommonTags(anotherUserExtra.getPets(), ownUserExtra.getPets(), msgInterestTag, TagType.TAG_TYPE_PETS);
                // 其他
                addStringCommonTags(anotherUserExtra.getOthers(), ownUserExtra.getOthers(), msgInterestTag);
            }
            // When either extra profile is missing, the content is still built, but it holds only
            // the zodiac tag at most, and the literature and interest lists are never set.
            db.close();
            chatGuideMessageContent = msgContentBuilder.build();
        } else {
            db.close();
        }
        return chatGuideMessageContent;
    }

    /**
     * For each school in the first list, the first school in the second list with the same
     * non-empty name adds one tag, and the inner loop then stops. A name that appears twice in the
     * first list therefore adds two tags: [X, X] against [X] gives two tags.
     */
    private static void addSchoolCommonTags(RealmList<RealmSchool> schools1, RealmList<RealmSchool> schools2, List<String> commonInfos) {
        if (schools1 == null || schools1.size() <= 0 || schools2 == null || schools2.size() <= 0) {
            return;
        }
        for (RealmSchool school1 : schools1) {
            if (school1 == null) {
                continue;
            }
            for (RealmSchool school2 : schools2) {
                if (school2 == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(school1.getName()) && school1.getName().equals(school2.getName())) {
                    commonInfos.add(RooGooApplication.getInstance2().getString(R.string.text_both_in_same_school, school1.getName()));
                    break;
                }
            }
        }
    }

    /**
     * Items match by id and must have a non-empty title in the first list. The raw title is added
     * with no format string.
     */
    private static void addDoubanCommonTags(RealmList<RealmDoubanInfo> douBanInfo1, RealmList<RealmDoubanInfo> douBanInfo2, List<String> commonInfos) {
        if (douBanInfo1 == null || douBanInfo1.size() <= 0 || douBanInfo2 == null || douBanInfo2.size() <= 0) {
            return;
        }
        for (RealmDoubanInfo item1 : douBanInfo1) {
            if (item1 == null) {
                continue;
            }
            for (RealmDoubanInfo item2 : douBanInfo2) {
                if (item2 == null) {
                    continue;
                }
                // id 就是用于判断唯一性的
                if (!TextUtils.isEmpty(item1.getTitle()) && !TextUtils.isEmpty(item1.getId()) && item1.getId().equals(item2.getId())) {
                    commonInfos.add(item1.getTitle());
                    break;
                }
            }
        }
    }

    /**
     * Tags match by integer id, and their text is looked up in the config map for tagType. The
     * inner loop stops at the first id match even when no text is found, so each tag in the first
     * list adds at most one entry.
     */
    private static void addTagCommonTags(RealmList<RealmTag> tags1, RealmList<RealmTag> tags2, List<String> commonInfos, TagType tagType) {
        if (tags1 == null || tags1.size() <= 0 || tags2 == null || tags2.size() <= 0) {
            return;
        }
        for (RealmTag tag1 : tags1) {
            if (tag1 == null) {
                continue;
            }
            for (RealmTag tag2 : tags2) {
                if (tag2 == null) {
                    continue;
                }
                if (tag1.getId() == tag2.getId()) {
                    Map<Integer, CommonTagModel> tagModelList = ConfigManager.getInstance().getTags(tagType);
                    CommonTagModel tag = null;
                    if (tagModelList != null) {
                        tag = tagModelList.get(tag1.getId());
                    }
                    if (tag != null && !TextUtils.isEmpty(tag.value)) {
                        commonInfos.add(tag.value);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Tags match by their exact non-empty text, and that text is added as it is.
     */
    private static void addStringCommonTags(RealmList<RealmStringTag> tags1, RealmList<RealmStringTag> tags2, List<String> commonInfos) {
        if (tags1 == null || tags1.size() <= 0 || tags2 == null || tags2.size() <= 0) {
            return;
        }
        for (RealmStringTag tag1 : tags1) {
            if (tag1 == null) {
                continue;
            }
            for (RealmStringTag tag2 : tags2) {
                if (tag2 == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(tag1.getTagString()) && TextUtils.equals(tag1.getTagString(), tag2.getTagString())) {
                    commonInfos.add(tag1.getTagString());
                    break;
                }
            }
        }
    }
}

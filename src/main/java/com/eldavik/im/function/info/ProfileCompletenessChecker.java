/*
 * Scores how complete a user profile is against rules set by the caller. Each rule lists weighted
 * items, whose names fieldNameMap translates to UserModifyInfo field names read by reflection and
 * scored by scoreValue. Photo items that are not fields fall back to counts saved by
 * AlbumDisplayUtils. Each rule adds its point scaled by the share of weight gained, and the sum
 * over all rules is returned.
 */
package com.eldavik.im.function.info;

import android.text.TextUtils;

import com.eldavik.im.core.tagging.TagType;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.config.model.ProfileCompletenessRuleModel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资料完整度检测器。
 */
public class ProfileCompletenessChecker {

    private List<ProfileCompletenessRuleModel> rules;

    /**
     * Maps rule item names to UserModifyInfo field names or TagType values. Names missing from the
     * map are ignored and add no weight.
     */
    Map<String, String> fieldNameMap = new HashMap<>();

    public ProfileCompletenessChecker() {
        fieldNameMap.put("avatar", "avatarIds");
        fieldNameMap.put("douban_books", "books");
        fieldNameMap.put("douban_movies", "movies");
        fieldNameMap.put("douban_songs", "musics");
        fieldNameMap.put("user_occupation_id", "user_occupation_id");
        fieldNameMap.put("occupation", "occupation");
        fieldNameMap.put("user_companies", "companies");
        fieldNameMap.put("user_schools", "schools");
        fieldNameMap.put("sex_orientation", "sexuality");
        fieldNameMap.put("emotional_state", "relationship");
        fieldNameMap.put("country", "country");
        fieldNameMap.put("height", "height");
        fieldNameMap.put("weight", "weight");
        fieldNameMap.put("blood_type", "bodyType");
        fieldNameMap.put("habitus", "bloodType");
        fieldNameMap.put("smoking", "smoking");
        fieldNameMap.put("drinking", "drinking");
        fieldNameMap.put("douban_games", "games");
        fieldNameMap.put("life", "life");
        fieldNameMap.put("food", "food");
        fieldNameMap.put("travel", "travel");
        fieldNameMap.put("sport", "sport");
        fieldNameMap.put("pet", "pets");
        fieldNameMap.put("nick_name", "nickName");
        fieldNameMap.put("gender", "nickName");
        fieldNameMap.put("birthday", "birthday");
        fieldNameMap.put("voice_introduction", "voiceIntroId");
        fieldNameMap.put("signature", "signature");
        fieldNameMap.put("myfavorite_photos", TagType.MY_FAVOURITE.getValue());
        fieldNameMap.put("somewhere_photos", TagType.MY_ENVIRONMENT.getValue());
        fieldNameMap.put("user_photos", TagType.MY_PERSONAL.getValue());
        fieldNameMap.put("small_avatar", "avatarUrl");
    }

    /**
     * 设置资料完整度的计算规则。
     */
    public void setRules(List<ProfileCompletenessRuleModel> rules) {
        this.rules = rules;
    }

    /**
     * 计算个人档案的完整度。
     * @param userModifyInfo 需要计算完整度的个人信息。
     */
    public float calculateCompleteness(UserModifyInfo userModifyInfo) {

        float completeness = 0f;

        // Without rules, the score is 0.
        if (rules == null || rules.size() == 0) {
            return 0;
        }

        for (ProfileCompletenessRuleModel rule : rules) {
            int totalPower = 0;
            int gainPower = 0;
            float point = rule.point;
            for (ProfileCompletenessRuleModel.ProfileCompletenessTagModel tag : rule.items) {
                String fieldName = fieldNameMap.get(tag.name);
                if (TextUtils.isEmpty(fieldName)) {
                    continue;
                }

                Object v = null;
                // Weight is counted before the field is read, so a missing or empty field lowers
                // the share instead of being skipped.
                totalPower += tag.power;

                boolean anyValue = false;
                try {
                    Field field = UserModifyInfo.class.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    v = field.get(userModifyInfo);
                    anyValue = true;

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // 照片类字段不在UserModifyInfo中，改用相册中保存的数据
                if (v == null && TagType.fromValue(fieldName) != null) {
                    // Only names that map back to a TagType take this path. A null saved count
                    // leaves the item unscored.
                    v = AlbumDisplayUtils.getSavedCount(TagType.fromValue(fieldName));
                    anyValue = v != null;
                }

                if (anyValue) {
                    gainPower += scoreValue(v, tag);
                }
            }

            // Each rule adds point × gained / total. Example: a rule with point 20 and items of
            // power 10 and 30, where only the first is filled, adds 20 × 10 / 40 = 5. Rules with
            // no mapped items add nothing.
            if (totalPower != 0) {
                completeness = completeness + (float) gainPower * point / (float) totalPower;
            }

        }

        return completeness;
    }

    /**
     * Lists score list_item_power per element, capped at power: 3 elements × 4 = 12, capped to 10.
     * Non-empty strings, and numbers of magnitude at least 1e-6, score full power, so 0 counts as
     * empty. Any other non-null value scores full power, and null scores 0.
     */
    private int scoreValue(Object value, ProfileCompletenessRuleModel.ProfileCompletenessTagModel model) {
        if (value instanceof List) {
            int score = (((List) value).size()) * model.list_item_power;
            if (score > model.power) {
                score = model.power;
            }
            return score;
        } else if (value instanceof String) {
            if (!TextUtils.isEmpty((String) value)) {
                return model.power;
            }
            return 0;
        } else if (value instanceof Number) {
            if (((Number) value).doubleValue() >= 1e-6 || ((Number) value).doubleValue() <= -1e-6) {
                return model.power;
            }
            return 0;
        } else if (value != null) {
            return model.power;
        }
        return 0;
    }
}

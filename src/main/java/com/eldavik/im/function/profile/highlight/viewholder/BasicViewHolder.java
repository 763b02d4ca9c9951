/*
 * Fills a simple profile highlight row with an icon and a one-line description built from the
 * item's raw detail string. bindContent picks the icon from the adapter's profile style, then maps
 * sourceId to a HighlightField. Only when the detail string is non-empty does it format the value
 * for that field: plain text, hometown JSON, a distance or timestamp, a clamped weight or height,
 * or a numeric id looked up in a tag table. Parse failures are caught and printed, so a bad value
 * leaves the description as it was, or empty, instead of crashing the list.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.ProfileFormatter;
import com.eldavik.im.function.profile.highlight.HighlightAdapter;
import com.eldavik.im.function.profile.highlight.HighlightField;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 高光主页的基本类型子项（带简单描述）
 */
public class BasicViewHolder extends BaseHighlightViewHolder {
    /**
     * Icon chosen per sourceId by the adapter's profile style on every bind.
     */
    @BindView(R.id.highlight_item_image)
    ImageView itemImage;
    @BindView(R.id.highlight_item_desc_extra)
    TextView descExtraText;

    public BasicViewHolder(View itemView, HighlightAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    void bindContent(String sourceId, boolean needPayToVisible, boolean isTry, String detailJson) {
        itemImage.setImageResource(adapter.getProfileStyle().getHighlightItemIconResId(sourceId));

        // 设置描述文本
        HighlightField field = HighlightField.fromKey(sourceId);
        // A null or empty detail string skips all formatting, so descView keeps whatever text it
        // already had; fields without a case fall to default the same way.
        if (!TextUtils.isEmpty(detailJson)) {
            switch (field) {
                case SEX_ORIENTATION: {
                    // The override is parsed as a JSON list of integers such as [1,2]; a missing
                    // override gives a null list, which the null check covers.
                    String sexSettings = adapter.getOverrides().get("sex_settings");
                    Gson gson = new Gson();
                    List<Integer> sexSettingsArray = gson.fromJson(sexSettings, new TypeToken<List<Integer>>() {}.getType());
                    if (sexSettingsArray != null && sexSettingsArray.contains(1)) {
                        descView.setText(getSexualityText(detailJson));
                    } else {
                        descView.setText(getSexualityText(detailJson));
                    }
                    break;
                }
                case SIGNATURE:
                    // Signatures can be long, so the line limit and ellipsis are lifted to show
                    // the full text.
                    descView.setMaxLines(Integer.MAX_VALUE);
                    descView.setEllipsize(null);
                    descView.setText(detailJson);
                    break;
                case OCCUPATION:
                    // OCCUPATION and USER_OCCUPATION_ID differ only in which tag table the numeric
                    // id is resolved against.
                    descView.setText(getTagName(detailJson, TagType.TAG_TYPE_OCCUPATION));
                    break;
                case USER_OCCUPATION_ID:
                    descView.setText(getTagName(detailJson, TagType.TAG_TYPE_USER_OCCUPATIONS));
                    break;
                case HOMETOWN:
                    try {
                        JSONObject jsonObject = new JSONObject(detailJson);
                        // A missing or JSON-null part becomes an empty string and parts are joined
                        // with no separator, so {"country":"A","province":null,"city":"C"} shows
                        // "AC"; malformed JSON leaves the text unchanged.
                        String country = jsonObject.isNull("country") ? "" : jsonObject.optString("country");
                        String province = jsonObject.isNull("province") ? "" : jsonObject.optString("province");
                        String city = jsonObject.isNull("city") ? "" : jsonObject.optString("city");
                        descView.setText(String.format("%s%s%s", country, province, city));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISTANCE:
                    // Viewing your own profile shows 0km without reading the value.
                    if (UserManager.getInstance().getLoginUserId().equals(adapter.getUserId())) {
                        descView.setText("0km");
                    } else {
                        // The formatted text is written first, then replaced with 未知 when the
                        // value parses as a negative number such as "-1" or does not parse at all;
                        // only non-negative numbers keep the formatted distance.
                        descView.setText(ProfileFormatter.formatDistanceText(itemView.getContext(), detailJson));

                        // 距离未知
                        try {
                            if (Float.valueOf(detailJson) < 0) {
                                descView.setText("未知");
                            }
                        } catch (NumberFormatException e) {
                            descView.setText("未知");
                        }
                    }
                    break;
                case HABITUS:
                    // These five fields hold a numeric id resolved by setTagText against the named
                    // resource tag list.
                    setTagText(detailJson, "body_type", descView);
                    break;
                case DRINKING:
                    setTagText(detailJson, "drink_status", descView);
                    break;
                case SMOKING:
                    setTagText(detailJson, "smoke_status", descView);
                    break;
                case EMOTIONAL_STATE:
                    setTagText(detailJson, "relationship_status", descView);
                    break;
                case BLOOD_TYPE:
                    setTagText(detailJson, "blood_type", descView);
                    break;
                case WEIGHT:
                    descView.setText(formatWeight(detailJson));
                    break;
                case HEIGHT:
                    descView.setText(formatHeight(detailJson));
                    break;
                case ACTIVE_TIME:
                    // Your own profile shows the time relative to now; otherwise the value is
                    // seconds since the epoch, multiplied by 1000 because Date takes milliseconds,
                    // and an unparseable value leaves the text unchanged.
                    if (UserManager.getInstance().getLoginUserId().equals(adapter.getUserId())) {
                        descView.setText(DateUtils.activeTimeAgo(itemView.getContext(), new Date()));
                    } else {
                        try {
                            descView.setText(DateUtils.activeTimeAgo(itemView.getContext(), new Date(Long.parseLong(detailJson) * 1000)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case CONSTELLATION:
                    try {
                        // The detail string is parsed by DateUtils and passed to getZodiacSign; a
                        // parse failure leaves the text unchanged.
                        descView.setText(DateUtils.getZodiacSign(itemView.getContext(), DateUtils.parseDate(detailJson)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CITY_LOCATED:
                    descView.setText(detailJson);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses as an int, falling back to truncating a float, then clamps: "70" and "70.9" give
     * "70kg", "20" gives "< 35kg", "150" gives "> 130 kg"; the bounds 35 and 130 themselves show
     * as numbers.
     */
    private String formatWeight(String weight) {
        int i = 0;
        try {
            i = Integer.parseInt(weight);
        } catch (Exception e) {
            // An unparseable value stays 0 and therefore displays as "< 35kg".
            e.printStackTrace();
            try {
                i = (int) Float.parseFloat(weight);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (i < 35) {
            return "< 35kg";
        } else if (i > 130) {
            return "> 130 kg";
        } else {
            return i + "kg";
        }
    }

    /**
     * Same parsing as formatWeight: "175.5" gives "175cm", "140" gives "< 145cm", "210" gives ">
     * 200 cm", and 145 and 200 show as numbers.
     */
    private String formatHeight(String height) {
        int i = 0;

        try {
            i = Integer.parseInt(height);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                i = (int) Float.parseFloat(height);
            } catch (Exception e1) {
                // Unparseable input stays 0 and displays as "< 145cm".
                e1.printStackTrace();
            }
        }
        if (i < 145) {
            return "< 145cm";
        } else if (i > 200) {
            return "> 200 cm";
        } else {
            return i + "cm";
        }
    }

    /**
     *  获取性取向文字信息
     */
    private String getSexualityText(String sex) {
        // Starts empty so a non-numeric value returns "", because the exception skips getString;
        // values 1 to 3 pick their own strings and any other integer keeps the none string.
        String sexuality = "";
        try {
            int id = R.string.edit_info_sexuality_none;
            int temp = Integer.parseInt(sex);
            switch (temp) {
                case 1:
                    id = R.string.edit_info_sexuality;
                    break;
                case 2:
                    id = R.string.edit_info_sexuality_2;
                    break;
                case 3:
                    id = R.string.edit_info_sexuality_3;
                    break;
                default:
                    break;
            }
            sexuality = itemView.getContext().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sexuality;
    }
    /**
     * 获取职业名
     */
    private String getTagName(String id, TagType type) {
        try {
            // A non-numeric id throws here and is caught below, also returning "".
            int id_I = Integer.parseInt(id);
            // An id not in the tag table yields an empty string.
            return ConfigManager.getInstance().getTagMap(type).get(id_I).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取tag信息并设置到文本
     */
    private void setTagText(String id, String tagType, TextView setTarget) {
        try {
            int id_I = Integer.parseInt(id);
            // Zero or negative ids, and ids matching no tag, leave setTarget's text untouched; the
            // first tag whose id matches wins.
            if (id_I > 0) {
                // The list is looked up by its tagType key on each call and scanned linearly.
                List<CommonTagModel> tags = ResourceManager.getInstance(itemView.getContext()).getTags(tagType);
                for (Iterator tagIterator = tags.iterator(); tagIterator.hasNext(); ) {
                    CommonTagModel tag = (CommonTagModel) tagIterator.next();
                    if (id_I == tag.id) {
                        setTarget.setText(tag.value);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric id or a failed lookup is printed and ignored, again leaving the text
            // unchanged.
            e.printStackTrace();
        }
    }

}

/*
 * Stateless helpers that turn user fields into display text: distance strings with thresholds,
 * match rates, distance and sort labels whose trailing unit or character is drawn at half size,
 * with the views hidden when there is no value. It also provides a filter that removes users
 * already present in another list, matched by id.
 */
package com.eldavik.im.function.compat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.SearchUserInfoModel;
import com.eldavik.im.core.component.security.user.model.UserInfoBaseResponseModel;
import com.eldavik.im.core.util.CollectionUtils;
import com.eldavik.im.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息综合显示帮助类
 */
public class UserDisplayHelper {

    /**
     * 获取用户距离对应的string
     */
    public static String formatDistance(Context context, UserInfoBaseResponseModel user) {
        String distance = "";

        if (context == null) {
            return distance;
        }
        if (user == null) {
            return distance;
        }

        // When both location_str and distance are empty, user.distance is returned as it is, which
        // may be null.
        distance = user.distance;
        if (!TextUtils.isEmpty(user.location_str)) {
            distance = user.location_str;

        } else if (!TextUtils.isEmpty(user.distance)) {
            // A non-numeric distance throws NumberFormatException. Examples: "-1" gives an empty
            // string, "0.05" gives "<100m", "3.2" is formatted with the original text "3.2", and
            // "1500" gives the "1000+" label.
            float dis = Float.valueOf(distance);
            if (dis == -1) {
                distance = "";

            } else if (dis <= 0.1) {
                distance = "<100m";

            } else if (dis <= 1000) {
                distance = context.getString(R.string.info_distance, distance);

            } else {
                distance = context.getString(R.string.info_distance, "1000+");
            }
        }


        return distance;
    }

    /**
     * 用新的样式显示匹配度
     */
    public static void showMatchRate(Context context, TextView numberView, TextView propertyView, String matchRate) {
        if (context == null || numberView == null || propertyView == null) {
            return;
        }

        if (!StringUtils.isEmpty(matchRate)) {
            // The rate is truncated, not rounded: "87.6" shows as "87%", with the % sign at half
            // size.
            int val = (int) Float.valueOf(matchRate).floatValue();
            String vs = Integer.toString(val);

            SpannableString ss = new SpannableString(vs + "%");
            ss.setSpan(new RelativeSizeSpan(0.5f), vs.length(), vs.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberView.setText(ss);
            propertyView.setText(R.string.match);

            propertyView.setVisibility(View.VISIBLE);
            numberView.setVisibility(View.VISIBLE);

        } else {
            numberView.setVisibility(View.GONE);
            propertyView.setVisibility(View.GONE);

        }
    }

    /**
     * 用新的样式显示距离
     */
    public static void showDistance(Context context, TextView numberView, TextView propertyView, String distance) {
        if (context == null || numberView == null || propertyView == null) {
            return;
        }

        if (!StringUtils.isEmpty(distance)) {
            SpannableString ss = new SpannableString(distance);
            int len = distance.length();
            // "km" is tested before "m", because "3.2km" also ends with "m"; here both letters
            // shrink, while in "500m" only the "m" does.
            if (distance.endsWith("km")) {
                ss.setSpan(new RelativeSizeSpan(0.5f), len - 2, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (distance.endsWith("m")) {
                ss.setSpan(new RelativeSizeSpan(0.5f), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            numberView.setText(ss);
            numberView.setVisibility(View.VISIBLE);

        } else {
            numberView.setVisibility(View.GONE);
        }

        // The property view is always hidden by this method, whether or not a distance is shown.
        propertyView.setVisibility(View.GONE);
    }

    public static void showSortLabel(Context context, TextView numberView, TextView propertyView, String sortVal, boolean isCharge) {
        if (context == null || numberView == null || propertyView == null) {
            return;
        }

        if (!StringUtils.isEmpty(sortVal)) {
            SpannableString ss = new SpannableString(sortVal);
            int len = sortVal.length();
            if (len >= 1) {
                // Only the last character shrinks, so "12名" shows "12" at full size and "名" at
                // half.
                ss.setSpan(new RelativeSizeSpan(0.5f), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            numberView.setText(ss);
            if (isCharge) {
                propertyView.setText(R.string.list_sort_interest);
            } else {
                propertyView.setText(R.string.list_sort_book);
            }

            numberView.setVisibility(View.VISIBLE);
            propertyView.setVisibility(View.VISIBLE);
        } else {
            numberView.setVisibility(View.GONE);
            propertyView.setVisibility(View.GONE);
        }
    }

    /**
     * 合并1维list，在from中删除to中和自己相同的元素
     */
    public static List<SearchUserInfoModel> excludeUsers(List<SearchUserInfoModel> from, List<SearchUserInfoModel> to) {
        // Returns null for an empty or null from, the same from list when to is empty, and
        // otherwise a new list that keeps from's order and duplicates.
        if (CollectionUtils.isEmpty(from)) {
            return null;
        }
        if (CollectionUtils.isEmpty(to)) {
            return from;
        }

        List<SearchUserInfoModel> outList = new ArrayList<>();
        for (SearchUserInfoModel fu : from) {
            boolean findSame = false;
            for (SearchUserInfoModel tu : to) {
                // Entries in to with a null id match nothing, and an entry in from with a null id
                // is never equal to a non-null id, so it is always kept.
                if (tu.id == null) {
                    continue;
                }

                if (tu.id.equals(fu.id)) {
                    findSame = true;
                    break;
                }
            }
            if (!findSame) {
                outList.add(fu);
            }
        }

        return outList;
    }
}

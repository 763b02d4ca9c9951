/*
 * Filters by movies and keeps the chosen entries as DoubanResponseModel items. prepareOptions
 * opens EditDoubanInterestActivity with douban type 1 and the current list under request code
 * 13110. onActivityResult replaces the list with whatever comes back. Each item's label and its
 * value are both its title. Availability is read from the signed-in user's RealmUserExtra row in
 * the default Realm, not from the in-memory user.
 */
package com.eldavik.im.function.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.eldavik.im.R;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserInfoResponseModel;
import com.eldavik.im.db.RealmDoubanInfo;
import com.eldavik.im.db.RealmUserExtra;
import com.eldavik.im.function.search.SearchConfigManager;
import com.eldavik.im.function.info.activity.EditDoubanInterestActivity;
import com.eldavik.im.function.search.model.criteria.BaseSelectCriteria2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;

/**
 * 电影
 */
public class MovieCriteria extends BaseSelectCriteria2 {
    @Override
    public String toLabel(Serializable value) {
        // The value must be a DoubanResponseModel; other types throw ClassCastException.
        return displayTitle((UserInfoResponseModel.DoubanResponseModel)value);
    }

    @Override
    public String getItemValue(Serializable value) {
        // Items are sent by title, so two entries with the same title send the same value.
        return titleOf((UserInfoResponseModel.DoubanResponseModel)value);
    }

    @Override
    public String getKey() {
        return "conditions[movies][]";
    }

    public String titleOf(UserInfoResponseModel.DoubanResponseModel value) {
        return value.getTitle();
    }

    @Override
    public int getCriteriaType() {
        return 16;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_movie);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().movie.level2;
    }

    @Override
    public void prepareOptions(Context context) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, EditDoubanInterestActivity.class);
        // MusicCriteria launches the same screen with type 2; apart from the request code, this
        // extra is the only difference between the two launches.
        intent.putExtra("douban_type", 1);
        intent.putExtra("douban_item_list", items);
        activity.startActivityForResult(intent, 13110);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        boolean handled = false;
        if (requestCode == 13110) {
            handled = true;
            // The returned list becomes the whole selection; nothing from the old list is merged
            // in.
            items = data.getParcelableArrayListExtra("result_tag");
        }
        return handled;
    }

    public String displayTitle(UserInfoResponseModel.DoubanResponseModel item) {
        return item.getTitle();
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().movies;
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> result;
        // Up to three movies are listed by the parent. Four or more collapse into one summary
        // string, so six movies give the template formatted with 6.
        if (items.size() < 4) {
            result = super.getSelectedValues();
        } else {
            result = new ArrayList<>(1);
            String template = RooGooApplication.getInstance2().getString(R.string.criteria_tag_movie_some);
            result.add(String.format(template, getItemsCopy().size()));
        }
        return result;
    }


    @Override
    public boolean isAvailable() {
        if (UserManager.getInstance().getCurrentUser() == null) {
            return false;
        }

        // The Realm instance is opened per call and must be closed; a missing RealmUserExtra for
        // the user counts as no movies.
        Realm realm = Realm.getDefaultInstance();
        RealmUserExtra extra = realm.where(RealmUserExtra.class).
                equalTo("id", UserManager.getInstance().getCurrentUser().getId()).findFirst();
        RealmList<RealmDoubanInfo> movies = extra != null ? extra.getMovies() : null;
        // result is true when the user has no movies, so the method returns its inverse.
        boolean result = movies == null || movies.isEmpty();
        realm.close();
        return !result;
    }

    @Override
    public String getDisplayTitle(Context context) {
        // The button title string is put in front of the plain title.
        return context.getString(R.string.criteria_btn_title) + getTitle(context);
    }
}

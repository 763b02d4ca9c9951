/*
 * A games criterion that keeps DoubanResponseModel entries in items and labels each one by its
 * title. prepareOptions opens EditDoubanInterestActivity with the current list, and
 * onActivityResult stores the returned list under request code 13123. Fewer than four games are
 * listed by title, and four or more are summarized in one count tag. Availability reads the
 * current user's RealmUserExtra row from the default Realm and needs a nonempty games list.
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

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏
 */
public class GamesCriteria extends BaseSelectCriteria2<UserInfoResponseModel.DoubanResponseModel> {

    @Override
    public int getCriteriaType() {
        return 16;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_game);
    }

    @Override
    public String getDisplayTitle(Context context) {
        return context.getString(R.string.criteria_btn_title) + getTitle(context);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().game.level2;
    }

    @Override
    public String getKey() {
        return "conditions[games][]";
    }

    @Override
    public String toLabel(UserInfoResponseModel.DoubanResponseModel doubanResponseModel) {
        return doubanResponseModel.getTitle();
    }

    @Override
    public void prepareOptions(Context context) {
        // The cast requires an Activity context; any other Context type throws ClassCastException.
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, EditDoubanInterestActivity.class);
        intent.putExtra("douban_type", 3);
        intent.putExtra("douban_item_list", items);
        activity.startActivityForResult(intent, 13123);
    }

    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        if (13123 == requestCode) {
            // The list carried by the result replaces items as it is.
            items = data.getParcelableArrayListExtra("result_tag");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getItemValue(UserInfoResponseModel.DoubanResponseModel id) {
        // getItemValue and toLabel both return the entry's title.
        return id.getTitle();
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().games;
    }

    @Override
    public List<String> getSelectedValues() {
        List<String> tags;
        // For example, 3 games are listed by title, while 4 give one tag with 4 put into the
        // criteria_tag_game_some template.
        if (items.size() < 4) {
            tags = super.getSelectedValues();
        } else {
            tags = new ArrayList<>(1);
            tags.add(String.format(RooGooApplication.getInstance2().getString(R.string.criteria_tag_game_some),
                    getItemsCopy().size()));
        }
        return tags;
    }

    @Override
    public boolean isAvailable() {
        boolean hasGames = false;
        if (UserManager.getInstance().getCurrentUser() != null) {
            // The Realm opened here is closed further down, so extra and games are read only
            // before that close and only a boolean leaves the method.
            Realm realm = Realm.getDefaultInstance();
            // A missing RealmUserExtra row for the current user id counts as no games.
            RealmUserExtra extra = realm.where(RealmUserExtra.class)
                    .equalTo("id", UserManager.getInstance().getCurrentUser().getId()).findFirst();
            RealmList<RealmDoubanInfo> games = extra != null ? extra.getGames() : null;
            hasGames = games != null && !games.isEmpty();
            realm.close();
        }
        return hasGames;
    }
}

/*
 * Book filter: prepareOptions opens the picker screen with the current list under request code
 * 13111, and onActivityResult replaces items with the returned list. Items are labelled and sent
 * by title under conditions[books][]. Availability reads the current user's extra record from the
 * default Realm, and the summary collapses four or more books into a single counted label.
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
 * Book filter. Items are book entries picked in EditDoubanInterestActivity, and each is sent as its
 * title.
 */
public class BookCriteria extends BaseSelectCriteria2 {
    /**
     * Items are cast to the book model, so any other Serializable in items throws
     * ClassCastException here and in getItemValue.
     */
    @Override
    public String toLabel(Serializable item) {
        return toBookLabel((UserInfoResponseModel.DoubanResponseModel) item);
    }

    @Override
    public String getItemValue(Serializable item) {
        return toValue((UserInfoResponseModel.DoubanResponseModel) item);
    }

    @Override
    public int getCriteriaType() {
        return 16;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.criteria_title_book);
    }

    @Override
    public boolean isLevel2Enabled() {
        return SearchConfigManager.getInstance().getLimitConfig().book.level2;
    }

    @Override
    public String getKey() {
        return "conditions[books][]";
    }

    /**
     * The title is both the value sent and the label shown (see toBookLabel).
     */
    public String toValue(UserInfoResponseModel.DoubanResponseModel item) {
        return item.getTitle();
    }

    /**
     * context must be an Activity, since the result comes back through its onActivityResult. The
     * current items are passed in along with a type extra of 0.
     */
    @Override
    public void prepareOptions(Context context) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, EditDoubanInterestActivity.class);
        intent.putExtra("douban_type", 0);
        intent.putExtra("douban_item_list", items);
        activity.startActivityForResult(intent, 13111);
    }

    /**
     * Expects non-null data for 13111. Returns true for that code even when no list came back,
     * which tells the caller the result was consumed; any other code returns false.
     */
    @Override
    public boolean onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 13111:
                // A result without a list keeps the current selection.
                if (data.getParcelableArrayListExtra("result_tag") != null) {
                    items = data.getParcelableArrayListExtra("result_tag");
                }
                return true;
        }
        return false;
    }

    public String toBookLabel(UserInfoResponseModel.DoubanResponseModel item) {
        return item.getTitle();
    }

    @Override
    public float getWeight() {
        return SearchConfigManager.getInstance().getCompletePercentages().books;
    }

    /**
     * Fewer than four books are listed by title; four or more become one label formatted with the
     * count, e.g. 5 books gives the "some" string with 5.
     */
    @Override
    public List<String> getSelectedValues() {
        List<String> values;
        if (items.size() < 4) {
            values = super.getSelectedValues();
        } else {
            values = new ArrayList<>(1);
            values.add(String.format(RooGooApplication.getInstance2().getString(R.string.criteria_tag_book_some), getItemsCopy().size()));
        }
        return values;
    }

    @Override
    public boolean isAvailable() {
        boolean available = false;
        if (UserManager.getInstance().getCurrentUser() != null) {
            // Available only when the current user's stored profile lists at least one book
            Realm realm = Realm.getDefaultInstance();
            RealmUserExtra realmUser = realm.where(RealmUserExtra.class)
                    .equalTo("id", UserManager.getInstance().getCurrentUser().getId())
                    .findFirst();
            // A missing extra record for the current user counts as no books.
            RealmList<RealmDoubanInfo> profile = realmUser != null ? realmUser.getBooks() : null;
            available = profile != null && !profile.isEmpty();
            // The Realm is closed once the check is done, so realmUser and profile must not be
            // used after this point.
            realm.close();
        }
        return available;
    }

    /**
     * Prefixes the title with the shared button title string.
     */
    @Override
    public String getDisplayTitle(Context context) {
        return context.getString(R.string.criteria_btn_title) + getTitle(context);
    }
}

/*
 * Base for presenters that drive parts of a profile-editing screen through the Activity they are
 * built with. Each CertificationView and HighlightItemBinder call is forwarded to that Activity
 * when it implements the matching interface and otherwise does nothing; in that case
 * getCertificationList returns null. The showCertification overloads wrap a type and an optional
 * value in a CertificationItem and route it to bindIndicator, bindToggle or addItem. Subclasses
 * fill InfoItemViews through the text-binding helpers and override onActivityResult and onSave as
 * needed.
 */
package com.eldavik.im.function.info;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;

import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.function.info.certification.CertificationItem;
import com.eldavik.im.function.info.certification.CertificationView;
import com.eldavik.im.function.info.widget.InfoItemView;
import com.eldavik.im.function.profile.highlight.edit.HighlightItemBinder;

import java.io.Serializable;
import java.util.Map;

public abstract class InfoBasePresenter implements CertificationView, HighlightItemBinder {

    private final Activity activity;

    public InfoBasePresenter(Activity activity) {
        this.activity = activity;
    }

    protected final Activity getActivity() {
        return activity;
    }

    /**
     * The Activity must implement UserInfoHost; otherwise the cast throws ClassCastException.
     */
    protected final UserModifyInfo getUserModifyInfo() {
        return ((UserInfoHost) activity).getUserInfo();
    }

    /**
     * Asks the host to refresh. A null Activity is skipped, and a non-null one must implement
     * UserInfoHost.
     */
    protected final void saveEdit() {
        if (activity != null) {
            ((UserInfoHost)activity).refresh();
        }
    }

    public View findView(@IdRes int id) {
        return activity.findViewById(id);
    }

    /**
     * Looks up the tag model by id in the config map for tagType. A null map and a missing id both
     * leave the item showing empty text.
     */
    protected void bindConfigTag(InfoItemView infoItemView, TagType tagType, int id) {
        Map<Integer, CommonTagModel> tags = ConfigManager.getInstance().addTagListener(tagType);
        if (tags != null) {
            bindTagModel(infoItemView, tags.get(id));
        } else {
            bindText(infoItemView, "");
        }
    }

    /**
     * Null or whitespace-only text is shown as empty. Any other text is shown as given, without
     * trimming, so " a " keeps its spaces.
     */
    protected void bindText(InfoItemView infoItemView, String text) {
        if (text == null || text.trim().equals("")) {
            infoItemView.setText("");
        } else {
            infoItemView.setText(text);
        }
    }

    protected void bindTagModel(InfoItemView infoItemView, CommonTagModel model) {
        if (model != null) {
            this.bindText(infoItemView, model.toString());
        } else {
            this.bindText(infoItemView, "");
        }
    }

    public void showCertification(String type, Serializable value, View indicator) {
        bindIndicator(CertificationItem.create(type, value), indicator);
    }

    public void showCertification(String type, View indicator) {
        showCertification(type, null, indicator);
    }

    public void showCertification(String type, Serializable value, View indicator, boolean certified) {
        bindToggle(CertificationItem.create(type, value), indicator, certified);
    }

    public void showCertification(String type, View indicator, boolean certified) {
        showCertification(type, null, indicator, certified);
    }

    /**
     * Unlike the other overloads, this one passes no value and goes to addItem, the
     * HighlightItemBinder path.
     */
    public void showCertification(String type, View indicator, boolean perfected, boolean certified) {
        addItem(CertificationItem.create(type, null), indicator, perfected, certified);
    }

    @Override
    public void bindIndicator(CertificationItem item, View view) {
        if (getActivity() instanceof CertificationView) {
            ((CertificationView)getActivity()).bindIndicator(item, view);
        }
    }

    @Override
    public void clearIndicator(String type) {
        if (getActivity() instanceof CertificationView) {
            ((CertificationView)getActivity()).clearIndicator(type);
        }
    }

    @Override
    public void bindToggle(CertificationItem item, View view, boolean certified) {
        if (getActivity() instanceof CertificationView) {
            ((CertificationView)getActivity()).bindToggle(item, view, certified);
        }
    }

    @Override
    public void addItem(CertificationItem item, View view, boolean perfected, boolean certified) {
        if (getActivity() instanceof HighlightItemBinder) {
            ((HighlightItemBinder)getActivity()).addItem(item, view, perfected, certified);
        }
    }

    /**
     * Forwards to both interfaces, so an Activity that implements both gets clearToggle called
     * twice, once through each cast.
     */
    @Override
    public void clearToggle(String type) {
        if (getActivity() instanceof CertificationView) {
            ((CertificationView)getActivity()).clearToggle(type);
        }
        if (getActivity() instanceof HighlightItemBinder) {
            ((HighlightItemBinder)getActivity()).clearToggle(type);
        }
    }

    @Override
    public GetCertificationResponse.CertificationList getCertificationList() {
        if (getActivity() instanceof CertificationView) {
            return ((CertificationView)getActivity()).getCertificationList();
        } else {
            return null;
        }
    }

    /**
     * Empty by default; subclasses that start activities for a result override it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 保存进行中的数据
     */
    public boolean onSave() {
        // Subclasses that support saving must override onSave, because this base version always
        // throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Subclass doesn't implement doOnSave().");
    }
}

/*
 * Screen for choosing profile fields to send for friends' certification, built around one
 * UserModifyInfo that the activity, CertificationManager and WorkSchoolInfoHolder share and edit.
 * onCreate hands that object to the manager and the holder, then loads the toggles and the
 * certification list. The host methods (bindToggle, bindIndicator and the clear methods) only
 * forward to the manager, which keeps the toggles and indicators. Field taps open editor screens
 * with numeric request codes, and their results go to the holders. The next button opens the
 * preview page with the selected items, and an OK from it returns the edited profile and closes
 * this screen.
 */
package com.eldavik.im.function.info.certification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.function.compat.PermissionCheckActivity;
import com.eldavik.im.function.info.CertificationLevelView;
import com.eldavik.im.function.info.UserInfoHost;
import com.eldavik.im.function.info.WechatBindingHolder;
import com.eldavik.im.function.info.WorkSchoolInfoHolder;
import com.eldavik.im.function.info.activity.EditJobActivity;
import com.eldavik.im.function.info.activity.EditOccupationActivity;
import com.eldavik.im.function.info.company.EditCompanyActivity;
import com.eldavik.im.function.info.school.EditSchoolActivity;
import com.eldavik.im.wxapi.WechatHelper;

import java.util.ArrayList;

/**
 * Asks friends to certify ("endorse") profile fields: the user picks the job, occupation, schools
 * and companies to be certified, binds WeChat, and goes on to the certification page, which saves
 * the request and shares it. The profile the user came with ("user_info_tag") comes back edited
 * as "result_tag".
 */
public class CertificationActivity extends PermissionCheckActivity implements CertificationView, UserInfoHost {

    /**
     * Request code of the preview page; onActivityResult handles this code itself and sends every
     * other code (the editors use 4, 5, 6 and 11) on to the holders.
     */
    private static final int REQUEST_PREVIEW = 20;

    /**
     * The profile being edited: the manager and the work/school holder get this same instance, and
     * it is also what the preview page and the caller receive.
     */
    private UserModifyInfo userInfo;
    private CertificationManager certificationManager;
    private WorkSchoolInfoHolder workSchoolInfoHolder;
    private CertificationLevelView certificationLevelView;
    private WechatBindingHolder wechatBindingHolder;
    private WechatHelper wechatHelper;

    @Override
    protected boolean needsToolBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        setTitle(R.string.certification_title);
        // With no profile in the intent, as when SaveToCertificationDialog starts this screen, the
        // current user's data is converted and used instead.
        userInfo = (UserModifyInfo) getIntent().getSerializableExtra("user_info_tag");
        if (userInfo == null) {
            userInfo = UserModifyInfo.from(UserManager.getInstance().getCurrentUser());
        }
        // The manager gets the profile before anything asks it for toggles or the certification
        // list.
        certificationManager = new CertificationManager(this);
        certificationManager.setUserInfo(userInfo);
        certificationLevelView = new CertificationLevelView(this, true);
        workSchoolInfoHolder = new WorkSchoolInfoHolder(this, true);
        workSchoolInfoHolder.bindUserInfo(userInfo);
        wechatBindingHolder = new WechatBindingHolder(this);
        wechatBindingHolder.refreshBindingState();
        wechatHelper = new WechatHelper(this);
        wechatHelper.register();
        // Toggles are updated and the certification list is loaded only after the holder and the
        // level view have been built with this activity as their host.
        certificationManager.updateToggles();
        certificationManager.loadCertification();

        findViewById(R.id.btn_certification_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview();
            }
        });
    }

    public CertificationManager getCertificationManager() {
        return certificationManager;
    }

    /**
     * Binding WeChat lets the certification request be shared with friends there.
     */
    public void startWechatBinding() {
        if (!wechatHelper.isWechatInstalled()) {
            Toast.makeText(this, R.string.setting_account_wechat_not_installed_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        wechatHelper.requestAuth();
    }

    private void openPreview() {
        ArrayList<CertificationItem> items = certificationManager.getSelectedItems();
        if (items.isEmpty()) {
            Toast.makeText(this, R.string.certification_select_one, Toast.LENGTH_SHORT).show();
            return;
        }
        // The preview page gets the profile and the selections as extras; the ArrayList of
        // Serializable items goes in directly.
        Intent intent = new Intent(this, CertificationMiniAppActivity.class);
        intent.putExtra("page_type", "preview");
        intent.putExtra("certification_modified_user_info", userInfo);
        intent.putExtra("certification_selections", items);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    /**
     * For the preview code, OK returns userInfo as result_tag and finishes; any other result keeps
     * the screen open, and the code is not forwarded. All other codes go first to the work/school
     * holder and then to the level view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW) {
            if (resultCode == RESULT_OK) {
                Intent result = new Intent();
                result.putExtra("result_tag", userInfo);
                setResult(RESULT_OK, result);
                finish();
            }
            return;
        }
        workSchoolInfoHolder.onActivityResult(requestCode, resultCode, data);
        certificationLevelView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The binding state is read again on every resume as well as in onCreate, so a change made
        // while the screen was away shows up.
        wechatBindingHolder.refreshBindingState();
    }

    @Override
    protected void onDestroy() {
        // The WeChat helper registered in onCreate is released before the activity is torn down.
        wechatHelper.release();
        super.onDestroy();
    }

    @Override
    public UserModifyInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Redraws all selection state, for example after userInfo has changed: the indicators, then
     * the toggles, then the school and company lists.
     */
    @Override
    public void refresh() {
        certificationManager.updateIndicators();
        certificationManager.updateToggles();
        workSchoolInfoHolder.refreshSchoolSelection();
        workSchoolInfoHolder.refreshCompanySelection();
    }

    @Override
    public GetCertificationResponse.CertificationList getCertificationList() {
        return certificationManager.getCertificationList();
    }

    @Override
    public void bindIndicator(CertificationItem item, View view) {
        certificationManager.addIndicator(item, view);
    }

    @Override
    public void bindToggle(CertificationItem item, View view, boolean defaultSelected) {
        certificationManager.addToggle(item, view, defaultSelected);
    }

    @Override
    public void clearIndicator(String key) {
        certificationManager.removeIndicator(key);
    }

    @Override
    public void clearToggle(String key) {
        certificationManager.removeToggle(key);
    }

    public void onSwipeDeleteClicked(View v) {
        workSchoolInfoHolder.onSwipeDeleteClicked(v);
    }

    /**
     * Each field editor gets the current value as content_tag. When the certification list is
     * loaded and has an entry for the field, that entry goes along as endorse_info. The request
     * codes 4, 11, 5 and 6 come back through onActivityResult to the holders.
     */
    public void onJobClicked(View v) {
        Intent intent = new Intent(this, EditJobActivity.class);
        intent.putExtra("content_tag", userInfo.getUser_occupation_id());
        GetCertificationResponse.CertificationList list = getCertificationList();
        if (list != null && list.user_occupation_id != null) {
            intent.putExtra("endorse_info", list.user_occupation_id);
        }
        startActivityForResult(intent, 4);
    }

    public void onOccupationClicked(View v) {
        Intent intent = new Intent(this, EditOccupationActivity.class);
        intent.putExtra("content_tag", userInfo.getOccupation());
        GetCertificationResponse.CertificationList list = getCertificationList();
        if (list != null && list.occupation_id != null) {
            intent.putExtra("endorse_info", list.occupation_id);
        }
        startActivityForResult(intent, 11);
    }

    public void onCompanyClicked(View v) {
        Intent intent = new Intent(this, EditCompanyActivity.class);
        // getCompanies must return an ArrayList of Parcelable items, since the list is cast to one
        // for the extra.
        intent.putParcelableArrayListExtra("content_tag", (ArrayList) userInfo.getCompanies());
        GetCertificationResponse.CertificationList list = getCertificationList();
        if (list != null && list.user_companies != null) {
            intent.putExtra("endorse_info", (ArrayList) list.user_companies);
        }
        startActivityForResult(intent, 5);
    }

    public void onSchoolClicked(View v) {
        Intent intent = new Intent(this, EditSchoolActivity.class);
        intent.putExtra("content_tag", userInfo.getSchools());
        GetCertificationResponse.CertificationList list = getCertificationList();
        if (list != null && list.user_schools != null) {
            intent.putExtra("endorse_info", (ArrayList) list.user_schools);
        }
        startActivityForResult(intent, 6);
    }
}

/*
 * Lets the signed-in user edit a copy of their profile and save it to the server. onCreate builds
 * a UserModifyInfo snapshot of the current user and hands the activity, as UserInfoHost and
 * CertificationView, to section helpers that bind from and write into that shared snapshot.
 * Section clicks start editor screens with request codes, and every result is forwarded to all
 * helpers; helpers call refresh to mark the form modified and recompute completeness and
 * certification indicators. Saving lets the base-info editor check first, then uploads and leaves
 * by one of three exits, while back asks before discarding changes.
 */
package com.eldavik.im.function.info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.util.InputMethodUtils;
import com.eldavik.im.core.api.model.GetCertificationResponse;
import com.eldavik.im.core.component.security.user.MyInfoModel;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.MyUserInfoResponseModel;
import com.eldavik.im.core.component.security.user.model.UserEvent;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.compat.DeepLink;
import com.eldavik.im.function.compat.PermissionCheckActivity;
import com.eldavik.im.function.compat.RedirectManager;
import com.eldavik.im.function.compat.ToggleCallback;
import com.eldavik.im.function.info.activity.EditDoubanInterestActivity;
import com.eldavik.im.function.info.activity.EditJobActivity;
import com.eldavik.im.function.info.activity.EditMyTagActivity;
import com.eldavik.im.function.info.activity.EditOccupationActivity;
import com.eldavik.im.function.info.activity.EditSexualityActivity;
import com.eldavik.im.function.info.activity.EditSignatureActivity;
import com.eldavik.im.function.info.activity.OtherInterestActivity;
import com.eldavik.im.function.info.activity.SelectInterestActivity;
import com.eldavik.im.function.info.activity.VoiceRecordActivity;
import com.eldavik.im.function.info.certification.CertificationItem;
import com.eldavik.im.function.info.certification.CertificationManager;
import com.eldavik.im.function.info.certification.CertificationView;
import com.eldavik.im.function.info.certification.SaveToCertificationDialog;
import com.eldavik.im.function.info.company.EditCompanyActivity;
import com.eldavik.im.function.info.hometown.EditHometownActivity;
import com.eldavik.im.function.info.school.EditSchoolActivity;
import com.eldavik.im.function.startup.WhatsNewActiivty;
import com.eldavik.im.publics.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class EditProfileActivity extends PermissionCheckActivity implements CertificationView, UserInfoHost
{
	/**
	 * The editable snapshot shared by all helpers; it is replaced, not patched, when a
	 * userInfoUpdated event arrives.
	 */
	private UserModifyInfo userInfo;

	private WorkSchoolInfoHolder workSchoolInfoHolder;

	private CertificationLevelView certificationLevelView;

	private CertificationManager certificationController;

	private ProfileAlbumsPresenter voiceController;

	private LikesInfoView likesInfoView;

	private UserInfoEditor userInfoEditor;

	/**
	 * Becomes true once any helper calls refresh; refreshUserInfo resets it to its argument, and
	 * onBackPressed uses it to decide whether to ask before leaving.
	 */
	private boolean modified;

	private InterestTagView interestTagView;

	private MyTagView myTagView;

	private SmallAvatarPresenter smallAvatarPresenter;

	private SexualityRelationshipHolder sexualityRelationshipHolder;

	private FriendImpressionView friendImpressionView;

	/**
	 * Analytics source taken from the launching intent, defaulting to "none", and reused in the
	 * save events.
	 */
	private String sourceTag;

	/**
	 * Rebuilt on every refreshUserInfo with the current profile rules, so it exists before
	 * updateCompleteness first runs.
	 */
	private ProfileCompletenessChecker completenessCalculator;

	@Override
	protected boolean needsToolBar()
	{
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_edit);
		// Registered here and unregistered in onDestroy, so onUserInfoUpdated only fires while the
		// screen exists.
		EventBus.getDefault().register(this);
		setNavigationTextRes(R.string.text_nav_cancel);
		setNavigationIcon((Drawable) null);
		// certificationController gets the snapshot before the helpers are created, and
		// refreshUserInfo binds them all once they exist.
		userInfo = UserModifyInfo.from(UserManager.getInstance().getCurrentUser());
		certificationController = new CertificationManager(this);
		certificationController.setUserInfo(userInfo);
		smallAvatarPresenter = new SmallAvatarPresenter(this);
		userInfoEditor = new UserInfoEditor(this);
		workSchoolInfoHolder = new WorkSchoolInfoHolder(this);
		sexualityRelationshipHolder = new SexualityRelationshipHolder(this);
		likesInfoView = new LikesInfoView(this);
		interestTagView = new InterestTagView(this);
		myTagView = new MyTagView(this);
		friendImpressionView = new FriendImpressionView(this);
		certificationLevelView = new CertificationLevelView(this);
		voiceController = new ProfileAlbumsPresenter(this);
		// The initial bind passes false so an untouched form does not count as modified.
		refreshUserInfo(userInfo, false);
		certificationController.loadCertification();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("event", "enter_edit_profile_page_event");
		map.put("count", 1);
		sourceTag = getIntent().getStringExtra("intent_tag_from_source");
		if (sourceTag == null) {
			sourceTag = "none";
		}
		map.put("source", sourceTag);
		ReportManager.getInstance().report("my", map);
		certificationController.loadCertification();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserInfoUpdated(UserEvent event) {
		if (event == UserEvent.userInfoUpdated) {
			userInfo = UserModifyInfo.from(UserManager.getInstance().getCurrentUser());
			refreshUserInfo(userInfo, false);
			certificationController.loadCertification();
		}
	}

	/**
	 * Binds the userInfo field, not the parameter, to each section, then recomputes completeness;
	 * only the modified flag is taken from the arguments.
	 */
	public void refreshUserInfo(UserModifyInfo userInfo, boolean modified) {
		certificationController.setUserInfo(this.userInfo);
		userInfoEditor.bindInfo(this.userInfo);
		workSchoolInfoHolder.bindUserInfo(this.userInfo);
		sexualityRelationshipHolder.bindUserInfo(this.userInfo);
		likesInfoView.bindInfo(this.userInfo);
		interestTagView.bindTags(this.userInfo);
		myTagView.showTags(this.userInfo);
		friendImpressionView.showData(this.userInfo);
		completenessCalculator = new ProfileCompletenessChecker();
		completenessCalculator.setRules(ResourceManager.getInstance(this).getProfileRules());
		updateCompleteness();
		this.modified = modified;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every helper receives every result; the request codes passed by the click handlers below
		// are what distinguish the returning screens.
		smallAvatarPresenter.handleActivityResult(requestCode, resultCode, data);
		userInfoEditor.onActivityResult(requestCode, resultCode, data);
		workSchoolInfoHolder.onActivityResult(requestCode, resultCode, data);
		sexualityRelationshipHolder.onActivityResult(requestCode, resultCode, data);
		likesInfoView.onActivityResult(requestCode, resultCode, data);
		interestTagView.onActivityResult(requestCode, resultCode, data);
		myTagView.onActivityResult(requestCode, resultCode, data);
		certificationLevelView.onActivityResult(requestCode, resultCode, data);
		voiceController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// With unsaved changes, back shows a dialog whose confirm button finishes without saving;
		// otherwise the default back behaviour runs.
		if (modified) {
			final CommonDialog dialog = new CommonDialog(this);
			dialog.setMessage(getString(R.string.edit_info_not_saved_back));
			dialog.setCancelText(getString(R.string.edit_info_not_saved_back_cancel));
			dialog.setConfirmText(getString(R.string.edit_info_not_saved_back_confirm));
			dialog.setConfirmListener(new CommonDialog.ConfirmListener()
			{
				@Override
				public void onClick()
				{
					finish();
				}
			});
			dialog.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public UserModifyInfo getUserInfo()
	{
		return userInfo;
	}

	@Override
	public void refresh()
	{
		// Called by helpers after they change the snapshot, so any edit marks the form modified
		// and refreshes the title and indicators.
		modified = true;
		updateCompleteness();
		certificationController.updateIndicators();
	}

	@Override
	public void bindIndicator(CertificationItem item, View anchor)
	{
		certificationController.addIndicator(item, anchor);
	}

	@Override
	public void clearIndicator(String fieldName)
	{
		certificationController.removeIndicator(fieldName);
	}

	@Override
	public void bindToggle(CertificationItem item, View anchor, boolean checked)
	{

	}

	@Override
	public void clearToggle(String fieldName)
	{

	}

	@Override
	public GetCertificationResponse.CertificationList getCertificationList()
	{
		return certificationController.getCertificationList();
	}

	/**
	 * Example: a completeness of 87.6 is floored to 87.0 and formatted with "%.0f" as "87" for the
	 * title, while the unfloored value is stored on the snapshot.
	 */
	public void updateCompleteness() {
		float completeness = completenessCalculator.calculateCompleteness(this.userInfo);
		userInfo.setCompleteness(completeness);
		setTitle(getString(R.string.edit_info_title_completeness,
				String.format("%.0f", Math.floor(completeness))));
	}

	public void onNavBackClicked(View v)
	{
		// Routing through onBackPressed makes the unsaved-changes prompt apply to the navigation
		// button too.
		onBackPressed();
	}

	/**
	 * Three exits: from the what's-new screen it opens the "page_me" deep link; otherwise an
	 * uncertified user, unless the preference is false, sees the certification dialog and the
	 * result is set when it is dismissed; otherwise RESULT_OK is set at once.
	 */
	private void finishWithResult() {
		if (WhatsNewActiivty.class.getName().equals(getCallerActivityName())) {
			DeepLink link = new DeepLink("page_me");
			RedirectManager.getInstance().open(link);
			finish();
		} else if (!UserManager.getInstance().getCurrentUser().isCertificated() && PreferenceHelper.getDefault().getBoolean("show_certification_dialog_when_save_profile", true)) {
			Dialog dialog = SaveToCertificationDialog.create(this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					setResult(RESULT_OK);
					finish();
				}
			});
			dialog.show();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void onSaveClicked(View v)
	{
		if (isDestroyed()) {
			return;
		}

		// The base-info editor gets the first say; a false return stops the save before any
		// request is sent.
		boolean saveFirstNode = userInfoEditor.onSave();
		if (!saveFirstNode) {
			return;
		}

		// Shown as busy until either callback runs.
		onStatusBarChanged(true);
		saveUserInfo(new ResultCallback<MyUserInfoResponseModel>()
		{
			@Override
			public void onSuccess(MyUserInfoResponseModel responseModel)
			{
				// Callbacks can arrive after the screen is destroyed, so each one returns early in
				// that case.
				if (isDestroyed()) {
					return;
				}
				onStatusBarChanged(false);
				if (responseModel != null && responseModel.isSuccess()) {
					// The analytics counts are read from the current user held by UserManager, not
					// from the edited snapshot.
					if (getDoubanCount() > 0) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("event", "add_douban_msg_event");
						map.put("count", 1);
						map.put("source", sourceTag);
						ReportManager.getInstance().report("my", map);
					}
					if (getInterestTagCount() > 0) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("event", "add_interest_tags_event");
						map.put("count", 1);
						map.put("source", sourceTag);
						ReportManager.getInstance().report("my", map);
					}
					finishWithResult();
				} else {
					// Prefers the server's own message; with no response or no message a generic
					// failure toast is shown and the screen stays open.
					if (responseModel != null && responseModel.getMessage() != null) {
						Toast.makeText(EditProfileActivity.this, responseModel.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(EditProfileActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(MyUserInfoResponseModel result, Throwable throwable)
			{
				// The failure path posts its UI work to the main thread before touching views.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (isDestroyed()) {
							return;
						}
						onStatusBarChanged(false);
						Toast.makeText(EditProfileActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void saveUserInfo(ResultCallback<MyUserInfoResponseModel> callback) {
		// With a changed cartoon avatar the snapshot saves the avatar along with the info;
		// otherwise the info goes to UserManager directly. Both paths report through the same
		// callback.
		if (getUserInfo().isModifiedCartoonAvatar()) {
			userInfo.saveCartoonAvatarWithUserInfo(callback);
		} else {
			UserManager.getInstance().updateUserInfo(userInfo, callback);
		}
	}

	/**
	 * Both counters return 0 when there is no current user.
	 */
	private int getDoubanCount() {
		MyInfoModel userInfo = UserManager.getInstance().getCurrentUser();
		return userInfo != null ? userInfo.countDoubanItems() : 0;
	}

	private int getInterestTagCount() {
		MyInfoModel userInfo = UserManager.getInstance().getCurrentUser();
		return userInfo != null ? userInfo.countTagItems() : 0;
	}

	@Override
	protected void onDestroy()
	{
		InputMethodUtils.fixInputMethodLeak(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * The same swipe-delete click is passed to all three helpers.
	 */
	public void onSwipeDeleteClicked(View v)
	{
		userInfoEditor.onSwipeDeleteClicked(v);
		workSchoolInfoHolder.onSwipeDeleteClicked(v);
		sexualityRelationshipHolder.onSwipeDeleteClicked(v);
	}

	public void onSignatureClicked(View v)
	{
		Intent intent = new Intent(this, EditSignatureActivity.class);
		intent.putExtra("content_tag", userInfoEditor.getSignatureText());
		// Request code 3; the edited signature comes back through onActivityResult.
		startActivityForResult(intent, 3);
	}

	public void onAgeClicked(View v)
	{
		userInfoEditor.onAgeClicked(v);
	}

	public void onVoiceIntroClicked()
	{
		requestRecordAudioPermission(new ToggleCallback()
		{
			@Override
			public void onToggled(boolean open)
			{
				Intent intent = new Intent(EditProfileActivity.this, VoiceRecordActivity.class);
				// With no voice intro (id null or 0) the recorder starts empty; otherwise a local
				// recording path from the editor takes precedence over the server URL and
				// duration.
				if (userInfo.getVoiceIntroId() != null && userInfo.getVoiceIntroId() != 0) {
					if (!TextUtils.isEmpty(userInfoEditor.getVoicePath())) {
						intent.putExtra("path", userInfoEditor.getVoicePath());
					} else {
						intent.putExtra("url", userInfo.getVoiceIntroUrl());
						intent.putExtra("duration", userInfo.getVoiceIntroDuration());
					}
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 10);
			}
		});
	}

	public void onVoiceContainerClicked(View v) {
		onVoiceIntroClicked();
	}

	public void onVoiceClicked(final View v)
	{
		// The view is handed to the editor only from inside the record-audio permission callback.
		requestRecordAudioPermission(new ToggleCallback()
		{
			@Override
			public void onToggled(boolean open)
			{
				userInfoEditor.onVoiceClicked(v);
			}
		});
	}

	public void onHometownClicked(View v)
	{
		// Location permission is requested first; the hometown screen opens from the callback with
		// the current country, province and city.
		requestLocationPermission(new ToggleCallback()
		{
			@Override
			public void onToggled(boolean open)
			{
				Intent intent = new Intent(EditProfileActivity.this, EditHometownActivity.class);
				intent.putExtra("extra.country", userInfo.getCountry());
				intent.putExtra("extra.province", userInfo.getProvince());
				intent.putExtra("extra.city", userInfo.getCity());
				GetCertificationResponse.CertificationList certificationList = certificationController.getCertificationList();
				if (certificationList != null && certificationList.user_region != null) {
					intent.putExtra("endorse_info", certificationList.user_region);
				}
				startActivityForResult(intent, 8);
			}
		});

	}

	public void onHeightClicked(View v)
	{
		userInfoEditor.onHeightClicked(v);
	}

	public void onWeightClicked(View v)
	{
		userInfoEditor.onWeightClicked(v);
	}

	public void onBodyTypeClicked(View v)
	{
		userInfoEditor.onBodyTypeClicked(v);
	}

	public void onBloodTypeClicked(View v)
	{
		userInfoEditor.onBloodTypeClicked(v);
	}

	public void onSmokeStatusClicked(View v)
	{
		userInfoEditor.onSmokeStatusClicked(v);
	}

	public void onDrinkStatusClicked(View v)
	{
		userInfoEditor.onDrinkStatusClicked(v);
	}

	public void onJobClicked(View v)
	{
		Intent intent = new Intent(this, EditJobActivity.class);
		intent.putExtra("content_tag", userInfo.getUser_occupation_id());
		// The endorsement extra is added only when certification data has loaded and has this
		// field; occupation, company, school and hometown follow the same pattern.
		GetCertificationResponse.CertificationList certificationList = certificationController.getCertificationList();
		if (certificationList != null && certificationList.user_occupation_id != null) {
			intent.putExtra("endorse_info", certificationList.user_occupation_id);
		}
		startActivityForResult(intent, 4);
	}

	public void onOccupationClicked(View v)
	{
		Intent intent = new Intent(this, EditOccupationActivity.class);
		intent.putExtra("content_tag", userInfo.getOccupation());
		GetCertificationResponse.CertificationList certificationList = certificationController.getCertificationList();
		if (certificationList != null && certificationList.occupation_id != null) {
			intent.putExtra("endorse_info", certificationList.occupation_id);
		}
		startActivityForResult(intent, 11);
	}

	public void onCompanyClicked(View v)
	{
		Intent intent = new Intent(this, EditCompanyActivity.class);
		intent.putParcelableArrayListExtra("content_tag", (ArrayList) userInfo.getCompanies());
		GetCertificationResponse.CertificationList certificationList = certificationController.getCertificationList();
		if (certificationList != null && certificationList.user_companies != null) {
			intent.putExtra("endorse_info", (ArrayList) certificationList.user_companies);
		}
		startActivityForResult(intent, 5);
	}

	public void onSchoolClicked(View v)
	{
		Intent intent = new Intent(this, EditSchoolActivity.class);
		intent.putExtra("content_tag", userInfo.getSchools());
		GetCertificationResponse.CertificationList certificationList = certificationController.getCertificationList();
		if (certificationList != null && certificationList.user_schools != null) {
			intent.putExtra("endorse_info", (ArrayList) certificationList.user_schools);
		}
		startActivityForResult(intent, 6);
	}

	public void onSexualityClicked(View v)
	{
		Intent intent = new Intent(this, EditSexualityActivity.class);
		intent.putExtra("sexuality", userInfo.getSexuality());
		intent.putExtra("sex_settings", userInfo.getSexSettings());
		startActivityForResult(intent, 13);
	}

	public void onRelationshipClicked(View v)
	{
		sexualityRelationshipHolder.onRelationshipClicked(v);
	}

	public void onLikedBookClicked(View v)
	{
		Intent intent = new Intent(this, EditDoubanInterestActivity.class);
		// douban_type 0 to 3 select books, movies, music and games; all four share request code 9,
		// so the code alone does not tell them apart.
		intent.putExtra("douban_type", 0);
		intent.putExtra("douban_item_list", userInfo.getBooks());
		startActivityForResult(intent, 9);
	}

	public void onLikedMovieClicked(View v)
	{
		Intent intent = new Intent(this, EditDoubanInterestActivity.class);
		intent.putExtra("douban_type", 1);
		intent.putExtra("douban_item_list", userInfo.getMovies());
		startActivityForResult(intent, 9);
	}

	public void onLikedMusicClicked(View v)
	{
		Intent intent = new Intent(this, EditDoubanInterestActivity.class);
		intent.putExtra("douban_type", 2);
		intent.putExtra("douban_item_list", userInfo.getMusics());
		startActivityForResult(intent, 9);
	}

	public void onLikedGameClicked(View v)
	{
		Intent intent = new Intent(this, EditDoubanInterestActivity.class);
		intent.putExtra("douban_type", 3);
		intent.putExtra("douban_item_list", userInfo.getGames());
		startActivityForResult(intent, 9);
	}

	public void onLifeClicked(View v)
	{
		Intent intent = new Intent(this, SelectInterestActivity.class);
		// The five interest categories share request code 7 and differ only by tag type and the
		// current values passed in.
		intent.putExtra("tag_type", TagType.TAG_TYPE_LIFE);
		intent.putExtra("content_tag", userInfo.getLife());
		startActivityForResult(intent, 7);
	}

	public void onFoodClicked(View v)
	{
		Intent intent = new Intent(this, SelectInterestActivity.class);
		intent.putExtra("tag_type", TagType.TAG_TYPE_FOOD);
		intent.putExtra("content_tag", userInfo.getFood());
		startActivityForResult(intent, 7);
	}

	public void onTravelClicked(View v)
	{
		Intent intent = new Intent(this, SelectInterestActivity.class);
		intent.putExtra("tag_type", TagType.TAG_TYPE_TRAVEL);
		intent.putExtra("content_tag", userInfo.getTravel());
		startActivityForResult(intent, 7);
	}

	public void onSportClicked(View v)
	{
		Intent intent = new Intent(this, SelectInterestActivity.class);
		intent.putExtra("tag_type", TagType.TAG_TYPE_SPORT);
		intent.putExtra("content_tag", userInfo.getSport());
		startActivityForResult(intent, 7);
	}

	public void onPetsClicked(View v)
	{
		Intent intent = new Intent(this, SelectInterestActivity.class);
		intent.putExtra("tag_type", TagType.TAG_TYPE_PETS);
		intent.putExtra("content_tag", userInfo.getPets());
		startActivityForResult(intent, 7);
	}

	public void onOtherClicked(View v)
	{
		Intent intent = new Intent(this, OtherInterestActivity.class);
		intent.putStringArrayListExtra("content_tag", userInfo.getOther());
		// Other interests use their own screen and request code 12, passing the current list as
		// strings.
		startActivityForResult(intent, 12);
	}

	public void onEditUserDescTagClick(View v) {
		Intent intent = new Intent(this, EditMyTagActivity.class);
		intent.putStringArrayListExtra("content_tag", userInfo.getUserDescTags());
		startActivityForResult(intent, 15);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The save menu item calls onSaveClicked with a null view, which that method never reads.
		if (item.getItemId() == R.id.menu_save) {
			onSaveClicked(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
		return super.onCreateOptionsMenu(menu);
	}
}

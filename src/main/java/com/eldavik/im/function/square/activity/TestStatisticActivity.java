/*
 * Shows answer statistics for one scene in an expandable list, with a continue button that can
 * open another user's answers to the same scene. onCreate opens a Realm instance, which onDestroy
 * closes, then reads the extras and builds the views. The statistics load asynchronously through
 * StatisticDataManager, with a loading indicator shown before the request starts.
 */
package com.eldavik.im.function.square.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.model.Gender;
import com.eldavik.im.db.UserRecord;
import com.eldavik.im.function.examination.StatisticDataManager;
import com.eldavik.im.function.examination.activity.DailyTestScenceActivity;
import com.eldavik.im.function.square.adapter.ExpandableStatisticAdapter;

import io.realm.Realm;

public class TestStatisticActivity extends BaseActivity implements View.OnClickListener {

	private StatisticDataManager statisticManager;

	private View toolbarBack;
	private View continueButton;
	private TextView continueText;

	private Realm realm;
	private long sceneId;
	/**
	 * Id of the user to compare with; when it is null, the continue button only closes this
	 * screen.
	 */
	private String compareUserUuid;
	private boolean showContinueText;
	ExpandableListView questionList;
	ExpandableStatisticAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_statistic);
		realm = Realm.getDefaultInstance();
		readArguments();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		realm.close();
	}

	private void readArguments() {
		sceneId = getIntent().getLongExtra("scene_id", -1);
		if (sceneId == -1) {
			finish();
		}
		// Defaults to true, so the continue button is shown unless the caller passes false, as the
		// square screen does.
		showContinueText = getIntent().getBooleanExtra("show_continue_text", true);
		compareUserUuid = getIntent().getStringExtra("compare_answer_user_uuid");
		statisticManager = new StatisticDataManager(this);
	}

	private void initViews() {
		toolbarBack = findViewById(R.id.toolbar_back);
		toolbarBack.setOnClickListener(this);
		// When the continue button is shown, the back button is hidden.
		if(showContinueText) {
			toolbarBack.setVisibility(View.INVISIBLE);
		}
		continueButton = findViewById(R.id.button_continue);
		continueButton.setOnClickListener(this);
		continueText = findViewById(R.id.continue_text);
		questionList = findViewById(R.id.question_list);

		// Default text, replaced by a gender-specific compare prompt when the compared user is
		// found in Realm with user info.
		continueText.setText(R.string.square_statistic_continue_explore);
		if (compareUserUuid != null) {
			UserRecord otherUser = realm.where(UserRecord.class).equalTo("id", compareUserUuid).findFirst();
			if (otherUser != null && otherUser.getUserInfo() != null) {
				Gender gender = Gender.fromValue(otherUser.getUserInfo().getGender());
				switch (gender) {
					case Male:
						continueText.setText(R.string.square_statistic_continue_compare_male);
						break;
					case Female:
						continueText.setText(R.string.square_statistic_continue_compare_female);
						break;
					case Non:
						continueText.setText(R.string.square_statistic_continue_compare_non);
						break;
				}
			}
		}


		showLoading(true);
		statisticManager.loadStatistic(sceneId, new StatisticCallback(this));
		if(showContinueText) {
			continueButton.setVisibility(View.VISIBLE);
		} else {
			continueButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.toolbar_back:
				finish();
				break;
			case R.id.button_continue:
				// Opens the compared user's answers for this scene when one was given; in either
				// case this screen then closes.
				if (compareUserUuid != null) {
					Intent intent = new Intent(this, DailyTestScenceActivity.class);
					intent.putExtra("scence_id", sceneId);
					intent.putExtra("user_id", compareUserUuid);
					intent.putExtra("is_other", true);
					startActivity(intent);
				}
				finish();
				break;
		}
	}

}

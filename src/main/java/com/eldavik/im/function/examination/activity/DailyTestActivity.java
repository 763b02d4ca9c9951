/*
 * Lists daily test results, either the user's own or another user's, in a recycler view with a
 * load-more listener. onCreate finds the views, adds 15dp item spacing and wires the back and
 * load-more listeners. initData then reads the target user from the extras, sets the title and
 * starts a spinning loading icon, and loadData asks UserManager for page pageNumber with a
 * callback bound to this activity. showTests builds the adapter and layout manager on its first
 * call only; later calls just notify it. initData needs titleView and loadingView, which onCreate
 * finds before calling it.
 */
package com.eldavik.im.function.examination.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.GenderHelper;
import com.eldavik.im.core.network.examination.model.DailyTestModel;
import com.eldavik.im.function.examination.adapter.DailyTestAdapter;
import com.eldavik.im.function.main.widget.MainMatchListRecyView;
import com.eldavik.im.publics.widget.decoration.SpaceItemDecoration2;

import java.util.ArrayList;
import java.util.List;

public class DailyTestActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "DailyTestActivity";
    /**
     * Holds this activity. It is set in onCreate before loadData, so showTests can build the
     * adapter with it.
     */
    Context context;

    private MainMatchListRecyView recyclerView;
    DailyTestAdapter testAdapter;
    ImageView loadingView;
    RotateAnimation rotateAnimation;
    View emptyView;

    private boolean isOther;
    private String nickname;
    private int otherGender;
    private String otherUserId = null;
    private ImageView backView;
    private TextView titleView;

    /**
     * Package-private paging state: pageNumber starts at 1 and is what loadData sends, and
     * testList starts empty in initData.
     */
    int itemCount;
    int pageNumber = 1;
    List<DailyTestModel> testList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_test_activity_layout);

        recyclerView = (MainMatchListRecyView) findViewById(R.id.daily_test_list);
        // Converts 15dp to pixels for the screen density, e.g. 45px at density 3.0. The same value
        // is passed for all three spacing arguments.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new SpaceItemDecoration2(space, space, space));

        loadingView = (ImageView) findViewById(R.id.daily_loading_progress);
        backView = (ImageView)findViewById(R.id.toolbar_back);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        emptyView = findViewById(R.id.daily_emptyview);
        backView.setOnClickListener(this);
        recyclerView.setOnLoadMoreListener(new DailyLoadMoreListener(this));
        context = this;

        initData();
        loadData();
    }

    private void initData() {
        // Without "is_other" the screen shows the user's own tests. otherUserId is still whatever
        // its extra holds, possibly null, and is passed unchanged to the loader.
        isOther = getIntent().getBooleanExtra("is_other", false);
        otherUserId = getIntent().getStringExtra("is_other_id");
        // Defaults to -1 when absent; it is converted with GenderHelper.fromValue when the adapter
        // is built.
        otherGender = getIntent().getIntExtra("is_other_gender", -1);
        if (isOther) {
            nickname = getIntent().getStringExtra("is_other_nickname");
        } else {
            // The user's own tests use a fixed literal as the nickname in the title.
            nickname = "我";
        }
        titleView.setText(getString(R.string.daily_test_title, nickname));

        // Turns 0 to 360 degrees about the view's centre once per second and repeats until the
        // animation is cleared.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingView.startAnimation(rotateAnimation);

        testList = new ArrayList<>();
    }

    /**
     * Requests the page at the current pageNumber, so any paging code must change pageNumber
     * before calling this.
     */
    final void loadData() {
        UserManager.getInstance().loadDailyTests(otherUserId, pageNumber, new DailyTestDataCallback(this));
    }

    private void showTests(List<DailyTestModel> tests) {
        // The adapter is created once, from the first list passed in and the other user's gender.
        // Later calls only notify, so new rows reach the adapter only through that same list
        // object.
        if (testAdapter == null) {
            testAdapter = new DailyTestAdapter(context, tests, true,
                    GenderHelper.fromValue(otherGender));
            testAdapter.setOnItemActionListener(new DailyTestItemListener(this));
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(testAdapter);
        }
        testAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Only the back view is handled; other ids do nothing.
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
        }
    }
}

/*
 * Two-step guide dialog that lets the user pick people tags on the first ViewPager page and event
 * tags on the second, then exposes the picks as search criteria. onCreate inflates both pages and
 * adds a page-change listener that swaps the step indicators and bottom button bars. It then fills
 * each page with toggle buttons built from the tags cached in AfterworkSearchRepository. Button
 * clicks add or remove their tag in selectedPeopleTags or selectedEventTags, and the next-step or
 * complete button is enabled only while that list is non-empty. The close, skip, next, last and
 * complete buttons move between pages or dismiss, set the exited and skipped flags that callers
 * read afterwards, and send report events.
 */
package com.eldavik.im.function.afterwork.search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.CommonAfterWorkTag;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.function.afterwork.search.AfterworkSearchRepository;
import com.eldavik.im.function.afterwork.search.condition.PurposeCriteria;
import com.eldavik.im.function.afterwork.search.condition.TagCriteria;
import com.eldavik.im.function.search.view.widget.CollapsibleBtnContainer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class AfterWorkSearchGuideDialog extends Dialog implements DialogInterface.OnCancelListener {

    @BindView(R.id.txt_complete)
    TextView txtComplete;
    @BindView(R.id.txt_skip)
    TextView txtSkip;
    @BindView(R.id.divider_bottom)
    View dividerBottom;
    @BindView(R.id.ll_step_area)
    LinearLayout llStepArea;
    @BindView(R.id.img_title_bg)
    ImageView imgTitleBg;
    @BindView(R.id.ll_people_bottom_area)
    LinearLayout llPeopleBottomArea;
    @BindView(R.id.pager_content)
    ViewPager viewPager;


    private View eventPage;

    private View peoplePage;

    private PagerAdapter pagerAdapter;

    private CollapsibleBtnContainer peopleTagContainer;

    private CollapsibleBtnContainer eventTagContainer;

    @BindView(R.id.guide_step_1)
    TextView guideStep1;
    @BindView(R.id.guide_step_2)
    TextView guideStep2;
    @BindView(R.id.ll_operate_bottom_area)
    LinearLayout llOperateBottomArea;
    @BindView(R.id.txt_next_step)
    TextView txtNextStep;

    /**
     * Outside taps do not cancel the dialog.
     */
    public AfterWorkSearchGuideDialog(@NonNull Context context) {
        super(context, R.style.CompatDialog);
        setCanceledOnTouchOutside(false);
    }

    public boolean isExited() {
        return exited;
    }

    /**
     * Set only by clickExit, so it tells a close (button, or back press on the first page) apart
     * from clickComplete, which leaves it false.
     */
    private boolean exited;

    public boolean isSkipped() {
        return skipped;
    }

    /**
     * True after clickSkip; clickNextStep and the last-step button reset it, but a back press to
     * the first page does not.
     */
    private boolean skipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_afterwork_guide);
        // Bound views must exist before initPages, which touches viewPager, guideStep1 and the
        // bottom areas.
        ButterKnife.bind(this);
        initPages();
        // Runs after initPages because the tag containers are looked up while the pages are
        // inflated.
        setupTags();
    }

    @Override
    public void onBackPressed() {
        // On the event page a back press returns to the people page; on the first page it acts
        // like the close button, including the exited flag and the cancel report.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            clickExit(findViewById(R.id.img_close));
        }
    }

    /**
     * <p>用于建立Dialog中ViewPager的Adapter，该PagerAdapter用于填充选择人物标签的内容块以及选择事件类型的内容块。</p>
     */
    private void initPages() {
        inflatePeoplePage();
        inflateEventPage();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * 处理页面切换，主要是更改底部的按钮的可见性以及上方的步骤指示器的状态。
             * @param position 被切换后的新的当前Item
             */
            @Override
            public void onPageSelected(int position) {
                guideStep1.setSelected(position == 0);
                guideStep2.setSelected(position == 1);
                llPeopleBottomArea.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                llOperateBottomArea.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed count: position 0 is the people page, 1 the event page.
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = position == 0 ? peoplePage : eventPage;
                // Each page is a single long-lived view, and adding a view that already has a
                // parent throws, so it is added only once.
                if (page.getParent() == null) container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is also the key object returned from instantiateItem.
                return view == object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // onPageSelected is not fired for the initial page, so the first step indicator is marked
        // here.
        guideStep1.setSelected(true);
    }

    private View.OnClickListener peopleTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's selected state is the toggle state; its view tag holds the
            // CommonAfterWorkTag set in addTagButtons.
            v.setSelected(!v.isSelected());
            if (v.getTag() != null) {
                if (v.isSelected()) {
                    selectedPeopleTags.add((CommonAfterWorkTag) v.getTag());
                } else {
                    // Removes the same tag object that this view added earlier.
                    selectedPeopleTags.remove(v.getTag());
                }
            }
            // Enabled only while at least one people tag is picked: picking A and B, then
            // unpicking A keeps it enabled; unpicking B as well disables it.
            txtNextStep.setEnabled(!selectedPeopleTags.isEmpty());
        }
    };

    private View.OnClickListener eventTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
            if (v.getTag() != null) {
                if (v.isSelected()) {
                    selectedEventTags.add((CommonAfterWorkTag) v.getTag());
                } else {
                    selectedEventTags.remove(v.getTag());
                }
            }
            // The same rule applies to the complete button on the event page.
            txtComplete.setEnabled(!selectedEventTags.isEmpty());
        }
    };

    private void addTagButtons(List<CommonAfterWorkTag> tags, CollapsibleBtnContainer container, View.OnClickListener clickListener) {
        // A missing tag list closes the whole guide; populateTags still goes on to its second
        // call.
        if (tags == null) {
            dismiss();
            return;
        }
        int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

        // getDimension returns pixels for the current density, and the int casts truncate, e.g.
        // 16.5 px becomes 16.
        float marginDp8 = getContext().getResources().getDimension(R.dimen.dp_8_in_xhdpi);
        int rightMarginDp8 = (int) marginDp8;
        int bottomMarginDp8 = (int) marginDp8;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (CommonAfterWorkTag tag : tags) {
            TextView textView = (TextView) inflater.inflate(R.layout.textview_after_work_full_condition, null);
            // The casts below need the container to hold margin-capable params after addView;
            // otherwise they throw ClassCastException.
            container.addView(textView, new ViewGroup.LayoutParams(wrapContent, wrapContent));
            ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).rightMargin = rightMarginDp8;
            ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).bottomMargin = bottomMarginDp8;
            textView.setText(tag.cn_name);
            // The tag object rides on the view so the shared click listener can tell which tag was
            // toggled.
            textView.setTag(tag);
            textView.setOnClickListener(clickListener);
        }
    }

    private void setupTags() {
        populateTags();
    }

    private void populateTags() {
        // People buttons use the condition tags and event buttons the recommend tags, both read
        // from the repository cache that the presenter fills before it calls showGuide.
        addTagButtons(AfterworkSearchRepository.getInstance().getConditionTags(), peopleTagContainer, peopleTagClickListener);
        addTagButtons(AfterworkSearchRepository.getInstance().getRecommendTags(), eventTagContainer, eventTagClickListener);
    }

    private void inflatePeoplePage() {
        // Both pages use one layout and differ only in their title, so each page gets its own
        // container instance.
        peoplePage = LayoutInflater.from(getContext()).inflate(R.layout.view_after_work_guide_content, null);
        ((TextView) peoplePage.findViewById(R.id.txt_content_title)).setText(R.string.after_work_guide_page_people);
        peopleTagContainer = (CollapsibleBtnContainer) peoplePage.findViewById(R.id.cbc_btn_container);
    }

    private void inflateEventPage() {
        eventPage = LayoutInflater.from(getContext()).inflate(R.layout.view_after_work_guide_content, null);
        ((TextView) eventPage.findViewById(R.id.txt_content_title)).setText(R.string.after_work_guide_page_event);
        eventTagContainer = (CollapsibleBtnContainer) eventPage.findViewById(R.id.cbc_btn_container);
    }

    @OnClick(R.id.img_close)
    void clickExit(View view) {
        dismiss();
        exited = true;
        ReportManager.getInstance().newBuilder().setCategory("afterwork").put("event", "afterwork_guide_cancel").send();
    }

    @OnClick(R.id.txt_skip)
    void clickSkip(View view) {
        // Skipping jumps to the event page without requiring any people tag.
        viewPager.setCurrentItem(1);
        skipped = true;
        ReportManager.getInstance().newBuilder().setCategory("afterwork").put("event", "afterwork_guide_skip").send();
    }

    @OnClick(R.id.txt_next_step)
    void clickNextStep(View view) {
        viewPager.setCurrentItem(1);
        skipped = false;
        ReportManager.getInstance().newBuilder().setCategory("afterwork").put("event", "afterwork_guide_next_step").send();
    }

    @OnClick(R.id.txt_complete)
    void clickComplete(View view) {
        // Leaves exited false, which marks the guide as finished.
        dismiss();
        ReportManager.getInstance().newBuilder().setCategory("afterwork").put("event", "afterwork_guide_finished").send();
    }


    public TagCriteria getPeopleFilter() {
        // Null when nothing is picked or after onCancel cleared the lists; otherwise the picked
        // tags become the criteria.
        return selectedPeopleTags != null && !selectedPeopleTags.isEmpty() ? TagCriteria.create(selectedPeopleTags) : null;
    }

    public PurposeCriteria getEventFilter() {
        return selectedEventTags != null && !selectedEventTags.isEmpty() ? PurposeCriteria.create(selectedEventTags) : null;
    }

    private List<CommonAfterWorkTag> selectedPeopleTags = new ArrayList<>();

    private List<CommonAfterWorkTag> selectedEventTags = new ArrayList<>();

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dropping both lists makes both filter getters return null after a cancel.
        selectedEventTags = null;
        selectedPeopleTags = null;
    }

    @OnClick(R.id.txt_last_step)
    public void onViewClicked() {
        // Going back to the people page clears skipped, so a later next step or skip decides it
        // again.
        viewPager.setCurrentItem(0);
        skipped = false;
    }
}

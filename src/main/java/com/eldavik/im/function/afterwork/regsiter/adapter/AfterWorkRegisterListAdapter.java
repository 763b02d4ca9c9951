/*
 * Shows the sign-up form of an after-work event as a RecyclerView list and collects the user's
 * answers from it. bindDetail flattens the detail model into ListItem wrappers in a fixed order.
 * getItemViewType maps each wrapper's runtime data class to a type number from 0 to 5, and
 * createHolder picks the matching holder. Holders write user input into their item's extras map
 * under string keys, and the required check, answer check and answer collection methods read those
 * same keys back. The keys therefore act as state shared by both sides. Profile values return
 * through onValueChanged and pictures through setQuestionPicture, and each of these redraws one
 * row.
 */
package com.eldavik.im.function.afterwork.regsiter.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.eldavik.im.R;
import com.eldavik.im.base.util.ActivityStack;
import com.eldavik.im.base.util.DateUtils;
import com.eldavik.im.base.widget.AsyncImageViewV2;
import com.eldavik.im.core.api.model.AfterWorkRegisterDetailModel;
import com.eldavik.im.core.network.model.TextEntry;
import com.eldavik.im.core.network.model.TimeRange;
import com.eldavik.im.function.afterwork.regsiter.attribute.MatchTextFormatter;
import com.eldavik.im.function.afterwork.regsiter.photo.PhotoProcessor;
import com.eldavik.im.function.profile.action.EditorManager;
import com.eldavik.im.function.profile.activity.ProfileActivity;
import com.eldavik.im.publics.dialog.BottomMenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements EditorManager.Listener so that an edited profile value can arrive in onValueChanged;
 * this class never registers itself as that listener.
 */
public class AfterWorkRegisterListAdapter extends RecyclerView.Adapter<AfterWorkRegisterListAdapter.BaseHolder> implements EditorManager.Listener {

    /**
     * One wrapper per row, in display order. A row's adapter position is its index here, and
     * setQuestionPicture and onValueChanged rely on that.
     */
    private List<ListItem> items;
    Context context;
    /**
     * Only receives setIndex with the adapter position of a text question row that wants a
     * picture. The picture itself is attached later through setQuestionPicture with a position.
     */
    private PhotoProcessor actionListener;
    /**
     * Null until setProfileEditor is called. MatchHolder.onClick uses it without a check, so it
     * must be set before a match row can be tapped.
     */
    private EditorManager profileEditor;
    /**
     * One shared rule decides whether a match value counts as filled. The holders and the
     * validation methods both use it, so the row display and the required check judge values the
     * same way.
     */
    private NumberChecker matchValidator;
    private MatchTextFormatter textFormatter;

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Starts with an empty list; rows appear only after bindDetail and a notify call from the
     * caller.
     */
    public AfterWorkRegisterListAdapter(Context context, PhotoProcessor actionListener) {
        this.context = context;
        this.actionListener = actionListener;
        this.items = new ArrayList<>();
        matchValidator = new NumberChecker();
        textFormatter = new MatchTextFormatter(context);
    }

    public void setProfileEditor(EditorManager editor) {
        this.profileEditor = editor;
    }

    /**
     * Rebuilds the rows in a fixed order: header, hint, match items, choice questions, essay
     * questions, then at most one location footer. It makes no notify call itself. The three model
     * lists are iterated without null checks, so each must be non-null, even if empty.
     */
    public void bindDetail(AfterWorkRegisterDetailModel detail) {
        // Clearing first makes a repeated call replace the rows instead of appending to them.
        clearItems();
        // The header row is added even when owner or detail is null; HeaderHolder checks each
        // before using it.
        addItem(new HeaderItem(detail.afterwork_owner, detail.afterwork));
        addItem(new HintItem());

        // 不可少的 match
        for (AfterWorkRegisterDetailModel.MatchItemModel matchItemModel : detail.match_items) {
            addItem(matchItemModel);
        }

        // 选择题
        for (AfterWorkRegisterDetailModel.AfterWorkOptionQuestionModel question : detail.choose_questions) {
            // A choice question with a null or empty option list is left out entirely, so it never
            // counts in the required check or in getSelectionAnswers.
            if (question.options != null && question.options.size() > 0) {
                addItem(question);
            }
        }

        // 文本题
        for (AfterWorkRegisterDetailModel.AfterWorkQuestionModel question : detail.essay_questions) {
            addItem(question);
        }

        // 底部
        if (detail.afterwork != null && !TextUtils.isEmpty(detail.afterwork.city) && !detail.afterwork.is_online) {
            addItem(new LocationItem(detail.afterwork.city));
        }
    }

    /**
     * Stores the picture under the key that TextQuestionHolder and getTextAnswers read, then
     * redraws that row. position must be a current index into items, or get throws.
     */
    public void setQuestionPicture(File pictureFile, int position) {
        items.get(position).extras.put("text_question_answer_picture", pictureFile);
        notifyItemChanged(position);
    }

    /**
     * Wraps the object with an empty extras map; its runtime class later decides the row type. A
     * null argument throws in the ListItem constructor because getClass is called on it.
     */
    public void addItem(Object ob) {
        items.add(new ListItem(ob));
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Maps view type numbers to layouts and holders, and the numbers must match getItemViewType.
     * Types 0 and 5 are inflated against the parent without attaching; the others are inflated
     * with no parent. An unknown type gets a bare empty View, so a holder is still returned.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                holder = new HeaderHolder(inflater.inflate(R.layout.layout_after_work_register_header, parent, false));
                break;

            case 1:
                // The hint row has no fields or behaviour, so the plain BaseHolder is enough.
                holder = new BaseHolder(inflater.inflate(R.layout.layout_after_work_register_header_hint, null));
                break;

            case 2:
                holder = new MatchHolder(inflater.inflate(R.layout.layout_after_work_register_profile_item, null));
                break;

            case 3:
                holder = new SelectionQuestionHolder(inflater.inflate(R.layout.layout_after_work_register_selection_question_item, null));
                break;

            case 4:
                holder = new TextQuestionHolder(inflater.inflate(R.layout.layout_after_work_register_text_question_item, null));
                break;

            case 5:
                holder = new FooterHolder(inflater.inflate(R.layout.layout_after_work_register_footer_item, parent, false));
                break;

            default:
                holder = new BaseHolder(new View(context));
                break;
        }
        return holder;
    }

    /**
     * Each holder first stores the ListItem through BaseHolder.bind, so its later clicks and text
     * changes write into the row it currently shows.
     */
    public void bindHolder(BaseHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Compares the exact class recorded when the item was wrapped, so a subclass of a model
        // type would not match any branch.
        Class dataClass = items.get(position).getDataClass();

        if (dataClass == HeaderItem.class) {
            return 0;
        } else if (dataClass == HintItem.class) {
            return 1;
        } else if (dataClass == AfterWorkRegisterDetailModel.MatchItemModel.class) {
            return 2;
        } else if (dataClass == AfterWorkRegisterDetailModel.AfterWorkQuestionModel.class) {
            // Essay questions are type 4 and choice questions type 3, which matches createHolder,
            // where 3 builds the selection holder and 4 the text holder.
            return 4;
        } else if (dataClass == AfterWorkRegisterDetailModel.AfterWorkOptionQuestionModel.class) {
            return 3;
        } else if (dataClass == LocationItem.class) {
            return 5;
        }

        // Any class not listed above also gets 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Updates only the first match row whose key equals the given key. The new value is kept in
     * that row's extras, not in the model, and from then on it takes precedence in the displayed
     * value and in the required check.
     */
    @Override
    public void onValueChanged(String key, String value) {
        for (ListItem item : items) {
            if (item.dataClass == AfterWorkRegisterDetailModel.MatchItemModel.class) {
                AfterWorkRegisterDetailModel.MatchItemModel matchItem = (AfterWorkRegisterDetailModel.MatchItemModel) item.data;

                // current value 更新过了，刷新界面
                if (matchItem != null && matchItem.key.equals(key)) {
                    item.extras.put("modified_current_value", value);
                    // indexOf finds this same wrapper, and its index is the row's adapter position
                    // because rows map one to one onto items.
                    notifyItemChanged(items.indexOf(item));
                    break;
                }
            }
        }
    }

    // 判断用户是否已经做了所有必须要做的事情
    public boolean isAllRequiredFilled() {
        // Stops at the first row that is not satisfied. Header, hint and footer rows always pass,
        // and with an empty list the loop never runs, so the result is true.
        for (int i = 0; i < items.size(); i++) {
            if (isRequiredSatisfied(i) == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true as soon as any row has an answer; an empty list gives false.
     */
    public boolean hasAnyAnswer() {
        boolean hasAnswer = false;
        for (int i = 0; i < items.size(); i++) {
            if (hasAnswer(i)) {
                hasAnswer = true;
                break;
            }
        }

        return hasAnswer;
    }

    // 判断该项是否已有回答
    private boolean hasAnswer(int position) {
        boolean hasAnswer = false;
        ListItem item = items.get(position);

        // The view type decides which extras key holds this row's answer.
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            // MatchHolder，看 modified_current_value 是否非 0
            Object modifiedAnswer = item.extras.get("modified_current_value");
            if (modifiedAnswer instanceof String) {
                hasAnswer = matchValidator.isNonZeroNumber((String) modifiedAnswer);
            } else {
                hasAnswer = false;
            }
        } else if (viewType == 3) {
            // SelectionHolder，看 selection_question_answer 是否存在
            if (item.extras != null && item.extras.containsKey("selection_question_answer")) {
                hasAnswer = true;
            } else {
                hasAnswer = false;
            }
        } else if (viewType == 4) {
            // TextHolder，看 text_question_answer_text 是否非空
            if (item.extras == null || !item.extras.containsKey("text_question_answer_text")) {
                hasAnswer = false;
            } else {
                Object answer = item.extras.get("text_question_answer_text");
                // Binding the row writes an empty string under this key, since setText fires
                // afterTextChanged. Presence alone is therefore not enough, and the text must also
                // be non-empty.
                hasAnswer = answer instanceof String && !TextUtils.isEmpty((String) answer);
            }
        }

        return hasAnswer;
    }

    /**
     * Decides, per row type, whether the row's requirement is met. For a match row, an edited
     * value in extras replaces the model's current_value, so a model value that fails
     * isNonZeroNumber stops mattering once the editor has supplied one that passes.
     */
    private boolean isRequiredSatisfied(int position) {
        boolean result = false;

        ListItem item = items.get(position);

        int viewType = getItemViewType(position);
        if (viewType == 0 || viewType == 1 || viewType == 5) {
            // 这三种都不需要操作，无视
            result = true;
        } else if (viewType == 2) {
            // MatchHolder，看 modified_current_value 是否非 0
            if (item.data instanceof AfterWorkRegisterDetailModel.MatchItemModel) {
                AfterWorkRegisterDetailModel.MatchItemModel matchData = (AfterWorkRegisterDetailModel.MatchItemModel) item.data;
                Object modifiedAnswer = item.extras.get("modified_current_value");
                if (modifiedAnswer instanceof String) {
                    result = matchValidator.isNonZeroNumber((String) modifiedAnswer);
                } else {
                    result = matchValidator.isNonZeroNumber(matchData.current_value);
                }
            } else {
                // Type 2 is derived from the MatchItemModel class itself, so a type 2 row whose
                // data is something else breaks that mapping.
                throw new AssertionError();
            }
        } else if (viewType == 3) {
            // SelectionHolder，看 selection_question_answer 是否存在
            if (item.extras != null && item.extras.containsKey("selection_question_answer")) {
                result = true;
            }
        } else if (viewType == 4) {
            // TextHolder，看 text_question_answer_text 是否非空
            if (item.extras != null && item.extras.containsKey("text_question_answer_text")) {
                Object answer = item.extras.get("text_question_answer_text");
                if (answer instanceof String && !TextUtils.isEmpty((String) answer)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Returns one TimeRange per choice question that has a selection, pairing the question id with
     * the chosen option id. Unanswered questions are skipped, so the list can be shorter than the
     * number of choice rows.
     */
    public List<TimeRange> getSelectionAnswers() {
        List<TimeRange> timeRanges = new ArrayList<>();

        for (ListItem item : items) {
            if (item.data instanceof AfterWorkRegisterDetailModel.AfterWorkOptionQuestionModel) {
                long questionId = ((AfterWorkRegisterDetailModel.AfterWorkOptionQuestionModel) item.data).id;
                if (item.extras != null && item.extras.containsKey("selection_question_answer") && item.extras.get("selection_question_answer") != null) {
                    // The stored value is the Long tag of the tapped option view, so this cast
                    // unboxes it; a value of any other type would fail here.
                    long answer = (long) item.extras.get("selection_question_answer");
                    timeRanges.add(new TimeRange(questionId, answer));
                }
            }
        }

        return timeRanges;
    }

    /**
     * Unlike the selection answers, every essay question yields an entry, with a null text or path
     * when nothing was given. The text can be an empty string if the row was bound but nothing was
     * typed.
     */
    public List<TextEntry> getTextAnswers() {
        List<TextEntry> answers = new ArrayList<>();

        for (ListItem item : items) {
            if (item.data instanceof AfterWorkRegisterDetailModel.AfterWorkQuestionModel) {
                TextEntry entry;
                long questionId = ((AfterWorkRegisterDetailModel.AfterWorkQuestionModel) item.data).id;

                String answerString = null;
                String answerPicturePath = null;
                if (item.extras != null) {
                    if (item.extras.containsKey("text_question_answer_text")) {
                        answerString = (String) item.extras.get("text_question_answer_text");
                    }
                    if (item.extras.containsKey("text_question_answer_picture")) {
                        // getPath keeps the path as the File was constructed, while the row
                        // preview builds its URI from the absolute path.
                        answerPicturePath = ((File) item.extras.get("text_question_answer_picture")).getPath();
                    }
                }

                entry = new TextEntry(questionId, answerString, answerPicturePath);
                answers.add(entry);
            }
        }

        return answers;
    }

    // 活动信息
    class HeaderHolder extends BaseHolder {
        @BindView(R.id.after_work_image)
        AsyncImageViewV2 afterWorkBackground;

        @BindView(R.id.after_work_title)
        TextView afterWorkTitle;

        @BindView(R.id.publisher_avatar)
        AsyncImageViewV2 publisherAvatar;

        @BindView(R.id.publisher_user_name)
        TextView publisherUserName;

        @BindView(R.id.after_work_publisher_layout)
        LinearLayout publisherLayout;

        @BindView(R.id.after_work_time_layout)
        LinearLayout timeLayout;

        @BindView(R.id.after_work_location_layout)
        LinearLayout locationLayout;

        @BindView(R.id.after_work_time)
        TextView timeText;

        @BindView(R.id.after_work_location)
        TextView locationText;

        /**
         * ButterKnife.bind fills the annotated view fields and attaches the publisher click; it
         * must run before bind touches those fields.
         */
        HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.after_work_publisher_layout)
        void onPublisherInfoClicked() {
            HeaderItem dataItem = (HeaderItem) this.item.data;
            if (dataItem != null && dataItem.owner != null) {
                ProfileActivity.start(context, dataItem.owner.uuid);
            }
        }

        @Override
        public void bind(ListItem item) {
            super.bind(item);
            HeaderItem dataItem = (HeaderItem) this.item.data;
            // With no event detail, only the publisher part below is updated, so the image, title,
            // time and location views keep whatever an earlier bind set on this recycled holder.
            if (dataItem.detail != null) {

                // An empty url leaves the current image as it is instead of loading an empty Uri.
                if (!TextUtils.isEmpty(dataItem.detail.url)) {
                    this.afterWorkBackground.loadUri(Uri.parse(dataItem.detail.url));
                }

                this.afterWorkTitle.setText(dataItem.detail.title);

                boolean isOnline = dataItem.detail.is_online;
                // An online event hides the time row, but the time string is still built and set
                // below.
                timeLayout.setVisibility(isOnline ? View.GONE : View.VISIBLE);

                // convert timestamp from second to ms
                long startTime = dataItem.detail.start_time * 1000L;
                long endTime = dataItem.detail.end_time * 1000L;

                // When both ends fall on the same day, the end shows only its time: the start date
                // and time, a dash, then just the end time. Otherwise the end repeats the full
                // date and time.
                boolean brief = DateUtils.isSameDay(startTime, endTime);
                StringBuilder timeString = new StringBuilder(DateUtils.formatDateTime(startTime));
                timeString.append(" - ");
                if (brief) {
                    timeString.append(DateUtils.formatTime(endTime));
                } else {
                    timeString.append(DateUtils.formatDateTime(endTime));
                }

                this.timeText.setText(timeString.toString());

                // There are three cases: an offline event with a location shows that location, an
                // online event shows a fixed online label, and an offline event without a location
                // hides the row.
                if (!isOnline && !TextUtils.isEmpty(dataItem.detail.location)) {
                    this.locationLayout.setVisibility(View.VISIBLE);
                    this.locationText.setText(dataItem.detail.location);
                } else if (isOnline) {
                    this.locationLayout.setVisibility(View.VISIBLE);
                    this.locationText.setText("线上活动");
                } else {
                    this.locationLayout.setVisibility(View.GONE);
                }
            }

            if (dataItem.owner != null) {
                // The avatar_url is parsed only when it is present, like the background url.
                if (!TextUtils.isEmpty(dataItem.owner.avatar_url)) {
                    this.publisherAvatar.loadUri(Uri.parse(dataItem.owner.avatar_url));
                }
                this.publisherUserName.setText(dataItem.owner.nick_name);
            }
        }
    }

    /**
     * Bundles owner and detail so the header is a single row; its class selects view type 0.
     */
    private static class HeaderItem {
        AfterWorkRegisterDetailModel.AfterWorkOwnerModel owner;
        AfterWorkRegisterDetailModel.AfterWorkDetailModel detail;

        HeaderItem(AfterWorkRegisterDetailModel.AfterWorkOwnerModel owner, AfterWorkRegisterDetailModel.AfterWorkDetailModel detail) {
            this.owner = owner;
            this.detail = detail;
        }
    }

    /**
     * Carries no data; only its class matters, and it selects view type 1.
     */
    private static class HintItem {

    }

    // 匹配度
    class MatchHolder extends BaseHolder implements View.OnClickListener {
        @BindView(R.id.required_label)
        TextView requiredLabel;

        @BindView(R.id.after_work_required_profile_title)
        TextView requiredTitle;

        @BindView(R.id.after_work_required_my_description)
        TextView myDescription;

        MatchHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private Spannable formatMatchText(String key, String type, List<String> range) {
            return textFormatter.formatRequirement(key, type, range);
        }

        private boolean isValueValid(AfterWorkRegisterDetailModel.MatchItemModel matchItem) {
            return matchValidator.isNonZeroNumber(matchItem.current_value);
        }

        /**
         * An edited value stored by onValueChanged replaces the model value before formatting.
         */
        private Spannable formatValue(String type, String value) {
            if (item.extras != null && item.extras.containsKey("modified_current_value")) {
                value = (String) item.extras.get("modified_current_value");
            }
            return textFormatter.formatCurrentValue(type, value);
        }

        @Override
        public void bind(ListItem item) {
            super.bind(item);
            AfterWorkRegisterDetailModel.MatchItemModel matchData = (AfterWorkRegisterDetailModel.MatchItemModel) this.item.data;

            this.requiredTitle.setText(formatMatchText(matchData.key, matchData.type, matchData.require));

            this.myDescription.setText(formatValue(matchData.key, matchData.current_value));

            // Validity is judged on the model's current_value only, so a row edited through
            // onValueChanged still keeps its click listener.
            if (isValueValid(matchData)) {
                // 数值有值时，不能修改
                this.myDescription.setClickable(false);
            } else {
                // 否则，它是一个可以点击的编辑入口
                this.myDescription.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            AfterWorkRegisterDetailModel.MatchItemModel matchData = (AfterWorkRegisterDetailModel.MatchItemModel) this.item.data;
            profileEditor.startEditing(matchData.key, null);
        }
    }

    /**
     * Shows a question with one tappable view per option. A tap stores that option's id in extras
     * and redraws the options, so only the chosen one is shown as selected.
     */
    class SelectionQuestionHolder extends BaseHolder implements View.OnClickListener {

        @BindView(R.id.required_label)
        TextView requiredLabel;

        @BindView(R.id.question_title)
        TextView questionTitle;

        @BindView(R.id.question_selection_layout)
        LinearLayout questionSelectionLayout;

        SelectionQuestionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(ListItem item) {
            super.bind(item);
            AfterWorkRegisterDetailModel.AfterWorkOptionQuestionModel data = (AfterWorkRegisterDetailModel.AfterWorkOptionQuestionModel) this.item.data;
            this.questionTitle.setText(data.question);

            renderOptions();
        }

        private void renderOptions() {
            AfterWorkRegisterDetailModel.AfterWorkOptionQuestionModel data = (AfterWorkRegisterDetailModel.AfterWorkOptionQuestionModel) this.item.data;

            // Emptying the container first is needed because a recycled holder still holds the
            // option views of the question it showed before.
            this.questionSelectionLayout.removeAllViews();
            for (AfterWorkRegisterDetailModel.AfterWOrkOptionModel optionModel : data.options) {
                LinearLayout optionLayout = (LinearLayout) LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.after_work_register_question_option, this.questionSelectionLayout, false);
                ((TextView) optionLayout.findViewById(R.id.text)).setText(optionModel.content);
                // The option id becomes the view tag, and onClick reads it back as the answer, so
                // it must box to a Long to be accepted.
                optionLayout.setTag(optionModel.id);

                // The stored answer is compared with the boxed option id by equals, so both must
                // be Long to match. For example, a stored 7L selects only the option whose id is
                // 7.
                if (this.item.extras.containsKey("selection_question_answer")) {
                    if (this.item.extras.get("selection_question_answer").equals(optionModel.id)) {
                        optionLayout.setSelected(true);
                    } else {
                        optionLayout.setSelected(false);
                    }
                } else {
                    optionLayout.setSelected(false);
                }

                optionLayout.setOnClickListener(this);

                this.questionSelectionLayout.addView(optionLayout);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof Long) {
                // Only this row is redrawn, directly through renderOptions, without a
                // notifyItemChanged call.
                this.item.extras.put("selection_question_answer", v.getTag());
                renderOptions();
            }
        }
    }

    /**
     * Shows an essay question with a text answer and an optional picture; every edit is copied
     * into the row's extras as it happens.
     */
    class TextQuestionHolder extends BaseHolder implements TextWatcher {

        @BindView(R.id.required_label)
        TextView requiredLabel;

        @BindView(R.id.question_title)
        TextView questionTitle;

        @BindView(R.id.question_answer_text)
        EditText questionAnswerText;

        @BindView(R.id.question_to_add_image)
        ImageView questionToAddImage;

        @BindView(R.id.question_added_image)
        AsyncImageViewV2 questionAddedImage;

        @BindView(R.id.question_answer_text_count)
        TextView questionAnswerTextCount;

        TextQuestionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The watcher is added once per holder, not once per bind. It writes through
            // this.item, so it always targets the row bound most recently.
            this.questionAnswerText.addTextChangedListener(this);
        }

        @Override
        public void bind(ListItem item) {
            // super.bind must come first: setText below fires afterTextChanged, which writes into
            // this.item, and without this order the previous row's answer would be overwritten.
            super.bind(item);

            AfterWorkRegisterDetailModel.AfterWorkQuestionModel data = (AfterWorkRegisterDetailModel.AfterWorkQuestionModel) this.item.data;

            this.questionTitle.setText(data.text);

            boolean hasPicture = true;
            // Whether the key is present, not whether its value is non-null, decides which image
            // view is shown.
            if (!this.item.extras.containsKey("text_question_answer_picture")) {
                hasPicture = false;
            }

            this.questionToAddImage.setVisibility(hasPicture ? View.GONE : View.VISIBLE);
            this.questionAddedImage.setVisibility(hasPicture ? View.VISIBLE : View.GONE);

            if (hasPicture && this.item.extras.get("text_question_answer_picture") != null) {
                // The picture is loaded through a file scheme URI built from the absolute path.
                String path = "file://" + ((File) this.item.extras.get("text_question_answer_picture")).getAbsolutePath();
                questionAddedImage.loadImage(path);
            }

            String answerText = (String) this.item.extras.get("text_question_answer_text");
            if (answerText == null) {
                answerText = "";
            }
            // This fires afterTextChanged, which stores the same text back, so an unanswered row
            // ends up holding an empty string under the answer key.
            this.questionAnswerText.setText(answerText);
            // The counter shows the length against 200; for example, 12 characters give 12/200.
            // Nothing here enforces that limit.
            this.questionAnswerTextCount.setText(answerText.length() + "/" + 200);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change overwrites the stored answer with the full current text.
            this.item.extras.put("text_question_answer_text", s.toString());
            this.questionAnswerTextCount.setText(s.length() + "/" + 200);
        }

        @OnClick(R.id.question_to_add_image)
        void onAddImageClicked(View v) {
            requestImagePick();
        }

        @OnClick(R.id.question_added_image)
        void onAddedImageClicked(View v) {
            // Shows a one-item bottom menu. Its delete action removes the picture from this row's
            // extras and redraws the row, which swaps the view back to the add image button.
            new BottomMenuDialog.BottomMenuBuilder()
                    .addItem(new BottomMenuDialog.MenuItem(context.getString(R.string.action_info_delete), context.getResources().getColor(R.color.accent_red), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when delete is tapped, not when the menu
                            // opened, and is then used both to find the row and to redraw it.
                            ListItem questionItem = items.get(getAdapterPosition());
                            questionItem.extras.remove("text_question_answer_picture");
                            notifyItemChanged(getAdapterPosition());
                        }
                    }))
                    .show(context);
        }

        /**
         * Does nothing unless ActivityStack finds an activity for this view's context. Otherwise
         * it only passes the row's adapter position to the PhotoProcessor.
         */
        private void requestImagePick() {
            if (ActivityStack.getActivity(itemView.getContext()) == null) {
                return;
            }

            int adapterPosition = getAdapterPosition();
            actionListener.setIndex(adapterPosition);
        }
    }

    /**
     * Shows a location tip built from the city through an HTML formatted string resource.
     */
    class FooterHolder extends BaseHolder {
        @BindView(R.id.tv_location_tips)
        TextView locationTipsView;

        public FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(ListItem item) {
            super.bind(item);
            LocationItem data = (LocationItem) this.item.data;

            // From Android N onward, the fromHtml overload that takes flags is used, with 0
            // selecting legacy mode; older versions only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locationTipsView.setText(android.text.Html.fromHtml(context.getString(R.string.text_afterwork_loaction_tips, data.city), 0));
            } else {
                locationTipsView.setText(android.text.Html.fromHtml(context.getString(R.string.text_afterwork_loaction_tips, data.city)));
            }
        }
    }

    /**
     * Holds the ListItem bound last; subclasses call super.bind first so that item is set before
     * they read it.
     */
    protected class BaseHolder extends RecyclerView.ViewHolder {
        ListItem item;

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public void bind(ListItem item) {
            this.item = item;
        }
    }

    /**
     * Wraps one row's model together with its runtime class and a mutable extras map. User input
     * lives in that map under string keys, and the model itself is left unchanged.
     */
    public static class ListItem {
        Object data;
        Class dataClass;
        Map<String, Object> extras;

        public ListItem(Object data) {
            this.data = data;
            // Calling getClass here makes null data throw as soon as it is wrapped.
            this.dataClass = data.getClass();
            this.extras = new HashMap<>();
        }

        public Class getDataClass() {
            return dataClass;
        }
    }

    /**
     * Carries the city for the footer row; its class selects view type 5.
     */
    private static class LocationItem {
        public String city;

        public LocationItem(String city) {
            this.city = city;
        }
    }
}

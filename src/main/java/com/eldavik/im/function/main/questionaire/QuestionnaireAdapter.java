/*
 * Presents a list of questions as an expandable list, with one group row per question title and
 * one child row per option, and writes the user's choices straight back into the option objects.
 * The list given to setQuestions is kept by reference, so selections and typed extra text are
 * visible to whoever owns that list without any copy-back step. Each row's view holder is stored
 * as the view's tag, which is how a recycled view finds its holder again. Child holders remember
 * the positions they were last bound to, and they look the option up again through getOption on
 * every click or text change.
 */
package com.eldavik.im.function.main.questionaire;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavik.im.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Starts empty so that the count methods work before setQuestions is called.
     */
    private List<SingleQuestionModel> questions = new ArrayList<>();

    public QuestionnaireAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects each question's options list to be non-null; getOption checks for null, but this
        // count does not.
        return questions.get(groupPosition).options.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition << childPosition + 6;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public SingleQuestionModel getQuestion(int questionIndex) {
        return questions.get(questionIndex);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getQuestion(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getOption(groupPosition, childPosition);
    }

    /**
     * Returns null instead of throwing when either index is out of range or the question has no
     * options; for example, child 3 of a question with three options gives null because index 3 is
     * past the end.
     */
    public SingleQuestionModel.OptionModel getOption(int groupPosition, int childPosition) {
        if (groupPosition >= 0 && groupPosition < questions.size()
                && childPosition >= 0 && questions.get(groupPosition).options != null
                && childPosition < questions.get(groupPosition).options.size()) {
            return questions.get(groupPosition).options.get(childPosition);
        }
        return null;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        QuestionnaireAdapter.GroupViewHolder holder;
        // A view without a tag was not built by one of these holders, so a new holder and view are
        // made instead of casting the tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new QuestionnaireAdapter.GroupViewHolder();
            convertView = holder.getItemView();
        } else {
            holder = (QuestionnaireAdapter.GroupViewHolder) convertView.getTag();
        }
        // Binds on every call, because a recycled view may still be showing another question.
        holder.bind(questions.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        QuestionnaireAdapter.ChildViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new QuestionnaireAdapter.ChildViewHolder();
            convertView = holder.getItemView();
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.bind(groupPosition, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Option rows are not list-selectable; taps are handled by each row's own click listener
        // instead.
        return false;
    }

    /**
     * Keeps the caller's list itself, not a copy; a null list becomes empty, so getGroupCount
     * returns 0.
     */
    public void setQuestions(List<SingleQuestionModel> questions) {
        if (questions == null) {
            this.questions = new ArrayList<>();
        } else {
            this.questions = questions;
        }
        notifyDataSetChanged();
    }

    /**
     * Group row whose whole inflated layout is the title TextView.
     */
    private class GroupViewHolder implements View.OnClickListener {
        TextView titleText;

        public GroupViewHolder() {
            titleText = (TextView) LayoutInflater.from(context).inflate(R.layout.questionnaire_group_item, null);
            titleText.setTag(this);
            // Registering a listener makes the title clickable, so taps on it are taken by this
            // holder's empty onClick.
            titleText.setOnClickListener(this);
        }

        public View getItemView() {
            return titleText;
        }

        public void bind(SingleQuestionModel question) {
            titleText.setText(question.question);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Child row for one option: it shows the option text and a selected marker, and for editable
     * options a text box whose content is saved as the option's extra.
     */
    private class ChildViewHolder implements TextWatcher, View.OnClickListener {

        private TextView contentText;
        private EditText extraEdit;
        private ImageView selectedIcon;
        private RelativeLayout extraLayout;
        private View itemView;
        private TextView countText;
        /**
         * These positions identify the option this row was last bound to; clicks and text changes
         * resolve the option from them.
         */
        private int groupPosition;
        private int childPosition;

        public ChildViewHolder() {
            itemView = LayoutInflater.from(context).inflate(R.layout.questionnaire_child_item, null);
            itemView.setTag(this);
            contentText = (TextView) itemView.findViewById(R.id.question_content);
            selectedIcon = (ImageView) itemView.findViewById(R.id.img_selected);
            extraEdit = (EditText) itemView.findViewById(R.id.edt_other);
            // The watcher is added once per holder, so it stays attached while the row is rebound
            // to other options.
            extraEdit.addTextChangedListener(this);
            extraLayout = (RelativeLayout) itemView.findViewById(R.id.rl_more);
            countText = (TextView) itemView.findViewById(R.id.txt_text_count);
            itemView.setOnClickListener(this);
        }

        public View getItemView() {
            return itemView;
        }

        public void bind(int groupPosition, int childPosition) {
            // Positions are set before render because render's setText on the edit box fires
            // afterTextChanged, which saves the text into whichever option these fields point at.
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            SingleQuestionModel.OptionModel option = getOption(groupPosition, childPosition);
            // Out-of-range positions leave the row showing whatever it last rendered.
            if (option != null) {
                render(option);
            }
        }

        private void render(SingleQuestionModel.OptionModel optionModel) {
            // The extra box appears only when the option is both editable and selected, and it is
            // filled from the saved extra.
            if (optionModel.editable && optionModel.isSelected()) {
                extraLayout.setVisibility(View.VISIBLE);
                extraEdit.setText(optionModel.getExtra());
            } else {
                extraLayout.setVisibility(View.GONE);
            }

            if (optionModel.isSelected()) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }
            // Selected options use the highlight text color and the others use the normal color.
            if(optionModel.isSelected()){
                contentText.setTextColor(0xff4791ff);
            } else {
                contentText.setTextColor(0xff4b4b4b);
            }
            contentText.setText(optionModel.option);
        }
        
        @Override
        public void onClick(View v) {
            SingleQuestionModel.OptionModel option = getOption(groupPosition, childPosition);
            if (option != null) {
                SingleQuestionModel question = getQuestion(groupPosition);
                // On a single-choice question every other option is cleared and this one is set,
                // so tapping an already selected option keeps it selected; the whole list is
                // redrawn because sibling rows change too. Any other select_type value toggles
                // only this option and redraws only this row.
                if(question.select_type == SingleQuestionModel.SELECT_TYPE_SINGLE){
                    for(SingleQuestionModel.OptionModel _option : question.options ){
                        if(_option != option){
                            _option.setSelected(false);
                        }
                    }
                    option.setSelected(true);
                    notifyDataSetChanged();
                } else {
                    option.setSelected(!option.isSelected());
                    render(option);
                }
                if (option.editable && option.isSelected()) {
                    // Posting runs the focus and keyboard request after the pending redraw has
                    // made the edit box visible; "input_method" is the input method service name
                    // and flag 1 is InputMethodManager.SHOW_IMPLICIT.
                    extraEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            extraEdit.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService("input_method");
                            inputManager.showSoftInput(extraEdit, 1);
                        }
                    });
                } else {
                    // Otherwise focus moves off any edit box onto the row's extra layout, and the
                    // keyboard is hidden for this row's window.
                    extraLayout.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService("input_method");
                    inputManager.hideSoftInputFromWindow(getItemView().getWindowToken(), 0);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length against 20; for example, 7 typed characters display as
            // 7/20.
            countText.setText(extraEdit.getText().length() + "/20");
            SingleQuestionModel.OptionModel option = getOption(groupPosition, childPosition);
            if (option != null) {
                // Every edit, including the setText made in render, is copied into the option's
                // extra.
                option.setExtra(s.toString());
            }
        }
    }

}

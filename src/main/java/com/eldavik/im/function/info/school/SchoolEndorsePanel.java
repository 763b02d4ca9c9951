/*
 * Builds a panel listing endorsed school entries that are not yet in the user's list, each row
 * showing its counts, details and an add button. showEndorses filters the entries against the
 * current schools, then rebuilds every row from scratch and hides the whole panel when none are
 * left. A click on a row's add button passes that row's model to the OnAddListener. The click
 * calls the listener directly, so setOnAddListener is expected to be called before rows are shown.
 */
package com.eldavik.im.function.info.school;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.api.model.GetCertificationResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 背书panel.
 */

public class SchoolEndorsePanel {

    /** 背书条目的容器. */
    private LinearLayout contentLayout;
    /**
     * Replaced on every showEndorses call, with one holder per shown row.
     */
    private List<EndorseItemHolder> holders;
    private TextView titleView;
    private View panelView;
    private OnAddListener listener;

    /** 获取顶层view. */
    public View getView(){
        return panelView;
    }

    /**
     * 构造方法.
     *
     * @param panel panelView
     */
    public SchoolEndorsePanel(View panel){
        // The given view must contain the content area and title views; it is also the view whose
        // visibility showEndorses switches.
        this.panelView = panel;
        contentLayout = (LinearLayout)panelView.findViewById(R.id.ll_back_content_area);
        titleView = (TextView)panelView.findViewById(R.id.txt_endorse_title);
    }

    /** 创建 itemHolder. */
    protected EndorseItemHolder createItemHolder(Context context){
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent; showEndorses supplies match-parent width and wrap-content
        // height when adding the row.
        return new EndorseItemHolder(mInflater.inflate(R.layout.item_school_back,null));
    }

    /**
     * 背书item的添加监听.
     */
    public interface OnAddListener{
        /** 返回是否已添加 */
        boolean onAddClick(GetCertificationResponse.CertificationSchoolLevelModel model);
    }

    public void setOnAddListener(OnAddListener l){
        this.listener = l;
    }

    public void showEndorses(List<GetCertificationResponse.CertificationSchoolLevelModel> endorses,
                             List<School> currentSchool){
        if(endorses == null || panelView == null || panelView.getContext() == null){
            return;
        }
        // Works on a copy, so removing matched entries leaves the caller's list unchanged.
        List<GetCertificationResponse.CertificationSchoolLevelModel> endorseList = new ArrayList<>(endorses);
        //用当前已有的内容去删减endorses列表
        if(currentSchool != null){
            // i only advances when nothing was removed, so the entry that moves into slot i is
            // checked next. Example: [A,B,C] against schools A and B removes A, then B at i = 0,
            // then keeps C and ends.
            for(int i = 0;i < endorseList.size();){
                //标记这一次是否移除了东西,如果这一次没有移除东西,就把i++
                boolean haveRemoved = false;
                for(School currentEdu : currentSchool){
                    if(matches(endorseList.get(i),currentEdu)){
                        endorseList.remove(i);
                        haveRemoved = true;
                        //结束内部循环,从当前坐标继续循环
                        break;
                    }
                }
                if(!haveRemoved){
                    i++;
                }
            }
        }
        //动态设置标题
        titleView.setText(panelView.getContext()
                .getString(R.string.endorse_activity_endorse_title2,
                        panelView.getContext().getString(R.string.info_school)));

        // Old rows are always cleared, so repeated calls never stack rows.
        contentLayout.removeAllViews();
        holders = new ArrayList<>(endorseList.size());
        // Sets the panel's visibility every time, so the result decides whether the panel shows,
        // whatever visibility was set on it earlier.
        if(endorseList.isEmpty()){
            //如果没有就隐藏布局
            panelView.setVisibility(View.GONE);
        }else{
            panelView.setVisibility(View.VISIBLE);
            for(GetCertificationResponse.CertificationSchoolLevelModel needAdd : endorseList){
                EndorseItemHolder holder = createItemHolder(panelView.getContext());
                holders.add(holder);
                contentLayout.addView(holder.getView(),new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.bind(needAdd);
            }
        }
    }

    /**
     * 比较是否重复.
     *
     * @param endorse 背书条目
     * @param edu 当前已有的学校
     * @return true if重复了 else false
     */
    private boolean matches(GetCertificationResponse.CertificationSchoolLevelModel endorse, School edu){
        // Both years and the education level must be equal. Name and profession must each be equal
        // or both empty, so null and "" count as the same.
        return endorse.entrance_year == edu.entrance_year && endorse.graduate_year == edu.graduate_year &&
                endorse.education_background == edu.education_background &&
                ((endorse.name != null && endorse.name.equals(edu.name)) || (TextUtils.isEmpty(endorse.name) && TextUtils.isEmpty
                        (edu.name)))
                &&
                ((endorse.profession != null && endorse.profession.equals(edu.profession)) || (TextUtils.isEmpty
                        (endorse.profession) && TextUtils.isEmpty(edu.profession)));
    }

    private class EndorseItemHolder{

        private final TextView nameView;
        private final TextView majorView;
        private final TextView yearView;
        private TextView contentView;
        private TextView countView;

        private View itemView;
        private GetCertificationResponse.CertificationSchoolLevelModel model;

        public EndorseItemHolder(View view){
            this.itemView = view;
            contentView = (TextView)itemView.findViewById(R.id.txt_back_content);
            countView = (TextView)itemView.findViewById(R.id.txt_endorse_count);
            nameView = (TextView) view.findViewById(R.id.name);
            majorView = (TextView) view.findViewById(R.id.major_and_education_level);
            yearView = (TextView) view.findViewById(R.id.education_year);
            this.itemView.findViewById(R.id.img_add_to_show)
                    .setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            // Passes the model from the latest bind; the listener's return value
                            // is not used here.
                            listener.onAddClick(model);
                        }
                    });
        }

        public View getView(){
            return itemView;
        }

        /** 绑定信息. */
        public void bind(GetCertificationResponse.CertificationSchoolLevelModel endorse) {
            // The model is kept so the add button reports this row's entry; the count line formats
            // up_count and down_count through a string resource.
            this.model = endorse;
            String endorseContentFormat = itemView.getContext()
                    .getString(R.string.profile_authentication_detail_content,endorse.up_count,endorse.down_count);
            countView.setText(endorseContentFormat);
            nameView.setText(endorse.name);

            // Builds the same major/level text as the fragment's school rows: profession and level
            // joined by " | ", or whichever of the two is present.
            String part1 = null;
            if (!TextUtils.isEmpty(endorse.profession)) {
                if (School.isLegalEducationLevel(endorse.education_background)) {
                    part1 = endorse.profession + " | " + School.getEducationLevelString(endorse.education_background);
                } else {
                    part1 = endorse.profession;
                }
            } else {
                if (School.isLegalEducationLevel(endorse.education_background)) {
                    part1 = School.getEducationLevelString(endorse.education_background);
                }
            }

            if (!TextUtils.isEmpty(part1)) {
                majorView.setVisibility(View.VISIBLE);
                majorView.setText(part1);
            } else {
                majorView.setVisibility(View.GONE);
            }

            // An entrance year of 0 hides the year line, as in the fragment's rows.
            if (endorse.entrance_year != 0) {
                yearView.setVisibility(View.VISIBLE);
                yearView.setText(endorse.entrance_year + "-" + endorse.graduate_year);
            } else {
                yearView.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Form screen that builds one School and returns it as the activity result. The school name comes
 * from the launching intent; the user picks the education level and the study years, and types the
 * major. onCreate binds the views, reads the name in onInitViews, then attaches listeners and sets
 * defaults in onLoadData. The picker dialogs and the text watcher write into the public fields,
 * and the save click copies those fields into the School. The toolbar back button and the system
 * back button both return RESULT_CANCELED with no data.
 */
package com.eldavik.im.function.info.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldavik.im.R;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.function.info.BottomDoublePickerDialog;
import com.eldavik.im.function.info.BottomPickerDialog;
import com.eldavik.im.function.info.widget.InfoItemView;
import com.eldavik.im.publics.widget.TextLengthWatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AddNewSchoolActivity extends com.eldavik.im.core.component.BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar_back)
    View backButton;
    @BindView(R.id.toolbar_save)
    TextView saveButton;
    @BindView(R.id.toolbar_title)
    TextView titleText;
    @BindView(R.id.add_school_education_level)
    InfoItemView editEducation;
    @BindView(R.id.add_school_study_year)
    InfoItemView editYear;
    @BindView(R.id.add_school_major)
    InfoItemView editMajor;
    @BindView(R.id.add_school_major_edit_text)
        EditText majorEditText;
    @BindView(R.id.add_school_major_edit_text_limit)
        TextView majorEditTextLimit;

    /**
     * Zero means the year has not been picked yet; the year dialog then falls back to the current
     * year, and to the start year plus four for the end year.
     */
    public int entranceYear = 0;
    public int graduateYear = 0;
    /**
     * Stays null until the text watcher first fires, so saving without typing leaves the
     * profession null.
     */
    public String major;
    /**
     * Holds an id from School.EDUCATION_LIST, not a list position; onLoadData sets it to the id of
     * the second entry.
     */
    public int educationLevel;
    public  String schoolName;
    public String schoolNameCn;
    public String schoolNameEn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_add_new_school);
        // Binding must come before onLoadData; otherwise the view fields it uses would still be
        // null.
        ButterKnife.bind(this);
        onInitViews();
        onLoadData();
    }
    @Override
    public void onLoadData() {
        super.onLoadData();
        saveButton.setText(R.string.action_info_done);
        titleText.setText(R.string.edit_profile_add_school_title);
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        editEducation.setOnClickListener(this);
        editYear.setOnClickListener(this);
        // The superclass watcher runs first. The override then caps the major at 100 characters,
        // updates the "n/100" counter and mirrors the text into major.
        majorEditText.addTextChangedListener(new TextLengthWatcher(this, 100, majorEditText,false) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Text over 100 characters is cut to its first 100 and written back. For example,
                // pasting 120 characters leaves 100 and shows 100/100. Because setText fires this
                // watcher again, the second pass takes the else branch with exactly 100
                // characters.
                if(s.length() > 100){
                    String major = s.subSequence(0,100).toString();
                    majorEditText.setText(major);
                    majorEditTextLimit.setText(String.format(Locale.getDefault(),"%d/%d", 100,100));
                    AddNewSchoolActivity.this.major = major;
                }else {
                    // Empty text clears the counter instead of showing 0/100.
                    if(s.length() > 0){
                        majorEditTextLimit.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), 100));
                    }else {
                        majorEditTextLimit.setText("");
                    }
                    AddNewSchoolActivity.this.major = s.toString();
                }
            }
        });

        // The default level is list position 1, which is id 2. It is shown before the user picks
        // anything.
        educationLevel = School.EDUCATION_LIST.get(1).id;
        editEducation.setText(School.EDUCATION_LIST.get(1).value);
    }

    @Override
    public void onInitViews() {
        schoolNameCn = getIntent().getStringExtra("school_name_cn");
        schoolNameEn = getIntent().getStringExtra("school_name_en");
        // The Chinese name is preferred. The English name is used only when the Chinese extra is
        // null or empty, so schoolName is null if both extras are missing.
        if(!TextUtils.isEmpty(schoolNameCn)){
            schoolName = schoolNameCn;
        }else{
            schoolName = schoolNameEn ;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, which finishes the activity, so the caller sees it as
        // cancelled.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.toolbar_save:
                // If the year dialog was never confirmed, both years stay 0. The School's id is
                // left at 0.
                School school = new School();
                school.name = schoolName;
                school.entrance_year = entranceYear;
                school.graduate_year = graduateYear;
                school.education_background = educationLevel;
                school.profession = major;
                Intent intent=new Intent();
                // The cast picks the putExtra(String, Parcelable) overload. School is also
                // Serializable, so without the cast the call would be ambiguous.
                intent.putExtra("result_tag", (Parcelable) school);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.add_school_education_level:
                // The picker receives an id. A level of 0 would preselect the second entry's id;
                // onLoadData normally sets the level before this runs.
                int initIndex = educationLevel == 0 ? School.EDUCATION_LIST.get(1).id : educationLevel;
                new BottomPickerDialog.Builder(AddNewSchoolActivity.this)
                        .setTitle(R.string.edit_profile_education_major_dialog_title)
                        .setItems(School.EDUCATION_LIST)
                        .setSelectedId(initIndex)
                        .setListener(new BottomPickerDialog.PickerListener() {
                            @Override
                            public void onSelected(CommonTagModel model) {
                                AddNewSchoolActivity.this.educationLevel = model.id;
                                editEducation.setText(model.value);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
                break;
            case R.id.add_school_study_year:
                Calendar c = Calendar.getInstance();
                int curYear = c.get(Calendar.YEAR);
                List<CommonTagModel> startYearModels = new ArrayList<>();
                // Years run from 1900 to ten years after the current year, and both wheels share
                // this list. Each model's id equals its year, so setSelectedIds takes years
                // directly.
                for (int i = 1900; i <= curYear+10; i++) {
                    startYearModels.add(new CommonTagModel(i, String.valueOf(i)));
                }

                // With nothing picked and current year Y, the wheels open at Y and Y+4. A picked
                // entrance year E with no graduate year opens the end wheel at E+4.
                int start = entranceYear == 0 ? curYear : entranceYear;

                int end = graduateYear == 0 ? start + 4 : graduateYear;

                BottomDoublePickerDialog dialog2 = new BottomDoublePickerDialog.Builder(AddNewSchoolActivity.this)
                        .setTitle(R.string.edit_profile_education_study_year_dialog_title)
                        .setItems(startYearModels, startYearModels)
                        .setSelectedIds(start, end)
                        .setListener(new BottomDoublePickerDialog.SelectionListener() {
                            @Override
                            public void onConfirm(CommonTagModel start, CommonTagModel end) {
                                // The fields change only on confirm, so cancelling keeps the
                                // earlier years and label.
                                editYear.setText(start.id + "-" + end.id);
                                entranceYear = start.id;
                                graduateYear = end.id;
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();


                // The validator rejects an end year earlier than the start year; equal years pass.
                dialog2.setValidator(new BottomDoublePickerDialog.SelectionValidator() {
                    @Override
                    public boolean isValid(CommonTagModel startYear, CommonTagModel endYear) {
                        return startYear.id <= endYear.id;
                    }

                    @Override
                    public String getErrorMessage(CommonTagModel startYear, CommonTagModel endYear) {
                        return "第二个年份不能小于第一个年份";
                    }

                });

                break;
        }
    }
}

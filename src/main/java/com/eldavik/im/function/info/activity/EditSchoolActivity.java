/*
 * Edits a school name on its own screen. The field starts with the content_tag extra, puts the
 * cursor at the end, shows the keyboard and caps input at 20 characters. A click on the toolbar
 * back returns the text as result_tag with RESULT_OK and closes the screen. Leaving any other way
 * returns no OK result, which EditInformationActivity ignores.
 */
package com.eldavik.im.function.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.KeyboardUtil;
import com.eldavik.im.publics.widget.MaxLengthWatcher;

@Deprecated
public class EditSchoolActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    EditText schoolEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_school);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        schoolEdit = (EditText) findViewById(R.id.info_et_school);

        //initialize EditText
        schoolEdit.setText(getIntent().getStringExtra("content_tag"));
        schoolEdit.setSelection(schoolEdit.getText().length());
        schoolEdit.setOnTouchListener(new SchoolTouchListener(this));
        schoolEdit.setFocusable(true);
        schoolEdit.setFocusableInTouchMode(true);
        KeyboardUtil.showSoftInput(this, schoolEdit);
        schoolEdit.addTextChangedListener(new MaxLengthWatcher(this, 20, schoolEdit));

        titleView.setText(getString(R.string.info_school));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // Trimming means an all-space entry comes back as an empty string, which the
                // caller still stores as the school.
                String result = schoolEdit.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("result_tag", result);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}

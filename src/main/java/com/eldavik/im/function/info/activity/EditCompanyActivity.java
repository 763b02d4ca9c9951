/*
 * Edits a single text value passed in as "content_tag", limits it with MaxLengthWatcher set to 20,
 * and returns it on toolbar back. The returned value is the trimmed text in "result_tag", always
 * with RESULT_OK.
 */
package com.eldavik.im.function.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.publics.widget.MaxLengthWatcher;

public class EditCompanyActivity extends BaseActivity implements View.OnClickListener {
    EditText companyEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_company);
        companyEdit = (EditText) findViewById(R.id.info_et_company);
        companyEdit.setText(getIntent().getStringExtra("content_tag"));
        // This places the cursor after the prefilled text. A missing extra leaves the field empty,
        // so the cursor goes to position 0.
        companyEdit.setSelection(companyEdit.getText().length());
        companyEdit.setOnTouchListener(new CompanyTouchListener(this));
        companyEdit.addTextChangedListener(new MaxLengthWatcher(this, 20, companyEdit));
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.info_company));
        findViewById(R.id.toolbar_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // Trimming drops leading and trailing spaces, so "  abc " is returned as "abc".
                String record = companyEdit.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("result_tag", record);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}

/*
 * Edits a username on its own screen. The field starts with the content_tag extra, puts the cursor
 * at the end, shows the keyboard and caps input at 20 characters. A click on the toolbar back
 * returns the text as result_tag with RESULT_OK and closes the screen. Leaving any other way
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
public class EditUsernameActivity extends BaseActivity implements View.OnClickListener {

    EditText usernameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_username);

        //initialize EditText
        usernameEdit = (EditText) findViewById(R.id.info_et_username);
        usernameEdit.setText(getIntent().getStringExtra("content_tag"));
        usernameEdit.setSelection(usernameEdit.getText().length());
        usernameEdit.setOnTouchListener(new UsernameTouchListener(this));
        usernameEdit.setFocusable(true);
        usernameEdit.setFocusableInTouchMode(true);
        KeyboardUtil.showSoftInput(this, usernameEdit);
        usernameEdit.addTextChangedListener(new MaxLengthWatcher(this, 20, usernameEdit));

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.edit_info_user_name));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // Surrounding spaces are trimmed, so "  amy " comes back as "amy" and an all-space
                // entry comes back as an empty string.
                String result = usernameEdit.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("result_tag", result);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

}

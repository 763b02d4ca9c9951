/*
 * Lets the user type a uuid and opens ProfileActivity for it, passing the text as the "user_id"
 * extra. A null or blank entry shows a toast instead, and the toolbar back button closes the
 * screen.
 */
package com.eldavik.im.function.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.profile.activity.ProfileActivity;

public class SearchPersonActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_person );
        findViewById(R.id.search_btn).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.toolbar_title);
        textView.setText("搜索");
        findViewById(R.id.toolbar_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_btn) {
            // The field is looked up on each click instead of being kept in a field.
            EditText editText = (EditText) findViewById(R.id.search_text);
            if (editText.getText() == null) {
                Toast.makeText(this, "请输入uuid", Toast.LENGTH_SHORT).show();
            } else {
                String text = editText.getText().toString();
                // The trim is used only for the blank check; the text is passed untrimmed, so "
                // abc " is sent with its spaces.
                if (TextUtils.isEmpty(text.trim())) {
                    Toast.makeText(this, "uuid 非法", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("user_id", text);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.toolbar_back) {
            finish();
        }

    }
}

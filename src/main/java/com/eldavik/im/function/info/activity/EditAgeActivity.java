/*
 * Shows a birth date passed in as a Date extra and lets the user pick a new one. The date is
 * displayed as text, together with an age and a description from DateParser. A tap on the age row
 * opens a date picker whose result goes to BirthDateSetListener. Toolbar back returns the current
 * date, formatted by DateParser, as "result_tag" with RESULT_OK.
 */
package com.eldavik.im.function.info.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.util.DateParser;
import com.eldavik.im.function.info.widget.InfoItemView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EditAgeActivity extends BaseActivity implements View.OnClickListener {
    private InfoItemView ageItem;
    private TextView ageDetailView;
    private TextView titleView;
    Date birthDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_age);
        birthDate = (Date) getIntent().getSerializableExtra("content_tag");
        ageItem = (InfoItemView) findViewById(R.id.info_age);
        ageDetailView = (TextView) findViewById(R.id.info_age_detail);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.edit_info_birth));
        showBirthDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_age:
                // The picker opens at 1 January 1990, because DatePickerDialog months count from
                // 0.
                DatePickerDialog dialog = new DatePickerDialog(EditAgeActivity.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, new BirthDateSetListener(EditAgeActivity.this), 1990, 0, 1);
                // ColorDrawable(0) is fully transparent, so only the Holo dialog content is
                // visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.show();
                break;
            case R.id.toolbar_back:
                Intent intent = new Intent();
                // The result is always RESULT_OK, even if the date was not changed.
                intent.putExtra("result_tag", DateParser.formatDate(birthDate));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    final void showBirthDate() {
        // For example, 1 January 1990 is shown as "1990年 01月 01日" in the default locale.
        String date = new SimpleDateFormat("yyyy年 MM月 dd日", Locale.getDefault()).format(birthDate);
        ageItem.setText(date);
        ageDetailView.setText(getString(R.string.edit_info_birth_detail,
                DateParser.getAge(birthDate),
                DateParser.getBirthDescription(this, birthDate)));
    }
}

/*
 * Row for the school and company fields: it decodes the value as a JSON list with Gson and
 * inflates one child view per entry into a container. The description is hidden once a list is
 * parsed. Each school child shows name, a major/education line and an entrance-graduation year
 * range; each company child shows name and an optional position.
 */
package com.eldavik.im.function.profile.highlight.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldavik.im.R;
import com.eldavik.im.function.info.company.Company;
import com.eldavik.im.function.info.school.School;
import com.eldavik.im.function.profile.highlight.HighlightAdapter;
import com.eldavik.im.function.profile.highlight.HighlightField;

import java.util.List;
import java.util.Locale;

public class SchoolCompanyViewHolder extends BaseHighlightViewHolder {

    @BindView(R.id.highlight_item_image) ImageView itemImage;
    /**
     * Bound to the same id as the base class's titleView, so both fields reference one TextView.
     */
    @BindView(R.id.highlight_item_title) TextView itemTitle;
    @BindView(R.id.highlight_item_school_company_container) LinearLayout container;

    public SchoolCompanyViewHolder(View view, HighlightAdapter adapter) {
        super(view, adapter);
    }

    @Override
    void bindContent(String itemKey, boolean fixed, boolean isPrivate, String jsonStr) {
        itemImage.setImageResource(adapter.getProfileStyle().getHighlightItemIconResId(itemKey));
        // Cleared on every bind because holders are recycled; without it, children from an earlier
        // item would remain.
        container.removeAllViews();

        HighlightField key = HighlightField.fromKey(itemKey);
        // Other keys only get the icon and the cleared container.
        if (key == HighlightField.USER_SCHOOLS) {
            // Gson returns null for a null value, which leaves the description (such as the empty
            // hint) visible; malformed JSON throws and is caught in bind.
            List<School> schools = new Gson().fromJson(jsonStr, new TypeToken<List<School>>() {
            }.getType());
            if (null != schools) {
                for (School school : schools) {
                    container.addView(createSchoolView(school));
                }
                // An empty list "[]" still hides the description, so the row shows only icon and
                // title.
                descView.setVisibility(View.GONE);
            }
        } else if (key == HighlightField.USER_COMPANIES) {
            List<Company> companies = new Gson().fromJson(jsonStr, new TypeToken<List<Company>>() {
            }.getType());
            if (null != companies) {
                for (Company company : companies) {
                    container.addView(createCompanyView(company));
                }
                descView.setVisibility(View.GONE);
            }
        }
    }

    private View createCompanyView(Company company) {
        // Inflated with attachToRoot false so the caller's addView attaches it and the container's
        // layout params apply.
        View companyView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_highlight_company_item, container, false);
        TextView companyName = (TextView) companyView.findViewById(R.id.company_name);
        TextView position = (TextView) companyView.findViewById(R.id.position);

        companyName.setText(company.getName());

        if (!TextUtils.isEmpty(company.position)) {
            position.setVisibility(View.VISIBLE);
            position.setText(company.position);
        } else {
            position.setVisibility(View.GONE);
        }

        return companyView;
    }

    private View createSchoolView(School school) {
        View schoolView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_highlight_school_item, container, false);
        TextView schoolName = (TextView) schoolView.findViewById(R.id.text);
        TextView majorAndEducation = (TextView) schoolView.findViewById(R.id.major_and_education_level);
        TextView educationYear = (TextView) schoolView.findViewById(R.id.education_year);

        schoolName.setText(school.name);

        // Example: profession "Law" with a legal level gives "Law " followed by the level string;
        // a level alone gives just that string; neither leaves majorStr null and the line hidden.
        String majorStr = null;
        if (!TextUtils.isEmpty(school.profession)) {
            if (School.isLegalEducationLevel(school.education_background)) {
                majorStr = school.profession + " " + School.getEducationLevelString(school.education_background);
            } else {
                majorStr = school.profession;
            }
        } else if (School.isLegalEducationLevel(school.education_background)) {
            majorStr = School.getEducationLevelString(school.education_background);
        }

        if (!TextUtils.isEmpty(majorStr)) {
            majorAndEducation.setVisibility(View.VISIBLE);
            majorAndEducation.setText(majorStr);
        } else {
            majorAndEducation.setVisibility(View.GONE);
        }

        // Years show only when entrance_year is non-zero; graduate_year is printed as is, so a
        // zero graduation year appears as a trailing 0.
        if (school.entrance_year != 0) {
            educationYear.setVisibility(View.VISIBLE);
            educationYear.setText(String.format(Locale.getDefault(), "%d-%d", school.entrance_year, school.graduate_year));
        } else {
            educationYear.setVisibility(View.GONE);
        }

        return schoolView;
    }
}

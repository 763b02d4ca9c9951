/*
 * Renders and edits a user's job, occupation, companies and schools, and in certification mode
 * links company and school entries to the certification manager of the hosting
 * CertificationActivity. bindUserInfo fills every row from a UserModifyInfo. onActivityResult
 * takes picker results by request code (4 job, 5 companies, 6 schools, 11 occupation), writes them
 * into the shared getUserModifyInfo() object, re-renders the affected row and calls saveEdit.
 * Companies and schools are drawn into detached TagLayouts, which are attached to their rows only
 * while they have entries. Outside a CertificationActivity, every certification lookup yields an
 * empty list and the toggles do nothing.
 */
package com.eldavik.im.function.info;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.eldavik.im.R;
import com.eldavik.im.core.component.security.user.model.UserModifyInfo;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.function.info.certification.CertificationActivity;
import com.eldavik.im.function.info.certification.CertificationItem;
import com.eldavik.im.function.info.company.Company;
import com.eldavik.im.function.info.school.School;
import com.eldavik.im.function.info.widget.InfoItemView;

import io.rong.imkit.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkSchoolInfoHolder extends InfoBasePresenter {

  protected InfoItemView occupationItem;
  private SwipeLayout occupationSwipe;

  protected InfoItemView jobItem;
  private SwipeLayout jobSwipe;
  protected InfoItemView schoolItem;
  protected InfoItemView companyItem;
  private TagLayout schoolTags;
  private TagLayout companyTags;
  /**
   * Fixed at construction; gates all certification indicators and the clearing of indicators and
   * toggles during rendering.
   */
  private final boolean certificationMode;
  /**
   * Flips the whole company group: if the selection image is currently selected, the company
   * toggle is unchecked, otherwise it is checked.
   */
  private View.OnClickListener companyClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (companySelection.isSelected()) {
        setCompanyCertified(false);
      } else {
        setCompanyCertified(true);
      }
    }
  };

  /**
   * The same group toggle as for companies, applied to the "user_schools" type.
   */
  private View.OnClickListener schoolClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (schoolSelection.isSelected()) {
        setSchoolCertified(false);
      } else {
        setSchoolCertified(true);
      }
    }
  };

  public WorkSchoolInfoHolder(Activity activity) {
    // The single-argument form always builds the plain editing mode, without certification.
    this(activity, false);
  }

  public WorkSchoolInfoHolder(Activity activity, boolean certificationMode) {
    super(activity);
    this.certificationMode = certificationMode;
    jobSwipe = (SwipeLayout) findView(R.id.info_job_swipe);
    occupationSwipe = (SwipeLayout) findView(R.id.info_occupation_swipe);
    jobItem = (InfoItemView) findView(R.id.info_job);
    occupationItem = (InfoItemView) findView(R.id.info_occupation);
    companyItem = (InfoItemView) findView(R.id.info_company);
    // Both tag layouts are inflated with no parent, so they stay detached until the render methods
    // attach them. The getParent() == null check there relies on this.
    companyTags = (TagLayout) LayoutInflater.from(activity).inflate(R.layout.tag_layout_company_or_school, null);
    schoolItem = (InfoItemView) findView(R.id.info_school);
    schoolTags = (TagLayout) LayoutInflater.from(activity).inflate(R.layout.tag_layout_company_or_school, null);
    companySelection = (ImageView) findView(R.id.company_group_selection);
    schoolSelection = (ImageView) findView(R.id.school_group_selection);

    // In certification mode, the job and occupation rows get certification markers under their own
    // type keys, first without and then with a true flag. The school and company titles are
    // blanked.
    if (getCertificationMode()) {
      showCertification("user_occupation_id", jobItem);
      showCertification("occupation_id", occupationItem);
      showCertification("user_occupation_id", jobItem, true);
      showCertification("occupation_id", occupationItem, true);
      schoolItem.setTitle("");
      companyItem.setTitle("");
    }
  }

  /**
   * These are assigned in the constructor and are checked for null before every use in the refresh
   * and render methods.
   */
  protected ImageView companySelection;
  protected ImageView schoolSelection;

  /**
   * The image is selected when at least one selected certification item has the "user_schools"
   * type. Outside a CertificationActivity the count is 0, so the image is deselected.
   */
  public void refreshSchoolSelection(){
    if(schoolSelection != null){
      int count = countSchools();
      schoolSelection.setSelected(count > 0);
    }
  }

  public void refreshCompanySelection() {
    if (companySelection != null) {
      int count = countCompanies();
      companySelection.setSelected(count > 0);
    }
  }

  private int countSchools() {
    return listSchoolCertifications().size();
  }

  /**
   * Filters the manager's currently selected items by type. It returns an empty list, never null,
   * when the host is not a CertificationActivity.
   */
  private List<CertificationItem> listSchoolCertifications() {
    List<CertificationItem> result = new ArrayList<>();
    if(getActivity() instanceof CertificationActivity){
      CertificationActivity activity = (CertificationActivity) getActivity();
      for(CertificationItem item : activity.getCertificationManager().getSelectedItems()){
        if("user_schools".equals(item.getType())){
          result.add(item);
        }
      }
    }
    return result;
  }

  private int countCompanies() {
    return  listCompanyCertifications().size();
  }

  private List<CertificationItem> listCompanyCertifications() {
    List<CertificationItem> result = new ArrayList<>();
    if(getActivity() instanceof CertificationActivity){
      CertificationActivity activity = (CertificationActivity) getActivity();
      for(CertificationItem item : activity.getCertificationManager().getSelectedItems()){
        if("user_companies".equals(item.getType())){
          result.add(item);
        }
      }
    }
    return result;
  }

  /**
   * This has an effect only when hosted by CertificationActivity.
   */
  protected void setSchoolCertified(boolean certified) {
    if (getActivity() instanceof CertificationActivity) {
      CertificationActivity activity = (CertificationActivity) getActivity();
      activity.getCertificationManager().setToggleChecked("user_schools", certified);
    }
  }

  protected void setCompanyCertified(boolean certified) {
    if (getActivity() instanceof CertificationActivity) {
      CertificationActivity activity = (CertificationActivity) getActivity();
      activity.getCertificationManager().setToggleChecked("user_companies", certified);
    }
  }

  public boolean getCertificationMode() {
    return certificationMode;
  }

  /**
   * An id of 0 or below means the field is unset, so swiping is enabled only for positive ids.
   * Companies and schools are rendered with certified = true, so every entry gets a true
   * certification flag on the initial bind.
   */
  public void bindUserInfo(UserModifyInfo userModifyInfo) {
    bindConfigTag(jobItem, TagType.TAG_TYPE_USER_OCCUPATIONS, userModifyInfo.getUser_occupation_id());
    bindConfigTag(occupationItem, TagType.TAG_TYPE_OCCUPATION, userModifyInfo.getOccupation());
    jobSwipe.setSwipeEnabled(userModifyInfo.getUser_occupation_id() > 0);
    occupationSwipe.setSwipeEnabled(userModifyInfo.getOccupation() > 0);
    renderCompanies(userModifyInfo.getCompanies(), true);
    renderSchools(userModifyInfo.getSchools(), true);
  }

  /**
   * Each delete closes the row without animation, turns swiping off, and resets the id to 0, the
   * same "unset" value that bindUserInfo checks. The text is cleared and the change is saved.
   */
  public void onSwipeDeleteClicked(View view) {
    switch (view.getId()) {
      case R.id.info_job_delete:
        jobSwipe.close(false);
        jobSwipe.setSwipeEnabled(false);
        getUserModifyInfo().setUser_occupation_id(0);
        jobItem.setText("");
        saveEdit();
        break;
      case R.id.info_occupation_delete:
        occupationSwipe.close(false);
        occupationSwipe.setSwipeEnabled(false);
        getUserModifyInfo().setOccupation(0);
        occupationItem.setText("");
        saveEdit();
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled or failed result is ignored for every request code, so none of the branches
    // below see unconfirmed data.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    switch (requestCode) {
      // job picked
      case 4:
        String jobStr = data.getStringExtra("result_tag");
        // A missing id defaults to 0. Swiping is still enabled here regardless of the id.
        int jobId = data.getIntExtra("result_tag_id", 0);
        jobItem.setText(jobStr);
        getUserModifyInfo().setUser_occupation_id(jobId);
        jobSwipe.setSwipeEnabled(true);
        saveEdit();
        break;
      // companies edited
      case 5:
        // A null list leaves the stored companies untouched. Otherwise the list replaces them and
        // is rendered with certified = false, so only companies already among the selected
        // certifications keep a true flag. The group image is then recomputed from the manager.
        ArrayList<Company> companies = data.getParcelableArrayListExtra("result_tag");
        if (companies != null) {
          getUserModifyInfo().setCompanies(companies);
          renderCompanies(companies, false);
          refreshCompanySelection();
          saveEdit();
        }
        break;
      // schools edited
      case 6:
        ArrayList<School> schools = data.getParcelableArrayListExtra("result_tag");
        if (schools != null) {
          getUserModifyInfo().setSchools(schools);
          renderSchools(schools, false);
          refreshSchoolSelection();
          saveEdit();
        }
        break;
      // occupation picked
      case 11:
        // Same flow as the job case, but for the occupation row and its own id setter.
        String occupationStr = data.getStringExtra("result_tag");
        int occupationId = data.getIntExtra("result_tag_id", 0);
        occupationItem.setText(occupationStr);
        getUserModifyInfo().setOccupation(occupationId);
        occupationSwipe.setSwipeEnabled(true);
        saveEdit();
        break;
    }
  }

  /**
   * Rebuilds the company tag views from scratch on each call. The list of selected company
   * certifications is captured before the indicators and toggles are cleared, and each company's
   * flag is then decided from that list.
   */
  private void renderCompanies(List<Company> companyList, boolean certified) {
    List<CertificationItem> existCertificationItems = listCompanyCertifications();
    companyTags.removeAllViews();
    if (getCertificationMode()) {
      clearIndicator("user_companies");
      clearToggle("user_companies");
    }
    for (Company company : companyList) {
      View companyView = getActivity().getLayoutInflater().inflate(R.layout.layout_edit_info_company_item, companyTags, false);
      ((TextView) companyView.findViewById(R.id.text)).setText(company.getDisplayText());
      if (getCertificationMode()) {
        showCertification("user_companies", company, companyView);
        // The flag is certified || already selected. For example, when called from result code 5
        // with companies A and B, where only A was selected before, A is passed true and B false.
        showCertification("user_companies", company, companyView, certified || containsCertification(existCertificationItems, "user_companies", company));
      }
      companyTags.addView(companyView);
    }
    // The tag layout is added only when it is not yet attached, which avoids adding the same view
    // twice. It is removed when it is empty, so an empty company list leaves no blank area in the
    // row.
    if (companyTags.getChildCount() > 0) {
      if (companyTags.getParent() == null) {
        companyItem.getContentLayout().addView(companyTags);
      }
    } else {
      if (companyItem.getContentLayout().indexOfChild(companyTags) >= 0) {
        companyItem.getContentLayout().removeView(companyTags);
      }
    }

    // The group image responds to taps only while at least one company is shown.
    if(companySelection != null) {
      if(companyTags.getChildCount() > 0) {
        companySelection.setClickable(true);
        companySelection.setOnClickListener(companyClickListener);
      }else{
        companySelection.setClickable(false);
      }

    }
  }

  /**
   * Mirrors renderCompanies for schools, using the "user_schools" type and a richer item layout.
   */
  private void renderSchools(List<School> schoolList, boolean certified) {
    List<CertificationItem> existCertificationItems = listSchoolCertifications();
    schoolTags.removeAllViews();
    if (getCertificationMode()) {
      clearIndicator("user_schools");
      clearToggle("user_schools");
    }
    for (School school : schoolList) {
      View schoolView = getActivity().getLayoutInflater().inflate(R.layout.layout_edit_info_school_item, schoolTags, false);
      TextView nameTV = (TextView) schoolView.findViewById(R.id.text);
      TextView majorAndLevelTV = (TextView) schoolView.findViewById(R.id.major_and_education_level);
      TextView educationYearTV = (TextView) schoolView.findViewById(R.id.education_year);
      nameTV.setText(school.name);
      // The subtitle joins the major and the education level. "Math" with a valid level gives
      // "Math | " followed by the level string. A valid level with no major shows the level alone.
      // With neither, the subtitle stays null and its view is hidden.
      String majorAndLevel = null;
      if (!TextUtils.isEmpty(school.profession)) {
        if (School.isLegalEducationLevel(school.education_background)) {
          majorAndLevel = school.profession + " | " + School.getEducationLevelString(school.education_background);
        } else {
          majorAndLevel = school.profession;
        }
      } else if (School.isLegalEducationLevel(school.education_background)) {
        majorAndLevel = School.getEducationLevelString(school.education_background);
      }
      if (!TextUtils.isEmpty(majorAndLevel)) {
        majorAndLevelTV.setVisibility(View.VISIBLE);
        majorAndLevelTV.setText(majorAndLevel);
      } else {
        majorAndLevelTV.setVisibility(View.GONE);
      }
      // The years appear only when entrance_year is non-zero, as "entrance-graduate"; for example
      // 2010 and 2014 give "2010-2014". graduate_year itself is not checked.
      if (school.entrance_year != 0) {
        educationYearTV.setVisibility(View.VISIBLE);
        educationYearTV.setText(school.entrance_year + "-" + school.graduate_year);
      } else {
        educationYearTV.setVisibility(View.GONE);
      }
      if (getCertificationMode()) {
        showCertification("user_schools", school, schoolView);
        showCertification("user_schools", school, schoolView, certified || containsCertification(existCertificationItems, "user_schools", school));
      }
      schoolTags.addView(schoolView);
    }
    // The same attach-once and detach-when-empty handling as for companies.
    if (schoolTags.getChildCount() > 0) {
      if (schoolTags.getParent() == null) {
        schoolItem.getContentLayout().addView(schoolTags);
      }
    } else {
      if (schoolItem.getContentLayout().indexOfChild(schoolTags) >= 0) {
        schoolItem.getContentLayout().removeView(schoolTags);
      }
    }

    if(schoolSelection != null) {
      if(schoolTags.getChildCount() > 0) {
        schoolSelection.setClickable(true);
        schoolSelection.setOnClickListener(schoolClickListener);
      }else{
        schoolSelection.setClickable(false);
      }

    }
  }

  // Whether an existing certification item matches both the type and the object.
  private boolean containsCertification(List<CertificationItem> existCertificationItems, String certificationType, Object certifiable) {
    // A null list yields false. Matching depends on equals() of the certification target against
    // the Company or School instance passed in.
    if (existCertificationItems != null) {
      for (CertificationItem item : existCertificationItems) {
        if (item.getType().equals(certificationType) && item.getTarget().equals(certifiable)) {
          return true;
        }
      }
    }
    return false;
  }
}

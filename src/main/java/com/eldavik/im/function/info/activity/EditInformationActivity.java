/*
 * Lets the current user edit their profile: it loads a UserInfo2 built from the current user,
 * shows its fields, tags and avatars, and writes every change back into that object. The username,
 * company and school are edited inline through three EditTexts. Other fields open sub-screens with
 * startActivityForResult and come back through onActivityResult, which updates both userInfo and
 * the matching view. Avatars sit in a three-column grid wired to an ItemTouchHelper, and cropped
 * photos are uploaded and counted in uploadingCount. Saving copies the inline edits and the avatar
 * list into userInfo, sends it through UserManager and closes the screen.
 */
package com.eldavik.im.function.info.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.component.security.user.model.UserInfo2;
import com.eldavik.im.core.network.config.TagConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.config.model.CommonTagModel;
import com.eldavik.im.core.util.DateParser;
import com.eldavik.im.core.util.PhotoPicker;
import com.eldavik.im.core.util.TextValidator;
import com.eldavik.im.function.douban.activity.EditDoubanInterestActivity;
import com.eldavik.im.function.info.adapter.AvatarAdapter;
import com.eldavik.im.function.info.event.DragEvent;
import com.eldavik.im.function.info.widget.FlowLayout;
import com.eldavik.im.function.info.widget.InfoItemView;
import com.eldavik.im.publics.avatar.AvatarHelper.AvatarListener;
import com.eldavik.im.publics.widget.MaxLengthWatcher;
import com.eldavik.im.publics.widget.recycler.AvatarTouchCallback;
import com.eldavik.im.publics.widget.recycler.SpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditInformationActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult, matched in handleActivityResult; none equals the
     * 4096–4098 codes that handlePhotoResult handles, so each result reaches at most one of the
     * two switches.
     */
    private final int REQUEST_USERNAME = 1;
    private final int REQUEST_BIRTHDAY = 2;
    private final int REQUEST_SIGNATURE = 3;
    private final int REQUEST_JOB = 4;
    private final int REQUEST_COMPANY = 5;
    private final int REQUEST_SCHOOL = 6;
    private final int REQUEST_INTEREST = 7;
    private final int REQUEST_REGION = 8;
    private final int REQUEST_DOUBAN = 9;
    private final int REQUEST_OTHER_INTEREST = 15;

    /**
     * Tag rows per category: life, food, travel and sports show config tags looked up by id, while
     * the other row shows free-text tags.
     */
    private FlowLayout lifeLayout;
    private FlowLayout foodLayout;
    private FlowLayout travelLayout;
    private FlowLayout sportsLayout;
    private FlowLayout otherLayout;

    private InfoItemView usernameItem;
    InfoItemView ageItem;
    private InfoItemView signatureItem;
    private InfoItemView fromItem;
    private InfoItemView jobItem;
    private InfoItemView companyItem;
    private InfoItemView schoolItem;
    private InfoItemView movieItem;
    private InfoItemView bookItem;
    private InfoItemView musicItem;

    EditText usernameEdit;
    EditText companyEdit;
    EditText schoolEdit;

    /**
     * Working copy of the profile built in onCreate; every edit lands here and it is what gets
     * sent on save.
     */
    UserInfo2 userInfo;

    RecyclerView avatarList;
    AvatarAdapter avatarAdapter;
    private GestureDetector gestureDetector;
    ItemTouchHelper itemTouchHelper;
    /**
     * Avatars shown in the grid, seeded from the current user and handed to the adapter; on save
     * this list in its current order becomes the avatar id list.
     */
    List<AvatarModel> avatars = new ArrayList<>();

    /**
     * Last position reported by a DragEvent, -1 until the first one arrives.
     */
    int dragPosition = -1;
    private int tagMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_infomation);
        // register event bus
        EventBus.getDefault().register(this);
        tagMargin = (int) getResources().getDimension(R.dimen.dp_2_in_xhdpi);
        // Views must be bound before anything below touches avatarList or the item views.
        bindViews();
        avatars.addAll(UserManager.getInstance().getCurrentUser().getAvatars());
        userInfo = UserInfo2.from(UserManager.getInstance().getCurrentUser());
        // gestureListener is a field initialiser, so it is already set when onCreate runs even
        // though it is declared further down.
        gestureDetector = new GestureDetector(this, gestureListener);
        avatarList.setLayoutManager(new GridLayoutManager(this, 3));
        avatarAdapter = new AvatarAdapter(avatars);
        avatarAdapter.setGestureDetector(gestureDetector);
        avatarList.setAdapter(avatarAdapter);
        avatarList.addItemDecoration(new SpaceItemDecoration(2, 2, 2, 2));
        // Attaching the ItemTouchHelper to the grid is what makes avatar items respond to drag
        // gestures through this callback.
        AvatarTouchCallback touchCallback = new AvatarTouchCallback(avatarAdapter, true, false);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(avatarList);

        // Runs last because it fills the views bound above and then seeds the EditTexts from them.
        fillUserInfo(userInfo);
    }

    /**
     * Pushes userInfo into the screen; items whose value is null, blank or unknown keep what the
     * layout gave them. The three EditTexts are seeded from their item views only after those were
     * filled, so each starts with the saved value or the layout default. Each EditText also gets a
     * 20-character MaxLengthWatcher and its own key listener.
     */
    private void fillUserInfo(UserInfo2 userInfo) {
        fillInterestLayout(lifeLayout, TagType.TAG_TYPE_LIFE, userInfo.getLifeTags());
        fillInterestLayout(foodLayout, TagType.TAG_TYPE_FOOD, userInfo.getFoodTags());
        fillInterestLayout(sportsLayout, TagType.TAG_TYPE_SPORT, userInfo.getSportTags());
        fillInterestLayout(travelLayout, TagType.TAG_TYPE_TRAVEL, userInfo.getTravelTags());
        fillTagLayout(otherLayout, userInfo.getOtherTags());

        setItemText(usernameItem, userInfo.getUsername());
        setItemText(signatureItem, userInfo.getSignature());
        setTagItem(jobItem, TagType.TAG_TYPE_JOB, userInfo.getJobId());
        setItemText(schoolItem, userInfo.getSchool());
        setItemText(companyItem, userInfo.getCompany());
        setTagItem(fromItem, TagType.TAG_TYPE_CITY, userInfo.getCityId());

        setItemText(ageItem, formatDate(userInfo.getBirthday()));

        // Books, movies and music show only a count; for example, three saved books shows "3".
        bookItem.setText(userInfo.getBooks().size() + "");
        movieItem.setText(userInfo.getMovies().size() + "");
        musicItem.setText(userInfo.getMusics().size() + "");

        usernameEdit.setText(usernameItem.getText());
        usernameEdit.addTextChangedListener(new MaxLengthWatcher(this, 20, usernameEdit, true));
        usernameEdit.setOnKeyListener(new UsernameKeyListener(this));

        companyEdit.setText(companyItem.getText());
        companyEdit.addTextChangedListener(new MaxLengthWatcher(this, 20, companyEdit, true));
        companyEdit.setOnKeyListener(new CompanyKeyListener(this));

        schoolEdit.setText(schoolItem.getText());
        schoolEdit.addTextChangedListener(new MaxLengthWatcher(this, 20, schoolEdit, true));
        schoolEdit.setOnKeyListener(new SchoolKeyListener(this));
    }

    /**
     * Turns a stored tag id into display text using the tag config for that type. If the config
     * for the type is not loaded, or the id is not in it, the item is left unchanged.
     */
    private void setTagItem(InfoItemView itemView, TagType tagType, int tagId) {
        SparseArray<CommonTagModel> tagModels = TagConfigManager.getInstance().getTags(tagType);
        if (tagModels != null) {
            CommonTagModel tagModel = tagModels.get(tagId);
            setItemTag(itemView, tagModel);
        }
    }

    /**
     * Only non-blank text replaces the item's current text; null, "" or "   " leave it as it was.
     */
    private void setItemText(InfoItemView itemView, String text) {
        if (text != null && !text.trim().equals("")) {
            itemView.setText(text);
        }
    }

    private void setItemTag(InfoItemView itemView, CommonTagModel tag) {
        if (tag != null) {
            // Shows the tag through toString(), whereas the interest rows and the job result use
            // its value field.
            setItemText(itemView, tag.toString());
        }
    }

    /**
     * Rebuilds a row from free-text tags; a null or empty list leaves the row's current children
     * in place instead of clearing it.
     */
    private void fillTagLayout(FlowLayout layout, List<String> tagList) {
        if (tagList != null && tagList.size() > 0) {
            layout.removeAllViews();
            for (String content : tagList) {
                View tag = createTagView(content);
                layout.addView(tag);
            }
        }
    }

    /**
     * Rebuilds an interest row from tag ids looked up in the config for tagType, skipping ids the
     * config does not contain. As with fillTagLayout, a null or empty list leaves the row
     * untouched.
     */
    private void fillInterestLayout(FlowLayout layout, TagType tagType, List<Integer> list) {
        SparseArray<CommonTagModel> tagArray = TagConfigManager.getInstance().getTags(tagType);
        if (list != null && list.size() > 0) {
            layout.removeAllViews();
            for (Integer value : list) {
                CommonTagModel tag = tagArray.get(value);
                if (tag != null) {
                    View tagView = createTagView(tag.value);
                    layout.addView(tagView);
                }
            }
        }
    }

    /**
     * Builds one tag chip. It is inflated without a parent, so the XML root's layout attributes
     * are dropped; the MarginLayoutParams set here supply wrap-content size and tagMargin on every
     * side.
     */
    private View createTagView(String text) {
        TextView tagView = (TextView) getLayoutInflater().inflate(R.layout.tag_view, null);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup
            .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(tagMargin, tagMargin, tagMargin, tagMargin);
        tagView.setLayoutParams(layoutParams);
        tagView.setBackgroundResource(R.drawable.tag_normal_bg);
        tagView.setTextColor(getResources().getColor(R.color.info_description_text_color));
        tagView.setText(text);
        return tagView;
    }

    /**
     * Handles toolbar and profile-item clicks: cancel closes without saving, save commits the
     * edits, and each item opens the editor for its field.
     */
    public void onClickHandler(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.toolbar_cancel:
                finish();
                break;
            case R.id.toolbar_save:
                // Saving is refused while any avatar upload started in handlePhotoResult is still
                // counted.
                if(uploadingCount > 0) {
                    Toast.makeText(this, "图片上传中", Toast.LENGTH_SHORT).show();
                    break;
                }
                String username = usernameEdit.getText().toString();
                // The username must be neither empty nor blank; otherwise a toast is shown and
                // nothing is saved or closed.
                if (!username.equals("") && !TextValidator.isBlank(username)) {
                    // save
                    userInfo.setUsername(usernameEdit.getText().toString());
                    userInfo.setCompany(companyEdit.getText().toString());
                    userInfo.setSchool(schoolEdit.getText().toString());
                    // Avatar ids are rebuilt from the avatars list in its current order and
                    // replace the ids userInfo held before.
                    userInfo.getAvatarIds().clear();
                    ArrayList<Long> avatarList = new ArrayList<>();
                    for (AvatarModel avatar : avatars) {
                        avatarList.add((long) avatar.avatar_id);
                    }
                    userInfo.setAvatarIds(avatarList);
                    // finish() follows at once, so the screen does not wait for UserUpdateCallback
                    // to report back.
                    UserManager.getInstance().updateUserInfo(userInfo, new UserUpdateCallback(this));
                    finish();
                } else {
                    Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.info_username:
                intent = new Intent(this, EditUsernameActivity.class);
                intent.putExtra("content_tag", usernameItem.getText());
                startActivityForResult(intent, REQUEST_USERNAME);
                break;
            case R.id.info_age:
                // The picker opens at 1 January 1990 (DatePickerDialog months are zero-based, so 0
                // is January), not at the stored birthday; the chosen date goes to
                // DateSetListener.
                DatePickerDialog dialog = new DatePickerDialog(this, android.R.style
                    .Theme_Holo_Light_Dialog_MinWidth, new DateSetListener(this), 1990, 0, 1);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                break;
            case R.id.info_signature:
                intent = new Intent(this, EditSignatureActivity.class);
                intent.putExtra("content_tag", signatureItem.getText());
                startActivityForResult(intent, REQUEST_SIGNATURE);
                break;
            // The region editor gets no current value; its result is a city id.
            case R.id.info_from:
                intent = new Intent(this, EditRegionActivity.class);
                startActivityForResult(intent, REQUEST_REGION);
                break;
            case R.id.info_job:
                intent = new Intent(this, EditJobActivity.class);
                // Job passes the stored job id, not the displayed text, as content_tag.
                intent.putExtra("content_tag", userInfo.getJobId());
                startActivityForResult(intent, REQUEST_JOB);
                break;
            case R.id.info_company:
                intent = new Intent(this, EditCompanyActivity.class);
                intent.putExtra("content_tag", companyItem.getText());
                startActivityForResult(intent, REQUEST_COMPANY);
                break;
            case R.id.info_school:
                intent = new Intent(this, EditSchoolActivity.class);
                intent.putExtra("content_tag", schoolItem.getText());
                startActivityForResult(intent, REQUEST_SCHOOL);
                break;
            case R.id.info_life:
                // The four config-tag categories share one request code; tag_type is sent to the
                // selector and read back from its result to tell them apart.
                intent = new Intent(this, SelectInterestActivity.class);
                intent.putExtra("tag_type", TagType.TAG_TYPE_LIFE);
                intent.putIntegerArrayListExtra("content_tag", userInfo.getLifeTags());
                startActivityForResult(intent, REQUEST_INTEREST);
                break;
            case R.id.info_food:
                intent = new Intent(this, SelectInterestActivity.class);
                intent.putExtra("tag_type", TagType.TAG_TYPE_FOOD);
                intent.putIntegerArrayListExtra("content_tag", userInfo.getFoodTags());
                startActivityForResult(intent, REQUEST_INTEREST);
                break;
            case R.id.info_travel:
                intent = new Intent(this, SelectInterestActivity.class);
                intent.putExtra("tag_type", TagType.TAG_TYPE_TRAVEL);
                intent.putIntegerArrayListExtra("content_tag", userInfo.getTravelTags());
                startActivityForResult(intent, REQUEST_INTEREST);
                break;
            case R.id.info_sport:
                intent = new Intent(this, SelectInterestActivity.class);
                intent.putExtra("tag_type", TagType.TAG_TYPE_SPORT);
                intent.putIntegerArrayListExtra("content_tag", userInfo.getSportTags());
                startActivityForResult(intent, REQUEST_INTEREST);
                break;
            case R.id.info_other:
                intent = new Intent(this, OtherInterestActivity.class);
                intent.putStringArrayListExtra("content_tag", userInfo.getOtherTags());
                startActivityForResult(intent, REQUEST_OTHER_INTEREST);
                break;
            case R.id.info_book:
                intent = new Intent(this, EditDoubanInterestActivity.class);
                // douban_type 0, 1 and 2 mark books, movies and music, and the REQUEST_DOUBAN
                // branch reads the same values back.
                intent.putExtra("douban_type", 0);
                intent.putExtra("douban_item_list", userInfo.getBooks());
                startActivityForResult(intent, REQUEST_DOUBAN);
                break;
            case R.id.info_movie:
                intent = new Intent(this, EditDoubanInterestActivity.class);
                intent.putExtra("douban_type", 1);
                intent.putExtra("douban_item_list", userInfo.getMovies());
                startActivityForResult(intent, REQUEST_DOUBAN);
                break;
            case R.id.info_music:
                intent = new Intent(this, EditDoubanInterestActivity.class);
                intent.putExtra("douban_type", 2);
                intent.putExtra("douban_item_list", userInfo.getMusics());
                startActivityForResult(intent, REQUEST_DOUBAN);
                break;
        }
    }

    /**
     * Applies a sub-screen's result to both userInfo and its view; any result other than RESULT_OK
     * is ignored.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_BIRTHDAY:
                // Starts from the stored birthday, so a string that DateParser cannot parse keeps
                // the old date.
                Date birthday = userInfo.getBirthday();
                String s = data.getStringExtra("result_tag");
                try {
                    birthday = DateParser.parseDate(s);
                } catch (ParseException parse) {
                    parse.printStackTrace();
                }
                userInfo.setBirthday(birthday);
                ageItem.setText(formatDate(birthday));
                break;
            case REQUEST_USERNAME:
                String username = data.getStringExtra("result_tag");
                usernameItem.setText(username);
                usernameEdit.setText(username);
                userInfo.setUsername(username);
                break;
            case REQUEST_SIGNATURE:
                String signature = data.getStringExtra("result_tag");
                signatureItem.setText(signature);
                userInfo.setSignature(signature);
                break;
            case REQUEST_COMPANY:
                String company = data.getStringExtra("result_tag");
                companyItem.setText(company);
                companyEdit.setText(company);
                userInfo.setCompany(company);
                break;
            case REQUEST_JOB:

                // A missing extra reads as 0; the job is applied only when its id exists in the
                // job tag config.
                int job_id = data.getIntExtra("result_tag", 0);
                CommonTagModel job = TagConfigManager.getInstance().getTags(TagType.TAG_TYPE_JOB).get(job_id);
                if (job != null) {
                    jobItem.setText(job.value);
                    userInfo.setJobId(job_id);
                }
                break;
            case REQUEST_SCHOOL:
                String school = data.getStringExtra("result_tag");
                schoolItem.setText(school);
                schoolEdit.setText(school);
                userInfo.setSchool(school);
                break;
            case REQUEST_INTEREST:
                // tag_type picks the row and setter; any other tag type leaves layout null, so
                // nothing is stored or redrawn.
                TagType tagType = (TagType) data.getSerializableExtra("tag_type");
                ArrayList<Integer> tags = data.getIntegerArrayListExtra("result_tag");
                FlowLayout layout = null;
                switch (tagType) {
                    case TAG_TYPE_LIFE:
                        layout = lifeLayout;
                        userInfo.setLifeTags(tags);
                        break;
                    case TAG_TYPE_FOOD:
                        layout = foodLayout;
                        userInfo.setFoodTags(tags);
                        break;
                    case TAG_TYPE_SPORT:
                        layout = sportsLayout;
                        userInfo.setSportTags(tags);
                        break;
                    case TAG_TYPE_TRAVEL:
                        layout = travelLayout;
                        userInfo.setTravelTags(tags);
                        break;
                }
                if (layout != null) {
                    // Unlike fillInterestLayout, this clears the row even when tags is empty, so
                    // deselecting every tag empties the row.
                    layout.removeAllViews();
                    for (Integer tag : tags) {
                        CommonTagModel model = TagConfigManager.getInstance().getTags(tagType).get(tag);
                        if (model != null) {
                            layout.addView(createTagView(model.value));
                        }
                    }
                }
                break;
            case REQUEST_REGION:
                int region_id = data.getIntExtra("result_tag", 0);
                // An id of 0 is treated as no region chosen and leaves the city untouched.
                if(region_id != 0) {
                    userInfo.setCityId(region_id);
                    setTagItem(fromItem, TagType.TAG_TYPE_CITY, region_id);
                }
                break;
            case REQUEST_DOUBAN:
                // A missing type reads as 0, which is books; a null list changes nothing.
                int type = data.getIntExtra("douban_type", 0);
                ArrayList douban = data.getParcelableArrayListExtra("result_tag");
                if (douban != null) {
                    switch (type) {
                        case 0:
                            userInfo.setBooks(douban);
                            bookItem.setText(userInfo.getBooks().size() + "");
                            break;
                        case 1:
                            userInfo.setMovies(douban);
                            movieItem.setText(userInfo.getMovies().size() + "");
                            break;
                        case 2:
                            userInfo.setMusics(douban);
                            musicItem.setText(userInfo.getMusics().size() + "");
                            break;
                    }
                }
                break;
            case REQUEST_OTHER_INTEREST:
                ArrayList<String> tagList = data.getStringArrayListExtra("result_tag");
                // The other-interest row is replaced outright with the returned strings, and the
                // same list becomes userInfo's other tags.
                otherLayout.removeAllViews();
                for (String tag2 : tagList) {
                    otherLayout.addView(createTagView(tag2));
                }
                userInfo.setOtherTags(tagList);
                break;

        }
    }

    /**
     * Non-OK results are dropped here too; these codes match no REQUEST_ constant, so this switch
     * never acts on a profile-editor result.
     */
    private void handlePhotoResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        // picker results go back to the picker; a finished crop gets uploaded
        switch(requestCode) {
            case 4097:
            case 4098:
                PhotoPicker.handleResult(this, requestCode, data);
                break;
            case 4096:
                File avatarFile = PhotoPicker.getCropFile();
                // When the crop file is missing, no upload starts and the count stays as it was.
                if(avatarFile != null && avatarFile.exists())  {
                    // The count is raised before the upload starts, so save stays blocked from
                    // this point on.
                    uploadingCount++;
                    UserManager.getInstance().uploadAvatar(avatarFile, new UploadCallback(this));
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes through both handlers, and each one ignores codes it does not know.
        handleActivityResult(requestCode, resultCode, data);
        handlePhotoResult(requestCode, resultCode, data);
    }

    /**
     * Formats with the device locale; for example, 5 July 1988 gives "1988年 07月 05日".
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年 MM月 dd日", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * EventBus subscriber that only records the position; it receives events between the register
     * in onCreate and the unregister in onDestroy.
     */
    @Subscribe
    public void onDragEvent(DragEvent event) {
        dragPosition = event.getPosition();
    }

    /**
     * Looks up every view used elsewhere; the casts rely on the layout ids holding those widget
     * types.
     */
    private void bindViews() {
        lifeLayout = (FlowLayout) findViewById(R.id.life_interest_layout);
        foodLayout = (FlowLayout) findViewById(R.id.food_interest_layout);
        travelLayout = (FlowLayout) findViewById(R.id.travel_interest_layout);
        sportsLayout = (FlowLayout) findViewById(R.id.sports_interest_layout);
        otherLayout = (FlowLayout) findViewById(R.id.other_interest_layout);
        usernameItem = (InfoItemView) findViewById(R.id.info_username);
        ageItem = (InfoItemView) findViewById(R.id.info_age);
        signatureItem = (InfoItemView) findViewById(R.id.info_signature);
        fromItem = (InfoItemView) findViewById(R.id.info_from);
        jobItem = (InfoItemView) findViewById(R.id.info_job);
        companyItem = (InfoItemView) findViewById(R.id.info_company);
        schoolItem = (InfoItemView) findViewById(R.id.info_school);
        movieItem = (InfoItemView) findViewById(R.id.info_movie);
        musicItem = (InfoItemView) findViewById(R.id.info_music);
        bookItem = (InfoItemView) findViewById(R.id.info_book);
        avatarList = (RecyclerView) findViewById(R.id.info_avatars);
        usernameEdit = (EditText) findViewById(R.id.user_name_edit_text);
        companyEdit = (EditText) findViewById(R.id.company_edit_text);
        schoolEdit = (EditText) findViewById(R.id.school_edit_text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus stops holding this finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Number of avatar uploads begun in handlePhotoResult; save is refused while it is above zero.
     */
    int uploadingCount = 0;

    private GestureDetector.OnGestureListener gestureListener = new DragGestureListener(this);

    private final String TAG = "EditInformationActivity";
    AvatarListener avatarListener = new AvatarChangeListener(this);
}

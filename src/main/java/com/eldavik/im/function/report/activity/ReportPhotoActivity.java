/*
 * Base screen for attaching up to four photos to a report. A four-column grid shows the chosen
 * pictures, and a tap on a cell opens an action menu or the system image picker; the picked image
 * then replaces or fills the tapped slot. The slot index arrives over EventBus in
 * selectedPosition, which the tap handler, both menu listeners and onActivityResult all read.
 * Until an IntValueHolder event arrives, that index is -1 and taps are ignored. onCreate reads the
 * report target and group from the intent, and onLoadData builds the grid, the gesture detector
 * and the drag helper. The toolbar, confirm-dialog and result-screen helpers are protected, for
 * use by subclasses.
 */
package com.eldavik.im.function.report.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.function.info.model.IntValueHolder;
import com.eldavik.im.function.report.adapter.ReportPicUploader;
import com.eldavik.im.function.report.adapter.ReportPictureAdapter;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.publics.dialog.ListSelectDialog;
import com.eldavik.im.publics.widget.recycler.DragSwipeCallback;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReportPhotoActivity extends BaseActivity implements View.OnClickListener {
    protected RecyclerView picListView; // 图片列表
    protected ReportPictureAdapter photoAdapter;

    protected TextView picNumText;// 图片数量

    /**
     * -1 means no cell has been picked yet; only onDragEvent sets it, and it is used as the index
     * into selectedPhotos for replace, delete, retry and insert.
     */
    protected int selectedPosition = -1; // 被滑动的图片序号
    /**
     * Initial capacity 4 matches the "/4" counter; the list order is the grid order handed to the
     * adapter.
     */
    protected ArrayList<ReportPicUploader> selectedPhotos = new ArrayList<ReportPicUploader>(4); // 选择的图片
    protected ReportTargetType reportType; // 举报对象类型
    protected String groupId; // 小组ID

    protected ItemTouchHelper itemTouchHelper; // 拖动排序辅助类

    /**
     * Menu for a cell whose photo is not in upload state 3: item 0 picks a new image to replace
     * the one at selectedPosition, item 1 removes it and resends the whole list to the adapter.
     */
    private ListSelectDialog.OnItemClickListener normalMenuListener = new ListSelectDialog.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            switch (position) {
                case 0:
                    openPhotoPicker();
                    break;
                case 1:
                    // Removing by index shifts every later photo one slot to the left.
                    selectedPhotos.remove(selectedPosition);
                    photoAdapter.setPictures(selectedPhotos);
                    break;
            }
        }
    };

    /**
     * Menu for upload state 3, with one extra leading item, so its indexes are shifted by one from
     * normalMenuListener: 0 re-runs upload on the same uploader, keeping picture and slot, 1
     * replaces, 2 removes.
     */
    private ListSelectDialog.OnItemClickListener failedMenuListener = new ListSelectDialog.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            switch (position) {
                case 0:
                    selectedPhotos.get(selectedPosition).upload();
                    break;
                case 1:
                    openPhotoPicker();
                    break;
                case 2:
                    selectedPhotos.remove(selectedPosition);
                    photoAdapter.setPictures(selectedPhotos);
                    break;
            }
        }
    };

    // 照片列表的手势控制
    protected GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Returning false while no cell is known leaves the tap unhandled.
            if (selectedPosition != -1) {
                // An index at or past the end, such as 2 while two photos are held, has no photo
                // to act on, so the picker opens directly and the result is inserted at that
                // index.
                if (selectedPosition < selectedPhotos.size() && selectedPhotos.size() > 0) {
                    // 上传失败的图片可重试
                    if (selectedPhotos.get(selectedPosition).uploadState == 3) {
                        // The option order here must match the case numbers in failedMenuListener.
                        ListSelectDialog dialog = new ListSelectDialog(ReportPhotoActivity.this, new String[] { "重试", "从相册选择", "删除"});
                        dialog.setOnItemClickListener(failedMenuListener);
                        dialog.show();
                    } else {
                        // The option order here must match the case numbers in normalMenuListener.
                        ListSelectDialog dialog = new ListSelectDialog(ReportPhotoActivity.this, new String[] { "从相册选择","删除"});
                        dialog.setOnItemClickListener(normalMenuListener);
                        dialog.show();
                    }
                } else {
                    openPhotoPicker();
                }
                return true;
            }
            return  false;
        }
    };

    /**
     * Opens a picker on the shared image store; the resolveActivity check avoids the
     * ActivityNotFoundException that startActivityForResult throws when no app can handle the
     * intent.
     */
    private void openPhotoPicker() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (pickPhoto.resolveActivity(getPackageManager()) != null) {
            // Request code 4097 is the one onActivityResult switches on.
            startActivityForResult(pickPhoto, 4097);
        } else {
            Toast.makeText(ReportPhotoActivity.this, "无法选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * EventBus calls this for every IntValueHolder posted while the activity is registered, and
     * each such post moves the target slot.
     */
    @Subscribe
    public void onDragEvent(IntValueHolder holder) {
        selectedPosition = holder.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onDragEvent live for the whole
        // lifetime of the activity.
        EventBus.getDefault().register(this);

        // A missing extra falls back to User; groupId stays null when the caller sends none.
        reportType = (ReportTargetType) getIntent().getSerializableExtra("report_object_type");
        if(reportType == null )
            reportType = ReportTargetType.User;

        groupId = getIntent().getStringExtra("group_id");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

        // Passed to the adapter below; the taps it detects are handled by gestureListener.
        gestureDetector = new GestureDetector(this, gestureListener);

        // 照片区
        picListView = (RecyclerView) findViewById(R.id.piclist_view);
        // Four columns, matching the four slots the counter shows.
        picListView.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new ReportPictureAdapter();
        photoAdapter.setGestureDetector(gestureDetector);
        picListView.setAdapter(photoAdapter);

        DragSwipeCallback callback = new DragSwipeCallback(photoAdapter, true, false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(picListView);

        picNumText = (TextView) findViewById(R.id.pic_num_tv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks skip the list entirely and only reach super.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4097:
                    if (null != data) {
                        Uri uri = data.getData();
                        if(null != uri) {
                            String pictureFilePath = getPathFromUri(this, uri);
                            File file = null;
                            if (pictureFilePath != null) {
                                file = new File(pictureFilePath);
                            }
                            if(file != null && file.exists()) {
                                ReportPicUploader newPicture = new ReportPicUploader(pictureFilePath, photoAdapter);
                                // Replace-or-append: with [a, b, c] and position 1, b is removed
                                // and the new picture is inserted at 1, giving [a, new, c]; with
                                // position 3 nothing is removed and the picture is appended,
                                // giving [a, b, c, new].
                                if(selectedPhotos.size() > selectedPosition)
                                    selectedPhotos.remove(selectedPosition);

                                selectedPhotos.add(selectedPosition, newPicture);
                                // Shows the current size against the fixed four, e.g. "3/4".
                                picNumText.setText(selectedPhotos.size() + "/4");
                                photoAdapter.setPictures(selectedPhotos);
                            } else {
                                Toast.makeText(ReportPhotoActivity.this, "选择图片失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ReportPhotoActivity.this, "选择图片失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ReportPhotoActivity.this, "选择图片失败", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void setupToolbar(String label) {
        TextView titleView = (TextView)findViewById(R.id.toolbar_title);
        titleView.setText(String.format(getString(R.string.report_title)));

        View backBtn = findViewById(R.id.toolbar_back);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    protected void showConfirmDialog(String message) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(message);
        dialog.setConfirmText(getString(R.string.confirm));
        dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.show();
    }

    /**
     * finish() removes this screen, so going back from the result screen does not return to the
     * form.
     */
    protected void openReportResult() {
        Intent intent = new Intent(this, ReportResultActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 通过Uri获取实际地址
     * @return 返回null则表示无法获取文件路径
     */
    public static String getPathFromUri(Context context, Uri uri){
        if(uri == null){
            return null;
        }
        String scheme = uri.getScheme();
        String realPath = null;
        if(scheme == null){
            realPath = uri.getPath();
        }else if(ContentResolver.SCHEME_FILE.equals(scheme)){
            realPath = uri.getPath();
        }else if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
            Cursor cursor = context.getContentResolver().query(uri,new String[]{MediaStore.Images.ImageColumns.DATA},null,null,null);
            // A null cursor, an empty result or a missing DATA column all leave realPath null,
            // which onActivityResult reports as a failed pick.
            if(cursor != null){
                if(cursor.moveToFirst()){
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if(index > -1){
                        realPath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return realPath;
    }
}

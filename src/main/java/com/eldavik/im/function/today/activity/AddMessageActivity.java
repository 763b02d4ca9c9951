/*
 * Lets the user write a text message with up to nine picked images and an anonymity switch, then
 * posts it for the article whose id arrives in the launching intent. Setup binds the views and
 * wires the image grid adapter, the send and cancel buttons, and a global layout listener that
 * shrinks the input box as the visible window shrinks. Picked images come back through
 * onActivityResult, are checked by isValidImageFile and appended to the adapter, while the preview
 * screen can replace the whole list. Sending runs on a background task that compresses each image
 * into a cache file and then posts the message. On success the text, anonymity flag, image list
 * and server id go back to the caller before the screen closes, and the submitting flag, shared by
 * the background task and UI callbacks, keeps a second send from starting while one runs.
 */
package com.eldavik.im.function.today.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.component.BaseActivity;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.manager.DailyContentManager;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.today.model.DailyContentPostViewResponseModel;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.support.TaskExecutor;
import com.eldavik.im.core.tagging.Tag;
import com.eldavik.im.core.tagging.TagGroup;
import com.eldavik.im.core.tagging.TagListFactory;
import com.eldavik.im.core.util.BitmapUtils;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.StringUtils;
import com.eldavik.im.function.compat.ImagePreviewFactory;
import com.eldavik.im.function.today.adapter.PointImageAdapter;
import com.eldavik.im.publics.dialog.CommonDialog;
import com.eldavik.im.publics.widget.RGSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddMessageActivity extends BaseActivity implements View.OnClickListener {
    private EditText messageInput;

    private int articleId;
    private RGSwitch anonymousSwitch;
    /**
     * True while the unsaved-content exit dialog is on screen, so repeated back or cancel presses
     * do not stack dialogs; confirm, cancel and dismiss each clear it.
     */
    private boolean exitDialogShowing = false;

    /**
     * Smallest visible window height seen so far, in pixels; starting at Integer.MAX_VALUE makes
     * the first layout pass always record a value and resize the input.
     */
    private int minVisibleHeight = Integer.MAX_VALUE;

    private PointImageAdapter imageAdapter;

    private GridView imageGrid;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {


        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass, but only a new minimum of the visible frame, such as when
            // the soft keyboard opens, triggers a resize, so the input never grows back once
            // reduced.
            Rect rect = new Rect();
            messageInput.getWindowVisibleDisplayFrame(rect);
            if (rect.height() < minVisibleHeight) {
                minVisibleHeight = rect.height();
                updateInputHeight();
            }
        }
    };

    private PointImageAdapter.PointImageListener imageListener = new PointImageAdapter.PointImageListener() {
        @Override
        public void onAddClick() {

            int imageCount = imageAdapter.getImageCount();
            // Nine images is the cap; at nine or more the picker is not opened and a toast is
            // shown instead.
            if (imageCount >= 9) {
                Toast.makeText(getApplicationContext(), R.string.img_file_max, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // Request code 1 marks a gallery pick, routed to handlePickedImage in
                // onActivityResult.
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onImageClick(int position) {
            // Opens the deletable preview on the current list at the tapped index; request code 2
            // brings the edited album back to handleAlbumResult.
            Intent intent = ImagePreviewFactory.DELETE.buildIntent(AddMessageActivity.this, TagListFactory.fromImageUrls(imageAdapter.getImages()), position);
            startActivityForResult(intent, 2);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_message);
        // onLoadData runs before onInitViews here: it finds the views and attaches the adapter and
        // listeners, while onInitViews only reads the article id.
        onLoadData();
        onInitViews();
    }

    @Override
    protected void onInitViews() {
        // A missing extra yields -1, which is logged but does not stop the screen.
        articleId = getIntent().getIntExtra("article_id", -1);
        if (articleId < 0) {
            TaggedLogger.getInstance().error("AddMessageActivity", "mArticleId < 0");
        }
    }

    @Override
    protected void onLoadData() {
        messageInput = (EditText) findViewById(R.id.edt_msg_input);
        anonymousSwitch = (RGSwitch) findViewById(R.id.rgswitch);
        imageGrid = (GridView) findViewById(R.id.gv_img_List);


        findViewById(R.id.txt_send).setOnClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(this);

        imageAdapter = new PointImageAdapter();
        imageAdapter.setListener(imageListener);
        imageGrid.setAdapter(imageAdapter);
        // Removed again in onDestroy, so the listener does not outlive the activity.
        messageInput.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                confirmExit();
                break;
            case R.id.txt_send:

                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageInput.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateInputHeight() {
        // 控制输入框高度
        int imageHeight = DisplayUtils.dpToPx(getApplicationContext(), 105);
        // Caps the input at 105dp, or at the smallest visible height minus 144dp if that is less;
        // if dpToPx gives 315px for 105dp and 432px for 144dp, a visible height of 700px yields
        // min(315, 268) = 268px.
        int totalHeight = minVisibleHeight - DisplayUtils.dpToPx(getApplicationContext(), 144);
        int targetHeight = Math.min(imageHeight, totalHeight);
        messageInput.getLayoutParams().height = targetHeight;
        messageInput.requestLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before the request code is looked at.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            handlePickedImage(data);
        } else if (requestCode == 2) {
            handleAlbumResult(data);
        }
    }

    private void handleAlbumResult(Intent data) {
        // The preview returns the remaining images as a TagGroup under "album", and the adapter
        // list is replaced with their URLs so deletions there take effect; a null group or tag
        // list leaves the current images as they are.
        TagGroup group = data.getParcelableExtra("album");
        if (group != null) {
            List<Tag> tags = group.getTags();
            if (tags != null) {
                List<String> imageUrls = new ArrayList<>();
                for (Tag tag : tags) {
                    imageUrls.add(tag.getImageUrl());
                }
                imageAdapter.setImages(imageUrls);
            }
        }
    }

    private void handlePickedImage(Intent data) {
        Uri uri = data.getData();
        // Resolves the content URI to a file path through the media store DATA column; when the
        // query returns no cursor, the URI's own path is used instead.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

        String imagePath = null;
        if (cursor != null) {
            // An empty cursor or a missing path column leaves the path null.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    imagePath = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        } else {
            imagePath = uri.getPath();
        }

        // An unresolved path is dropped without a message; a resolved one must pass the file
        // checks, which show their own toast when they fail.
        if (imagePath != null && isValidImageFile(imagePath)) {
            imageAdapter.addImage(imagePath);
        }
    }

    /**
     * 文件有效性检查
     * 1、文件存在
     * 2、文件大小不超过35M
     * 3、文件格式为png、jpeg、jpg
     */
    private boolean isValidImageFile(String filePath) {

        // The checks stop at the first failure, so only one toast appears: existence first, then a
        // size above 35840000 bytes, then a lower-cased suffix test that looks only at how the
        // path ends.
        boolean isValid = true;
        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            // 文件不存在
            isValid = false;
            Toast.makeText(getApplicationContext(), R.string.file_not_found, Toast.LENGTH_LONG).show();

        } else if (imageFile.length() > 35840000L) {
            // 文件大小大于35M
            isValid = false;
            Toast.makeText(getApplicationContext(), R.string.file_too_large, Toast.LENGTH_LONG).show();

        } else {
            String filePathLower = filePath.toLowerCase();
            if (!filePathLower.endsWith("png") && !filePathLower.endsWith("jpeg") && !filePathLower.endsWith("jpg")) {
                // 文件格式不为png、jpeg、jpg
                isValid = false;
                Toast.makeText(getApplicationContext(), R.string.file_format_not_support, Toast.LENGTH_LONG).show();
            }
        }
        return isValid;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {

        // With no text and no images the screen closes at once with RESULT_CANCELED; otherwise the
        // user is asked first.
        if (imageAdapter.getImageCount() == 0 && messageInput.getText().length() == 0) {
            setResult(RESULT_CANCELED, null);
            finish();

        } else {
            if (exitDialogShowing) {
                return;
            }
            exitDialogShowing = true;
            CommonDialog confirmDialog = new CommonDialog.CommonDialogBuilder(this)
                    .setConfirmButtonRes(R.string.add_point_exit_positive, new CommonDialog.ConfirmListener() {
                        @Override
                        public void onClick() {
                            setResult(RESULT_CANCELED, null);
                            finish();
                            exitDialogShowing = false;
                        }
                    })
                    .setCancelButtonRes(R.string.add_point_exit_negative, new CommonDialog.CancelListener() {
                        @Override
                        public void onClick() {
                            exitDialogShowing = false;
                        }
                    })
                    .setTitleRes(R.string.add_point_exit_content)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .create();
            // Back press or a touch outside dismisses the dialog without either button, so this
            // listener clears the flag on that path too.
            confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    exitDialogShowing = false;
                }
            });
            confirmDialog.show();
        }
    }

    private void submit() {
        String content = messageInput.getText().toString();
        // Only empty text blocks sending, so images alone are not enough; the work then moves off
        // the UI thread because compression and posting run there.
        if (StringUtils.isEmpty(content)) {
            // 消息内容不能为空
            Toast.makeText(this, "文字不能为空", Toast.LENGTH_LONG).show();
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    uploadImagesAndSubmit();
                }
            });
        }
    }

    /**
     * 返回发布结果并关闭页面
     */
    private void finishWithResult(String msgId) {
        Intent ret = new Intent();
        ret.putExtra("result_content", messageInput.getText().toString());
        ret.putExtra("result_hidden", anonymousSwitch.isChecked());
        // The cast requires the adapter to hand back an ArrayList.
        ret.putStringArrayListExtra("result_img_array", (ArrayList<String>) imageAdapter.getImages());
        ret.putExtra("result_msg_id", msgId);
        // The caller gets result code 1 here, not RESULT_OK, which is -1.
        setResult(1, ret);
        finish();
    }


    /**
     * Volatile because the background task and UI callbacks both write it; the check-and-set runs
     * under the activity's lock in uploadImagesAndSubmit.
     */
    private volatile boolean submitting = false;
    /**
     * 压缩图片后提交消息
     */
    private void uploadImagesAndSubmit() {
        // Guards against a second tap while compression and posting run. It is reset when the
        // submission fails.
        synchronized (this) {
            if (submitting) {
                return;
            }
            submitting = true;
        }
        // Called with true when work starts and with false on each failure path and on success;
        // this first call happens on the background thread.
        onStatusBarChanged(true);

        List<String> imageArray = imageAdapter.getImages();
        final List<String> cachedImageArray = new ArrayList<>();
        Logger.debug(getClass().getName(), "doRequest");
        if (imageArray != null) {
            File cacheDir = AddMessageActivity.this.getCacheDir();
            for (String filePath : imageArray) {
                // Each image is compressed into the cache directory with a 350 * 1024 = 358400
                // byte target; a null, missing or still larger result aborts the whole send, so no
                // message is posted and a toast is shown on the UI thread.
                File cachedFile = BitmapUtils.compressToFile(filePath, 350 * 1024, cacheDir);
                if (cachedFile == null || !cachedFile.exists() || cachedFile.length() > 350 * 1024) {
                    Logger.error("AddMessageActivity", "submit image cachedFile = null : " + filePath);
                    submitting = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onStatusBarChanged(false);
                            if (!isDestroyed()) {
                                Toast.makeText(getApplicationContext(), R.string.file_format_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    return;
                }
                cachedImageArray.add(cachedFile.getAbsolutePath());
                Logger.debug(getClass().getName(), "compressed file : " + cachedFile.getAbsolutePath());
            }
        }
        // Kept set while posting, so a send tapped during the network call is ignored.
        submitMessage(messageInput.getText().toString(), cachedImageArray, anonymousSwitch.isChecked());

    }

    private void submitMessage(String content, final List<String> images, boolean anonymous) {
        if (StringUtils.isEmpty(content)) {
            // 消息内容不能为空
            submitting = false;
            return;
        }

        Logger.debug("AddMessageActivity", "submitMessage");

        // 小黑屋检查
        if (UserManager.getInstance().isBlackHouse()) {
            // A user for whom isBlackHouse is true is sent back with "black_house" in place of a
            // message id, and nothing is posted.
            finishWithResult("black_house");

        } else {
            final DailyContentManager dataManager = (DailyContentManager) getStartupComponent().getManager(2);

            dataManager.getArticle(articleId).postView(content, images, anonymous, new ResultCallback<DailyContentPostViewResponseModel>() {
                @Override
                public void onSuccess(DailyContentPostViewResponseModel result) {

                    // A null body or a nonzero status is routed to onFailure, so both cases get
                    // the same toast and retry dialog.
                    if (result == null || result.status != 0) {
                        onFailure(result, new Throwable("result.status != 0"));
                        return;
                    }

                    Logger.debug("AddMessageActivity", "postMessage success");
                    if (!isDestroyed()) {
                        // 成功后回到窗口
                        onStatusBarChanged(false);
                        finishWithResult(result.id);
                    }
                }

                @Override
                public void onFailure(final DailyContentPostViewResponseModel result, final Throwable t) {

                    // Cleared before the dialog appears so that a later send tap can start a fresh
                    // attempt.
                    submitting = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                if (result != null && result.msg != null) {
                                    Toast.makeText(AddMessageActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                                    Logger.debug("AddMessageActivity", "postMessage onFailed,result.msg = " + result.msg);
                                } else {
                                    Logger.debug("AddMessageActivity", "postMessage onFailed,t = " + t);
                                }
                                onStatusBarChanged(false);
                                showUploadFailedDialog(images);
                            }
                        }
                    });
                }
            });
        }

    }

    private void showUploadFailedDialog(final List<String> images) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialog confirmDialog = new CommonDialog.CommonDialogBuilder(AddMessageActivity.this)
                        .setConfirmButtonRes(R.string.upload_failed_positive, new CommonDialog.ConfirmListener() {
                            @Override
                            public void onClick() {
                                // Retry reposts the already compressed images with the current
                                // text and switch state, skipping compression; it sets the flag
                                // itself because it does not go through uploadImagesAndSubmit.
                                submitting = true;
                                onStatusBarChanged(true);
                                submitMessage(messageInput.getText().toString(), images, anonymousSwitch.isChecked());
                            }
                        })
                        .setCancelButtonRes(R.string.uploade_failed_negative, null)
                        .setTitleRes(R.string.upload_failed_content)
                        .create();
                confirmDialog.show();
            }
        });
    }


}

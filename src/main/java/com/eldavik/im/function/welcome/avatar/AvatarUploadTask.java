/*
 * Uploads an avatar file through UserManager.uploadRegisterAvatar and reports each state change to
 * an OnReadyListener on the main thread. The constructor and upload do the same work. Each starts
 * the upload when the file exists and sets the inherited uploadState to 2 (uploading), or to 3
 * (failed) when it doesn't. Each then posts a notification so the listener sees that state. The
 * shared uploadCallback later sets 4 (done) and stores the result in avatar, or sets 3, and posts
 * another notification.
 */
package com.eldavik.im.function.welcome.avatar;

import android.os.Handler;
import android.os.Looper;

import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.function.report.adapter.ReportPicUploader;

import java.io.File;

public class AvatarUploadTask extends ReportPicUploader {

	/**
	 * Bound to the main looper, so every notifyListener posted through it runs on the UI thread
	 * whatever thread the callback uses.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

    File avatarFile;

    /**
     * Set only when an upload succeeds with status 0; stays null otherwise.
     */
    public AvatarModel avatar;

    public AvatarUploadTask(File avatarFile, OnReadyListener listener) {
        super();
        this.avatarFile = avatarFile;
        this.readyListener = listener;
        if (avatarFile != null && avatarFile.exists()) {
            uploadState = 2; // uploading
            // uploadCallback is a field initializer, so it is already assigned here even though it
            // is declared further down.
            UserManager.getInstance().uploadRegisterAvatar(avatarFile,
                    uploadCallback);
        } else {
            uploadState = 3; // failed
        }
        // The listener is notified through a post, not directly, so it never runs inside this
        // constructor before the caller has the task.
        handler.post(new Runnable(){

            @Override
            public void run() {
                notifyListener();
            }
            
        });
    }

	/**
	 * Passes this task so the listener can read uploadState and avatar.
	 */
	public void notifyListener() {
        if (readyListener != null) {
            readyListener.onReady(this);
        }
    }
    

    OnReadyListener readyListener;

    /**
     * Repeats the constructor's sequence with the same file and callback, so it can be used to
     * retry.
     */
    @Override
    public void upload() {
        
        if (avatarFile != null && avatarFile.exists()) {
            uploadState = 2; // uploading
            UserManager.getInstance().uploadRegisterAvatar(avatarFile,
                    uploadCallback);
        } else {
            uploadState = 3; // failed
        }
        handler.post(new Runnable(){

            @Override
            public void run() {
                notifyListener();
            }
            
        });
    }

    private ResultCallback<AvatarModel> uploadCallback = new ResultCallback<AvatarModel>() {

        @Override
        public void onSuccess(AvatarModel result) {
            TaggedLogger.getInstance().debug("RegisterAvatarUploadTask", "upload avatar onSuccess."
                    + "result.status=" + result.status);
            // Both isSuccess() and status 0 are required; any other result counts as failed.
            if (result.isSuccess() && result.status == 0) {
                avatar = result;
                uploadState = 4; // done
            } else {
                uploadState = 3; // failed
            }
            handler.post(new Runnable(){

                @Override
                public void run() {
                    notifyListener();
                }
                
            });
        }

        @Override
        public void onFailure(AvatarModel result, Throwable t) {

            // Logs the throwable's message if there is one, otherwise the result's fields, and in
            // every case marks the upload failed.
            if (t != null) {
                TaggedLogger.getInstance().debug("RegisterAvatarUploadTask", "upload avatar failed."
                        + "t=" + t.getMessage());
            } else if (result != null) {
                TaggedLogger.getInstance().debug(
                        "RegisterAvatarUploadTask",
                        "upload avatar failed.result.status=" + result.status
                                + ",error=" + result.error + ",msg="
                                + result.msg + ",message" + result.message);
            }
            uploadState = 3; // failed
            handler.post(new Runnable(){

                @Override
                public void run() {
                    notifyListener();
                }
                
            });
        }
    };

    public interface OnReadyListener{
    	public void onReady(AvatarUploadTask task);
    }
    
}

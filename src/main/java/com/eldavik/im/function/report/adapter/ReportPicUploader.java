/*
 * Holds one report photo with its upload state and serves as its own upload callback. Creating it
 * with a path starts the upload at once, and each state change refreshes the picture adapter so
 * the progress and failure icons update.
 */
package com.eldavik.im.function.report.adapter;

import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.component.security.user.model.UploadReportPicRespModel;
import com.eldavik.im.core.network.common.ResultCallback;

import java.io.File;

public class ReportPicUploader implements ResultCallback<UploadReportPicRespModel> {

    public String filePath;
    public long mediaId;

    /**
     * 0 before any upload, 2 while uploading, 3 after a failure or a missing file, and 4 after
     * success with mediaId set.
     */
    public int uploadState;

    private ReportPictureAdapter listener;

    public ReportPicUploader(){

    }

    public ReportPicUploader(String path, ReportPictureAdapter listener){
        this.filePath = path;
        this.listener = listener;
        upload();
    }

    /**
     * Reads filePath and refreshes listener, so both must be set beforehand, as the two-argument
     * constructor does.
     */
    public void upload() {
        final File file = new File(filePath);
        if (file != null && file.exists()) {
            uploadState = 2;
            UserManager.getInstance().uploadReportPictures(file, this);
        } else {
            uploadState = 3;
        }
        listener.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(final UploadReportPicRespModel resp) {

        // Success needs both the response flag and a status of 0; anything else counts as a
        // failure.
        if (resp.isSuccess() && resp.status == 0) {
            mediaId = resp.id;
            uploadState = 4;
        } else {
            uploadState = 3;
        }
        listener.notifyDataSetChanged();
    }

    @Override
    public void onFailure(UploadReportPicRespModel resp, Throwable e) {
        uploadState = 3;
        listener.notifyDataSetChanged();
    }

}

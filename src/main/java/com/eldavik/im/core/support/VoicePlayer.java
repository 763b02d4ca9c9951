package com.eldavik.im.core.support;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.eldavik.im.core.util.FileUtils;
import com.eldavik.im.core.util.HashUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * 文件描述:封装了一个音频播放器
 */

public class VoicePlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private Context context;
    private String url, localPath;
    private HandlerThread workerThread;
    private double volume;
    private Handler workerHandler;
    private boolean released = false;

    private PlaybackListener listener;

    /**
     * Runs on the main thread: 100 means prepared, 101 means a progress tick, 102 means completed.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 100) {
                notifyPrepared();
            } else if (what == 102) {
                notifyCompleted();
            } else if (what == 101) {
                reportProgress();
            }
        }
    };

    public interface PlaybackListener {
        void onStarted();

        void onFinished();

        void onProgress(int percentage, int timing, int duration);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public VoicePlayer(Context context) {
        this.context = context;
        setOnPreparedListener(this);
        setOnCompletionListener(this);

        workerThread = new HandlerThread("voice_player");
        workerThread.start();
        workerHandler = new WorkerHandler(workerThread.getLooper());
    }

    /**
     * 104 asks the worker thread to download the file if needed and then play it.
     */
    public void playRemote(String url, double volume) {
        this.url = url;
        this.volume = volume;
        workerHandler.obtainMessage(104).sendToTarget();
    }

    /**
     * Playback uses localPath only while url is empty, so a remote url set earlier takes priority.
     */
    public void playLocal(String localPath, double volume) {
        this.localPath = localPath;
        this.volume = volume;
        workerHandler.obtainMessage(103).sendToTarget();
    }

    /**
     * The looper quits first so no queued play request runs after release.
     */
    public void destroy() {
        workerThread.getLooper().quit();
        stop();
        release();
        listener = null;
        released = true;
    }

    private String getVoiceCacheDir() {
        File rootDir = context.getExternalCacheDir();
        if (rootDir == null) {
            rootDir = context.getCacheDir();
        }
        String dirPath = rootDir.getAbsolutePath() + File.separator + "voices";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dirPath;
    }

    private String getCachedFilePath() {
        String dir = getVoiceCacheDir();
        String filename = getCacheFileName();
        return dir + File.separator + filename;
    }

    private String getCacheFileName() {
        // The cache file name is the MD5 of the url, so the same url reuses one file.
        return HashUtils.md5(url);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        eventHandler.obtainMessage(100).sendToTarget();
        eventHandler.obtainMessage(101).sendToTarget();
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        eventHandler.obtainMessage(102).sendToTarget();
    }

    private void notifyPrepared() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    private void notifyCompleted() {
        if (listener != null) {
            listener.onFinished();
        }
        eventHandler.removeMessages(101);
    }

    /**
     * Reschedules itself every 100 ms while a listener is set; if duration is 0, percentage
     * becomes NaN or infinity, and the cast turns that into 0 or Integer.MAX_VALUE.
     */
    private void reportProgress() {
        eventHandler.removeMessages(101);
        if (listener != null) {
            int duration = getDuration();
            int timing = getCurrentPosition();
            double percentage = (timing * 1.0) / duration;
            listener.onProgress((int) (percentage * 100), timing, duration);
            eventHandler.sendEmptyMessageDelayed(101, 100);
        }
    }

    /**
     * Uses the prepare() call that blocks, which is why it runs on the worker thread.
     */
    private void startPlayback() {
        if (released) return;
        try {
            reset();
            if (!TextUtils.isEmpty(url)) {
                setDataSource(getCachedFilePath());
            } else {
                setDataSource(localPath);
            }
            prepare();
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadAndPlay() {
        if (released) return;
        String cacheFile = getCachedFilePath();
        File file = new File(cacheFile);
        // A cached file is played straight away; a new download goes to a ".tmp" name and is
        // copied to the final name only once it is complete.
        if (file.exists()) {
            workerHandler.obtainMessage(103).sendToTarget();
        } else {
            OkHttpUtils
                    .get()
                    .url(url)
                    .build().execute(new FileCallBack(getVoiceCacheDir(), getCacheFileName() + ".tmp") {
                @Override
                public void onResponse(File file) {
                    handleDownloaded(file);
                }

                @Override
                public void inProgress(float progress, long total) {
                    TaggedLogger.getInstance().debug("VoicePlayer", "download.inProgress.progress=" + progress + ", total=" + total);
                }

                @Override
                public void onError(Call call, Exception e) {
                    e.printStackTrace();
                    TaggedLogger.getInstance().debug("VoicePlayer", "download.onError.e=" + e);
                }

                public void handleDownloaded(File file) {
                    TaggedLogger.getInstance().debug("VoicePlayer", "download.onResponse.response=" + file);
                    FileUtils.copyFile(file, new File(getCachedFilePath()), true);
                    if (!released) {
                        workerHandler.obtainMessage(103).sendToTarget();
                    }
                }
            });
        }
    }

    private class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 103) {
                startPlayback();
            } else if (what == 104) {
                downloadAndPlay();
            }
        }
    }

}

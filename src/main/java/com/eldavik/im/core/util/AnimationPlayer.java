/*
 * Plays bundled exam animations as MP4 files on a SurfaceView through one MediaPlayer, looping
 * some clips and chaining others. prepareAnimations copies three raw resources into storage once
 * per app version. It also fills the static tags map (path to loop flag) and animationPaths (the
 * two clips after the start clip). An instance needs setSurface before playNext or playByType,
 * which pick currentPath and call startPlayback. onCompletion either restarts a looping clip or
 * releases the player and polls the next path from pathQueue, which resetQueue fills.
 */
package com.eldavik.im.core.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.eldavik.im.R;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.component.storage.StorageManager;
import com.eldavik.im.core.component.storage.StorageType;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

public class AnimationPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
    /**
     * Insertion order lets playByType index clips in copy order when every copy succeeds: Exam0
     * (start, loops), Exam1 (end part one, does not loop), Exam2 (end part two, loops).
     */
    private static Map<String, Boolean> tags = new LinkedHashMap<>();
    /**
     * Two slots, filled with the paths of the two clips other than the start clip.
     */
    private static String[] animationPaths = new String[2];
    private Queue<String> pathQueue;
    /**
     * Distinct markers for playState; they are only compared with each other and are never passed
     * to MediaPlayer.
     */
    private final int stateIdle = 4097;
    private final int statePlaying = 4098;
    private final int stateReleased = 4099;
    private final int stateStopped = 4100;
    private String currentPath;
    private int playState;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private SurfaceHolder.Callback surfaceCallback;
    private Context appContext;
    private SurfaceView surfaceView;
    private AnimationPlayer.ErrorCallback playbackListener;
    public static enum PlayType{TPYE_SEARCH,TYPE_FIND,TYPE_FIND_REPEAT};

    private AnimationPlayer(Context context){
        this.appContext = context;
        // A PriorityQueue hands out paths in natural String order, not insertion order, so a path
        // ending in Exam1.mp4 comes out before one ending in Exam2.mp4 when both share the same
        // prefix.
        pathQueue=new PriorityQueue();
    }

    public static synchronized AnimationPlayer create(Context context){
        return new AnimationPlayer(context);
    }

    /**
     * Recursively deletes the .ruguapp directory under external storage; it creates nothing.
     */
    private static void ensureCacheDir(){
        String exDir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ruguapp";
        FileUtils.deleteRecursively(new File(exDir));
    }

    /**
     * Must run before playback so that tags and animationPaths are filled. A file that exists is
     * not copied again while the stored version matches the current app version name. A failure on
     * one resource is logged and the loop moves on, and the current version is stored afterwards
     * either way.
     */
    public static void prepareAnimations(Context context){
        PreferenceHelper.getDefault().init(context);
        ensureCacheDir();
        String key="animation_copied_version";
        String currentVersion= AppUtils.getAppVersionName(context);
        String copiedVersion= PreferenceHelper.getDefault().getString(key,"");
        boolean versionValid=currentVersion.equals(copiedVersion);
        int[] animationResources = {R.raw.examination_start,  R.raw.examination_end_part1,R.raw.examination_end_part2};
        int animationId=0;
        for (int i = 0; i < animationResources.length; i++) {
            InputStream in = context.getResources().openRawResource(animationResources[i]);
            try {
                // The resource index names the target file, so examination_start becomes Exam0.mp4
                // and the two end parts become Exam1.mp4 and Exam2.mp4.
                File temple=StorageManager.getInstance().getFile(StorageType.ANIM,"Exam"+i+".mp4");
                TaggedLogger.getInstance().debug("MediaPlayerHelper", "copy: "+temple.getAbsolutePath());
                if(!versionValid||!temple.exists()){
                    TaggedLogger.getInstance().debug("MediaPlayerHelper", "copying");
                    if(!temple.exists()){
                        temple.createNewFile();
                    }
                    StreamUtils.copyToFile(in,temple);
                }
                // Only end part one is marked as non-looping; onCompletion reads this flag and
                // chains to the next queued clip instead of restarting.
                if(animationResources[i]==R.raw.examination_end_part1){
                    tags.put(temple.getAbsolutePath(),false);
                }
                else{
                    tags.put(temple.getAbsolutePath(), true);
                }
                // animationId stays within the two slots because exactly two of the three
                // resources are not the start clip.
                if(animationResources[i]!=R.raw.examination_start){
                    animationPaths[animationId]=temple.getAbsolutePath();
                    animationId++;
                }
            } catch (Exception e) {
                Log.i("MediaPlayerHelper", "initPlayer:" + e);
                e.printStackTrace();
            }
        }
        Log.i("MediaPlayerHelper", "initPlayer: end");
        PreferenceHelper.getDefault().putString(key,currentVersion);
    }

    /**
     * Refills the queue with both end clips. Without this call playNext polls null, and
     * startPlayback releases the fresh player without playing.
     */
    public void resetQueue(){
        if(pathQueue==null){
            pathQueue=new PriorityQueue<>();
        }
        pathQueue.clear();
        for(int i=0;i<animationPaths.length;i++){
            pathQueue.add(animationPaths[i]);
        }
    }

    /**
     * Must be called before playNext or playByType, which read surfaceView directly. The callback
     * is kept so that setSurfaceHolder can register it on a replacement holder.
     */
    public void setSurface(final SurfaceView surfaceView,SurfaceHolder.Callback callback){
        Log.i("MediaPlayerHelper", "setSurface");
        surfaceCallback=callback;
        this.surfaceView=surfaceView;
        surfaceView.setZOrderOnTop(false);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(surfaceCallback);
    }

    public void setSurfaceHolder(SurfaceHolder holder){
        surfaceHolder=holder;
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.addCallback(surfaceCallback);
    }

    /**
     * Synchronized with playByType so that choosing a path and starting it are not interleaved
     * with another synchronized play call.
     */
    public synchronized void playNext(){
        if(pathQueue!=null) {
            surfaceView.setZOrderOnTop(false);
            currentPath = pathQueue.poll();
            startPlayback();
        }
    }

    /**
     * Picks a clip by its position in tags and resizes the view to keep its full width, with the
     * height set to width divided by a ratio for each type. For example, width 1000 with TYPE_FIND
     * gives (int)(1000/1.8795986) = 532. If tags holds too few entries, currentPath keeps its
     * previous value.
     */
    public synchronized void playByType(PlayType playType){
        int width=surfaceView.getWidth();
        float a=1.0f;
        TaggedLogger.getInstance().debug("MediaPlayerHelper","MediaHelper play by type");
        Object[] paths=tags.keySet().toArray();
        if(playType==PlayType.TPYE_SEARCH){
            if(paths.length>0) {
                currentPath = (String) paths[0];
            }
            a=1.4986667f;
        }
        if(playType==PlayType.TYPE_FIND){
            if(paths.length>1) {
                currentPath = (String) paths[1];
            }
            a=1.8795986f;
        }
        if(playType==PlayType.TYPE_FIND_REPEAT){
            if(paths.length>2) {
                currentPath = (String) paths[2];
            }
            a=1.8795986f;
        }
        TaggedLogger.getInstance().debug("MediaPlayerHelper","MediaHelper mCurrPlayPath = "+currentPath);
        ViewGroup.LayoutParams params=surfaceView.getLayoutParams();
        params.width=width;
        params.height=(int)(width/a);
        surfaceView.setLayoutParams(params);
        startPlayback();
    }

    public void startPlayback() {
        // A new player is created on every call, even when nothing can be played. The previous
        // player is released first.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            // Without a path or a surface holder, the new player is released again.
            if (currentPath != null && surfaceHolder != null) {
                mediaPlayer.setDataSource(currentPath);
                TaggedLogger.getInstance().debug("MediaPlayerHelper", "mMediaplayer.setDataSource(mCurrPlayPath):" + currentPath);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.prepare();
                mediaPlayer.start();
                playState = statePlaying;
            } else {
                releasePlayer();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    public void stopPlayback() {
        // The state check keeps stop from running on a player that failed or was released.
        // releasePlayer leaves mediaPlayer non-null, so the null test alone would not catch a
        // released player.
        if (mediaPlayer != null && playState != stateIdle && playState != stateReleased) {
            surfaceHolder.setKeepScreenOn(false);
            mediaPlayer.stop();
            playState = stateStopped;
        }
    }

    /**
     * The reference is kept after release, so playState is the only sign that this instance can no
     * longer be used.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            playState = stateReleased;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(tags.get(currentPath)){
            mp.start();
        }
        else {
            releasePlayer();
            playNext();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        TaggedLogger.getInstance().debug("MediaPlayerHelper","MediaHelper error: what:"+what + " extra:"+extra);
        playState = stateIdle;
        // -38: invalid operation reported by the native player, retry with a new player
        if(what == -38){
            releasePlayer();
            startPlayback();
        }
        if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN){
            releasePlayer();
            if(playbackListener != null)
                playbackListener.onPlaybackFailed();
        }
        return true;
    }

    /**
     * Lets a caller learn that playback stopped on an error of unknown kind after the player was
     * released.
     */
    public interface ErrorCallback {
        void onPlaybackFailed();
    }
}

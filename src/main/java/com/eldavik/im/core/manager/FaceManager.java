/*
 * Keeps the current user's favourite emoticon list in memory, syncs it with the business server,
 * caches it in a per-user file and supplies it to MyFavFaceProvider as its data source. The
 * constructor registers with the provider and starts an async restore from disk. fetchMyEmoticons
 * replaces the list from the server, persists a snapshot and notifies listeners on the main
 * thread. deleteEmoticons edits the list only after the server confirms, and addFace posts through
 * addEmoticons and then refetches. GIF downloads are tracked per face id in downloadTasks; each
 * task downloads to a temp file and copies it to faces/<id>.gif.
 */
package com.eldavik.im.core.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.eldavik.im.R;
import com.eldavik.im.base.util.ThreadUtils;
import com.eldavik.im.core.api.model.EmoticonPackageModel;
import com.eldavik.im.core.api.model.MyEmoticonsModel;
import com.eldavik.im.core.api.model.PackageEmoticonsModel;
import com.eldavik.im.core.component.RooGooApplication;
import com.eldavik.im.core.component.storage.StorageManager;
import com.eldavik.im.core.component.storage.StorageType;
import com.eldavik.im.core.component.security.user.UserManager;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.support.TaskExecutor;
import com.eldavik.im.core.util.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.DeleteBuilder;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.rong.imkit.widget.provider.MyFavFaceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表情管理器
 */

public class FaceManager extends BaseManager implements MyFavFaceProvider.DataSource {
    /**
     * Called on the main thread by notifyListeners, which passes the manager's own list rather
     * than a copy, so implementations must not modify it.
     */
    public interface EmoticonsListener {
        public void onEmoticonsChanged(List<MyEmoticonsModel.Emoticon> emoticons);
    }

    /**
     * Guarded by synchronizing on the list itself, in registration, removal and dispatch alike.
     */
    private LinkedList<EmoticonsListener> listeners = new LinkedList<>();
    /**
     * Filled by restoreEmoticons, replaced by fetchMyEmoticons and trimmed by deleteEmoticons; the
     * fetch and delete paths hold this list's monitor while mutating it.
     */
    private ArrayList<MyEmoticonsModel.Emoticon> emoticons = new ArrayList<>();

    /**
     * The data source is set first so the provider can query immediately; the restore is
     * asynchronous, so early calls may still see an empty list.
     */
    public FaceManager(){
        MyFavFaceProvider.getInstance().setDataSource(this);
        restoreEmoticons();
    }

    public void addListener(EmoticonsListener listener) {
        synchronized (listeners) {
            // Registering the same listener twice is a no-op.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(EmoticonsListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners() {
        // Posting to the main looper puts listeners and the provider on the UI thread, whether the
        // change came from a network callback or an executor thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The lock is held during dispatch, so add or remove calls from other threads wait
                // until every listener has run.
                synchronized (listeners) {
                    for (int i = 0; i < listeners.size(); ++i) {
                        listeners.get(i).onEmoticonsChanged(emoticons);
                    }
                }
                // The provider refreshes only after all app listeners have seen the change.
                MyFavFaceProvider.getInstance().notifyFaceChange();
            }
        });
    }
    /**
     * One task per face id, kept for the manager's lifetime and reused when a failed download is
     * retried.
     */
    HashMap<Integer,FaceDownloadTask> downloadTasks=new HashMap<>();

    @Override
    public int getDownloadStaus(int id) {
        FaceDownloadTask task=downloadTasks.get(id);
        // An id that was never requested reports DOWNLOAD_STATUS_NONE.
        return task!=null?task.downloadStatus: MyFavFaceProvider.DOWNLOAD_STATUS_NONE;
    }

    @Override
    public void downloadGif(int id,String url) {
        FaceDownloadTask task=downloadTasks.get(id);
        // A download starts only when no task exists or the last attempt failed, so repeated taps
        // while downloading or after success start nothing. For example, id 5 gets a new task in
        // DOWNLOADING; a second call is ignored; after onError sets FAIL, the next call reruns the
        // same task, which still uses the URL stored on the first request.
        if(task==null || task.downloadStatus== MyFavFaceProvider.DOWNLOAD_STATUS_FAIL){
            if(task==null){
                task=new FaceDownloadTask(id,url);
                downloadTasks.put(id,task);
            }else{
                task.markDownloading();
            }
            TaskExecutor.execute(task);
        }
    }

    @Override
    public List<MyFavFaceProvider.FaceModel> getMyFavFaces() {
        // Builds a fresh list on each call, copying only id and t into each FaceModel.
        List<MyFavFaceProvider.FaceModel> list=new ArrayList<>();
        if(emoticons!=null){
            for(int i=0;i<emoticons.size();++i){
                MyEmoticonsModel.Emoticon emoticon=emoticons.get(i);
                MyFavFaceProvider.FaceModel model=new MyFavFaceProvider.FaceModel();
                model.id=emoticon.id;
                model.type= emoticon.t;
                list.add(model);
            }
        }
        return list;
    }

    @Override
    public String getGifLocalPath(int faceId) {
        // Same path the download task copies to, so it can return a path whose file does not exist
        // yet.
        File file= StorageManager.getInstance().getFile(StorageType.TEMP,"faces/"+faceId+".gif");
        return file!=null?file.getAbsolutePath():null;
    }

    public List<MyEmoticonsModel.Emoticon> getEmoticons() {
        // Returns the live list, not a copy.
        return emoticons;
    }

    public class FaceDownloadTask implements Runnable{
        int faceId;
        String url;

        /**
         * Written from download and copy callbacks and read by getDownloadStaus.
         */
        int downloadStatus;

        public FaceDownloadTask(int faceId,String url){
            this.faceId=faceId;
            this.url=url;
            // Starts as DOWNLOADING because a task is only created right before it is executed.
            downloadStatus= MyFavFaceProvider.DOWNLOAD_STATUS_DOWNLOADING;
        }

        public void markDownloading(){
            downloadStatus= MyFavFaceProvider.DOWNLOAD_STATUS_DOWNLOADING;
        }

        @Override
        public void run() {
            // The raw download lands in the temp root under a random UUID name, so parallel
            // downloads never write the same file before the copy to faces/<id>.gif.
            File file= StorageManager.getInstance().getFile(StorageType.TEMP,"");
            String localPath=file.getAbsolutePath();
            String name= UUID.randomUUID().toString();

            final File faceFile= StorageManager.getInstance().getFile(StorageType.TEMP,"faces/"+faceId+".gif");
            // An existing GIF is treated as already downloaded, without contacting the provider.
            if(faceFile!=null && !faceFile.exists()){
                OkHttpUtils.get().url(url).build().execute(new FileCallBack(localPath,name) {
                    @Override
                    public void inProgress(float v, long l) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        MyFavFaceProvider.getInstance().notifyDownloadResult(faceId,url,null,false);
                        // Setting FAIL is what lets downloadGif start this task again.
                        downloadStatus= MyFavFaceProvider.DOWNLOAD_STATUS_FAIL;
                        TaggedLogger.getInstance().debug("face","donwload fail. id = "+faceId+",url="+url);
                    }

                    @Override
                    public void onResponse(Object o) {
                        File file=(File) o;
                        onFileDownloaded(file);
                    }

                    public void onFileDownloaded(final File file) {
                        // The copy runs on an AsyncTask background thread, and its result is
                        // handled in onPostExecute on the main thread.
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                FileUtils.copyFile(file, faceFile, true);
                                // Always returns true, so the success branch runs whenever
                                // copyFile returns without throwing.
                                return true;
                            }

                            @Override
                            protected void onPostExecute(Boolean bool) {
                                onCopyFinished(bool);
                            }

                            protected void onCopyFinished(Boolean bool) {
                                super.onPostExecute(bool);
                                if (bool) {
                                    // The provider gets the final path before the status flips to
                                    // SUCCESS.
                                    MyFavFaceProvider.getInstance().notifyDownloadResult(faceId,url,faceFile.getAbsolutePath(),true);
                                    downloadStatus= MyFavFaceProvider.DOWNLOAD_STATUS_SUCCESS;
                                    TaggedLogger.getInstance().debug("face","donwload success. id = "+faceId+",url="+url);
                                }
                            }
                        }.execute();
                    }
                });
            }else{
                // Reached when the GIF already exists or faceFile is null.
                downloadStatus= MyFavFaceProvider.DOWNLOAD_STATUS_SUCCESS;
            }
        }
    }

    private void persistEmoticons(final List<MyEmoticonsModel.Emoticon> emoticons) {
        // A null or empty list is not written, so the previous file remains. The snapshot is taken
        // on the caller's thread so later edits to the live list do not change what gets
        // serialized.
        if (emoticons != null && emoticons.size() > 0) {
            final List<MyEmoticonsModel.Emoticon> data = new ArrayList<>(emoticons);

            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The file name is keyed by the current user's id, so each user has a separate
                    // cache; getCurrentUser must be non-null here.
                    File file = RooGooApplication.getInstance2().getFileStreamPath("fav_face_" + UserManager.getInstance().getCurrentUser().getUserId());
                    if (file.exists()) {
                        // The old file is deleted and recreated so each save starts from an empty
                        // file.
                        file.delete();
                    }
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(file.exists()) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            ObjectOutputStream out = new ObjectOutputStream(fos);
                            // Serializes the ArrayList copy; any element that is not Serializable
                            // raises an IOException, which is caught and printed.
                            out.writeObject(data);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void restoreEmoticons() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the same per-user file that persistEmoticons writes; nothing happens when
                // it is absent.
                File file = RooGooApplication.getInstance2().getFileStreamPath("fav_face_" + UserManager.getInstance().getCurrentUser().getUserId());
                if(file.exists()) {
                    FileInputStream fis = null;
                    List<MyEmoticonsModel.Emoticon> model = null;
                    try {
                        fis = new FileInputStream(file);
                        ObjectInputStream in = new ObjectInputStream(fis);
                        // Any read or cast failure is caught and leaves model null, so a corrupt
                        // file is ignored.
                        model = (List<MyEmoticonsModel.Emoticon>) in.readObject();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (StreamCorruptedException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    TaggedLogger.getInstance().debug("FaceManager", "restoreMyEmoticons.model=" + model);

                    if (model != null) {
                        // 获取对象后要判断列表是否包含数据，防止覆盖掉最新数据
                        if (FaceManager.this.emoticons.size() <= 0) {
                            // Restored data is added only into an empty list, and listeners are
                            // notified only in that case.
                            FaceManager.this.emoticons.addAll(model);
                            notifyListeners();
                        }
                    }
                }
            }
        });
    }

    public void fetchMyEmoticons(final ResultCallback<MyEmoticonsModel> callback) {
        // Runs through RetryRequest as a GET on the business host.
        new RetryRequest<>(MyEmoticonsModel.class, OkHttpUtils.get()).request(HostType.BUSINESS_HOST, RooGooApplication.getInstance2().getString(R.string.url_get_my_emoticons), new ResultCallback<MyEmoticonsModel>() {

            @Override
            public void onSuccess(MyEmoticonsModel response) {
                // A missing or unsuccessful response is reported as onFailure(null, null),
                // dropping the response object.
                if(response == null || !response.isSuccess()) {
                    if(callback != null) {
                        callback.onFailure(null, null);
                    }
                    return;
                }

                synchronized (FaceManager.this.emoticons) {
                    // Clearing first makes this a full replace; a null emoticons field leaves the
                    // list empty, and persistEmoticons then skips writing, so the file keeps older
                    // data.
                    FaceManager.this.emoticons.clear();
                    if(response.emoticons != null) {
                        FaceManager.this.emoticons.addAll(response.emoticons);
                    }
                    // Called inside the lock so the snapshot is consistent with the list listeners
                    // are about to receive.
                    persistEmoticons(FaceManager.this.emoticons);
                    notifyListeners();
                }

                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(MyEmoticonsModel response, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(response, throwable);
                }
            }

        });
    }

    /**
     * Uses the same URL as the fetch but with DELETE, sending the ids comma-joined, e.g. ["3","7"]
     * becomes "3,7".
     */
    public void deleteEmoticons(final List<String> ids,final ResultCallback<CommonResponseModel> callback) {
        DeleteBuilder builder = OkHttpUtils.deleteBuilder();
        try {
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < ids.size(); i ++) {
                sb.append(ids.get(i));
                if(i < ids.size() - 1) {
                    sb.append(",");
                }
            }
            builder.addParams("emoticon_ids", sb.toString());
        } catch(Throwable e) {
            e.printStackTrace();
        }

        new RetryRequest<>(CommonResponseModel.class, builder).request(HostType.BUSINESS_HOST, RooGooApplication.getInstance2().getString(R.string.url_get_my_emoticons), new ResultCallback<CommonResponseModel>() {

            @Override
            public void onSuccess(CommonResponseModel response) {
                if (response == null || !response.isSuccess()) {
                    if (callback != null) {
                        callback.onFailure(response, null);
                    }
                    return;
                }

                synchronized (FaceManager.this.emoticons) {
                    for (int j = 0; j < ids.size(); ++j) {
                        // Each id must be a numeric string, or parseInt throws inside this
                        // callback.
                        int id = Integer.parseInt(ids.get(j));

                        // Only the first entry with a matching id is removed for each requested
                        // id.
                        for (int i = 0; i < emoticons.size(); ++i) {
                            if (emoticons.get(i).id == id) {
                                emoticons.remove(i);
                                break;
                            }
                        }
                    }
                    notifyListeners();
                }

                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(CommonResponseModel response, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(response, throwable);
                }
            }

        });
    }

    //实现MyFavFaceProvider.DataSource的接口，添加自定义表情
    @Override
    public void addFace( int id,final MyFavFaceProvider.FaceAddListener listener) {
        // Wraps the single id so it can go through the batch addEmoticons call.
        List<String> list=new ArrayList<>();
        list.add(String.valueOf(id));

        addEmoticons(list, new ResultCallback<CommonResponseModel>() {
            @Override
            public void onSuccess(CommonResponseModel response) {
                if (response != null && response.isSuccess()) {
                    //添加成功，重新拉取更新
                    fetchMyEmoticons(null);
                    // The listener is told of success right away, before the refetch started on
                    // the previous line completes; listener must be non-null.
                    listener.onFaceAdd(true);
                } else {
                    listener.onFaceAdd(false);
                }
            }

            @Override
            public void onFailure(CommonResponseModel response, Throwable throwable) {
                listener.onFaceAdd(false);
            }
        });
    }

    /**
     * POSTs the comma-joined ids as a form to the same emoticon URL, using the raw OkHttp client,
     * so unlike the RetryRequest calls there is no retry.
     */
    public void addEmoticons(List<String> ids, final ResultCallback<CommonResponseModel> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                sb.append(ids.get(i));
                if (i < ids.size() - 1) {
                    sb.append(",");
                }
            }
            builder.add("emoticon_ids", sb.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String url = HostManager.getInstance().buildUrl(HostType.BUSINESS_HOST, RooGooApplication.getInstance2().getString(R.string.url_get_my_emoticons), true);
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callback != null) {
                    // Only network failures are posted to the UI thread; success and HTTP-error
                    // callbacks below run on OkHttp's callback thread.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(null, e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    String jsonStr = response.body().string();
                    // Parses the body into CommonResponseModel; if parsing yields null, the
                    // callback is never invoked.
                    CommonResponseModel model = new Gson().fromJson(jsonStr, CommonResponseModel.class);

                    if (model != null && callback != null) {
                        callback.onSuccess(model);
                    }
                } else if (callback != null) {
                    // A non-2xx status is reported with null response and null throwable.
                    callback.onFailure(null, null);
                }
            }
        });
    }

    /**
     * Page values are sent as string query parameters, and the result goes straight to the
     * caller's callback without touching local state.
     */
    public void fetchEmoticonPackages(int page, int pageSize, final ResultCallback<EmoticonPackageModel> callback) {
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("page", String.valueOf(page));
        builder.addParams("page_size", String.valueOf(pageSize));

        new RetryRequest<>(EmoticonPackageModel.class, builder).request(HostType.BUSINESS_HOST, RooGooApplication.getInstance2().getString(R.string.url_get_emoticon_packages), callback);
    }

    /**
     * Passes packageId as type_id; the result is returned to the caller without touching local
     * state.
     */
    public void fetchPackageEmoticons(String packageId, final ResultCallback<PackageEmoticonsModel> callback) {
        GetBuilder builder = OkHttpUtils.get();
        builder.addParams("type_id", packageId);

        new RetryRequest<>(PackageEmoticonsModel.class, builder).request(HostType.BUSINESS_HOST, RooGooApplication.getInstance2().getString(R.string.url_get_package_emoticons), callback);
    }
}

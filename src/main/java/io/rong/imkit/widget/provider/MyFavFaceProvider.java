/*
 * Keeps one process-wide registry for the user's favourite faces (stickers), passing every data
 * question and action to a pluggable DataSource and fanning out download and change events to
 * registered listeners. Until setDataSource is called, queries return empty defaults and actions
 * do nothing. getData shapes the favourites into pages of eight for a picker, with a leading
 * placeholder entry. Both listener lists are guarded by their own monitors, so listeners may be
 * added or removed from any thread.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyFavFaceProvider {

    private static MyFavFaceProvider sProvider;
    /**
     * Download states as getDownloadStaus is expected to report them; callers compare against
     * these values.
     */
    public static int DOWNLOAD_STATUS_NONE = 0;
    public static int DOWNLOAD_STATUS_DOWNLOADING = 1;
    public static int DOWNLOAD_STATUS_FAIL = 2;
    public static int DOWNLOAD_STATUS_SUCCESS = 3;

    /**
     * Monitor used only by getInstance to serialise creation of the single instance.
     */
    private static byte[] lock = new byte[]{};

    private Context mContext;

    private DataSource mDataSource;

    private LinkedList<GifDownloadListener> mDownloadListeners = new LinkedList<>();
    private LinkedList<FaceChangeListener> mFaceChangeListeners = new LinkedList<>();

    private MyFavFaceProvider() {

    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static MyFavFaceProvider getInstance () {
        if (sProvider == null) {
            synchronized (lock) {
                if (sProvider == null) {
                    sProvider = new MyFavFaceProvider();
                }
            }
        }
        return  sProvider;
    }


    public void setDataSource(DataSource dataSource) {
        this.mDataSource = dataSource;
    }

    /**
     * False when no data source is set, when it returns null, or when the list is empty.
     */
    public boolean hasFavFace() {
        List<FaceModel> myFavFaces = null;
        if (mDataSource != null) {
            myFavFaces = mDataSource.getMyFavFaces();
        }
        if (myFavFaces == null) {
            return false;
        }
        return myFavFaces.size() == 0 ? false : true;
    }

    /**
     * Reports NONE when no data source is set, so callers treat the face as never downloaded.
     */
    public int getDownloadStatus(int faceId) {
        int result = DOWNLOAD_STATUS_NONE;
        if (mDataSource != null) {
            result = mDataSource.getDownloadStaus(faceId);
        }
        return result;
    }

    /**
     * Builds picker pages: a placeholder with id -1 goes first, then the faces, split into pages
     * of at most eight.
     */
    public List<List<FaceModel>> getData() {
        List<List<FaceModel>> result = new ArrayList<>();
        List<FaceModel> myFavFaces = null;
        if (mDataSource != null) {
            myFavFaces = mDataSource.getMyFavFaces();
        }
        if (myFavFaces == null) {
            myFavFaces = new ArrayList<>();
        }
        // A leading entry with id -1, then the faces split into pages of eight
        FaceModel addModel = new FaceModel();
        addModel.id = -1;
        // The placeholder is inserted into the list the data source returned.
        myFavFaces.add(0, addModel);

        List<FaceModel> data = null;
        for (int i = 0; i < myFavFaces.size(); i ++) {
            // A new page starts at indices 0, 8, 16 and so on; for example ten favourites plus the
            // placeholder make eleven entries, giving pages of eight and three. With no favourites
            // the result is one page holding only the placeholder.
            if (i % 8 == 0) {
                data = new ArrayList<>(8);
                result.add(data);
            }
            data.add(myFavFaces.get(i));
        }
        return result;
    }

    /**
     * Linear scan by id; false when there is no data source or its list is null.
     */
    public boolean isMyFav(int faceId) {
        boolean result = false;
        if (mDataSource != null) {
            List<FaceModel> myFavFaces = mDataSource.getMyFavFaces();
            if (myFavFaces != null) {
                for (int i = 0; i < myFavFaces.size(); i ++) {
                    if (myFavFaces.get(i).id == faceId) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The add result comes back through the listener; without a data source the listener is never
     * called.
     */
    public void addFace(int faceId, FaceAddListener listener) {
        if (mDataSource != null) {
            mDataSource.addFace(faceId, listener);
        }
    }

    public void downloadGif(int faceId, String gifUrl) {
        if (mDataSource != null) {
            mDataSource.downloadGif(faceId, gifUrl);
        }
    }

    /**
     * Null when no data source is set, as well as whenever the data source has no path.
     */
    public String getGifPath(int faceId) {
        if (mDataSource != null) {
            return mDataSource.getGifLocalPath(faceId);
        }
        return null;
    }

    /**
     * Duplicates are ignored, judged by equals, so a listener registered twice is still notified
     * once.
     */
    public void addGifDownloadListener(GifDownloadListener listener) {
        synchronized (mDownloadListeners) {
            if (!mDownloadListeners.contains(listener)) {
                mDownloadListeners.add(listener);
            }
        }
    }

    public void removeGifDownloadListener(GifDownloadListener listener) {
        synchronized (mDownloadListeners) {
            if (mDownloadListeners.contains(listener)) {
                mDownloadListeners.remove(listener);
            }
        }
    }

    /**
     * Each registered listener is called in the order it was added, while the list is locked and
     * on the calling thread. A true result reports the local GIF path; a false one reports only
     * the id and URL.
     */
    public void notifyDownloadResult(int faceId, String faceUrl, String gifPath, boolean result) {
        synchronized (mDownloadListeners) {
            for (int i = 0; i < mDownloadListeners.size(); i ++) {
                GifDownloadListener l = mDownloadListeners.get(i);
                if (result) {
                    l.onDownloadFinished(faceId, faceUrl, gifPath);
                } else {
                    l.onDownloadFail(faceId, faceUrl);
                }

            }
        }
    }

    public void addFaceChangeListener(FaceChangeListener l) {
        synchronized (mFaceChangeListeners) {
            if (!mFaceChangeListeners.contains(l)) {
                mFaceChangeListeners.add(l);
            }
        }
    }

    public void removeFaceChangeListener(FaceChangeListener l) {
        synchronized (mFaceChangeListeners) {
            mFaceChangeListeners.remove(l);
        }
    }

    /**
     * Same pattern as the download notice: every listener is called in turn on the caller's thread
     * while the list is locked.
     */
    public void notifyFaceChange() {
        synchronized (mFaceChangeListeners) {
            for (int i = 0; i < mFaceChangeListeners.size(); i ++) {
                mFaceChangeListeners.get(i).onFaceChange();
            }
        }
    }


    public interface FaceAddListener {
        void onFaceAdd(boolean result);
    }

    public interface GifDownloadListener {
        void onDownloadFinished(int faceId, String faceUrl, String gifPath);
        void onDownloadFail(int faceId, String faceUrl);
    }

    public interface DataSource {
        List<FaceModel> getMyFavFaces();
        void addFace(int faceId, FaceAddListener listener);
        void downloadGif(int faceId, String gifUrl);
        int getDownloadStaus(int faceId);
        String getGifLocalPath(int faceId);
    }

    /**
     * A face's address is built from a fixed base URL plus its id. For type 0 the static image is
     * base+id and there is no GIF. For any other type, say id 42, the static image is
     * base+"thumb_42" and the GIF is base+"42".
     */
    public static class FaceModel {
        private String getBaseUrl() {
            return "http://cdn.example/uploads/emoticons/";
        }

        public String getStaticUrl () {
            String url = getBaseUrl();
            if (type == 0) {
                url += id;
            } else {
                url += "thumb_" + id;
            }
            return url;
        }

        public String getGifUrl() {
            String url = getBaseUrl();
            if (type == 0) {
                return null;
            }
            url += id;
            return url;
        }

        public int type;
        public int id;
    }

    public interface FaceChangeListener {
        void onFaceChange();
    }
}

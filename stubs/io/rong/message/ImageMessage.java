// Stand-in for the chat SDK's io.rong.message.ImageMessage (see io.rong.imlib.RongIMClient).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture. The sender holds local files (thumbnail and full image); the receiver gets the image
 * address as the remote URI. With the service inside the process, the address handed on is the
 * sender's remote URI when it has one, else its local file, which the receiver can read.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends JsonContent {

    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String extra;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    public ImageMessage(byte[] data) {
        super(data);
    }

    public ImageMessage(Parcel in) {
        super(in);
    }

    @Override
    void write(JSONObject obj) throws JSONException {
        Uri image = remoteUri != null ? remoteUri : localUri;
        obj.putOpt("imageUri", image == null ? null : image.toString());
        // Writes the thumbnail as a URI string under thumbUri. The SDK's RC:ImgMsg JSON instead
        // carries the thumbnail picture itself, base64-encoded, under content, so another client
        // can't show this thumbnail.
        obj.putOpt("thumbUri", thumUri == null ? null : thumUri.toString());
        obj.putOpt("extra", extra);
    }

    @Override
    void read(JSONObject obj) {
        String image = optString(obj, "imageUri");
        String thumb = optString(obj, "thumbUri");
        remoteUri = image == null ? null : Uri.parse(image);
        thumUri = thumb == null ? remoteUri : Uri.parse(thumb);
        extra = optString(obj, "extra");
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}

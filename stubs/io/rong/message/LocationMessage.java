// Stand-in for the chat SDK's io.rong.message.LocationMessage (see io.rong.imlib.RongIMClient).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/** A place: latitude, longitude, its name and an optional map picture. */
@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class LocationMessage extends JsonContent {

    private double lat;
    private double lng;
    private String poi;
    private Uri imgUri;

    private LocationMessage(double lat, double lng, String poi, Uri imgUri) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
        this.imgUri = imgUri;
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        return new LocationMessage(lat, lng, poi, imgUri);
    }

    public LocationMessage(byte[] data) {
        super(data);
    }

    public LocationMessage(Parcel in) {
        super(in);
    }

    @Override
    void write(JSONObject obj) throws JSONException {
        obj.put("latitude", lat);
        obj.put("longitude", lng);
        obj.putOpt("poi", poi);
        // Sends the map picture as a URI string under imgUri. The SDK's RC:LBSMsg JSON instead
        // carries a base64-encoded thumbnail picture under content.
        obj.putOpt("imgUri", imgUri == null ? null : imgUri.toString());
    }

    @Override
    void read(JSONObject obj) {
        lat = obj.optDouble("latitude");
        lng = obj.optDouble("longitude");
        poi = optString(obj, "poi");
        String img = optString(obj, "imgUri");
        imgUri = img == null ? null : Uri.parse(img);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        @Override
        public LocationMessage createFromParcel(Parcel source) {
            return new LocationMessage(source);
        }

        @Override
        public LocationMessage[] newArray(int size) {
            return new LocationMessage[size];
        }
    };
}

// Part of the chat SDK stand-in (see io.rong.imlib.RongIMClient): the shared JSON form of the
// SDK's built-in message contents other than text.
package io.rong.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A content written as one UTF-8 JSON object (with the sender's "user" info); a Parcel carries the
 * same bytes. Subclasses name their fields in {@link #write} and {@link #read}; {@code read} runs
 * from this constructor, so their fields take no initialisers.
 */
abstract class JsonContent extends MessageContent {

    JsonContent() {
    }

    JsonContent(byte[] data) {
        try {
            JSONObject obj = new JSONObject(new String(data, "UTF-8"));
            if (obj.has("user")) {
                setUserInfo(parseJsonToUserInfo(obj.getJSONObject("user")));
            }
            read(obj);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "decode: " + e);
        }
    }

    JsonContent(Parcel in) {
        this(in.createByteArray());
    }

    abstract void write(JSONObject obj) throws JSONException;

    abstract void read(JSONObject obj) throws JSONException;

    @Override
    public byte[] encode() {
        JSONObject obj = new JSONObject();
        try {
            write(obj);
            obj.putOpt("user", getJSONUserInfo());
            return obj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "encode: " + e);
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    static String optString(JSONObject obj, String name) {
        return obj.isNull(name) ? null : obj.optString(name, null);
    }
}

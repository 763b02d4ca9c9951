/*
 * A text message under its own tag that adds a summary string. TextMessage handles its own fields;
 * this class then reads or adds a top-level summary key in the same JSON object. In the Parcel,
 * the summary is written right after the superclass data, so the Parcel constructor must read it
 * after super(in).
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

@MessageTag(flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED, value = "HPFilter:AutoSend")
public class AutoSendContent extends TextMessage {

    private static final String JSON_NAME_SUMMARY = "summary";

    private String mSummary;

    public AutoSendContent(String content) {
        super(content);
    }

    public AutoSendContent(Parcel in) {
        super(in);
        mSummary = ParcelUtils.readFromParcel(in);
    }

    /**
     * The bytes are parsed a second time to get the summary. A missing key yields an empty string,
     * and a parse failure is logged and leaves the summary null.
     */
    public AutoSendContent(byte[] data) {
        super(data);

        String jsonStr = "";
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(getClass().getName(), "encode()" + e.toString());
        }

        try {
            JSONObject obj = new JSONObject(jsonStr);
            mSummary = obj.optString(JSON_NAME_SUMMARY);
        } catch (Exception e) {
            Log.e(getClass().getName(), "encode()" + e.toString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeToParcel(dest, mSummary);


    }

    @Override
    public byte[] encode() {
        // If re-parsing the superclass output fails, the unmodified superclass bytes are returned
        // without a summary.
        byte[] superResult = super.encode();

        try {
            String jsonStr = new String(superResult, "UTF-8");
            JSONObject obj = new JSONObject(jsonStr);
            obj.put(JSON_NAME_SUMMARY, mSummary);
            superResult = obj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Log.e(getClass().getName(), "encode()" + e.toString());
        }

        return superResult;
    }

    /**
     * Declared over TextMessage but builds AutoSendContent, so unparceling keeps the subclass and
     * its summary.
     */
    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {

        @Override
        public AutoSendContent createFromParcel(Parcel source) {
            return new AutoSendContent(source);
        }

        @Override
        public AutoSendContent[] newArray(int size) {
            return new AutoSendContent[size];
        }
    };

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

}

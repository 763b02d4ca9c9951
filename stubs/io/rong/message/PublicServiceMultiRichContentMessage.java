// Stand-in for the chat SDK's io.rong.message.PublicServiceMultiRichContentMessage (see RongIMClient).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Several articles pushed by a public account at once. */
@MessageTag(value = "RC:PSMultiImgTxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class PublicServiceMultiRichContentMessage extends JsonContent {

    private List<RichContentMessage> articles;

    public PublicServiceMultiRichContentMessage(byte[] data) {
        super(data);
    }

    public PublicServiceMultiRichContentMessage(Parcel in) {
        super(in);
    }

    @Override
    void write(JSONObject obj) throws JSONException {
        JSONArray array = new JSONArray();
        for (RichContentMessage article : getArticles()) {
            array.put(new JSONObject(new String(article.encode(), java.nio.charset.StandardCharsets.UTF_8)));
        }
        obj.put("articles", array);
    }

    @Override
    void read(JSONObject obj) throws JSONException {
        articles = new ArrayList<>();
        JSONArray array = obj.optJSONArray("articles");
        for (int i = 0; array != null && i < array.length(); i++) {
            articles.add(new RichContentMessage(array.getJSONObject(i).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        }
    }

    public List<RichContentMessage> getArticles() {
        return articles == null ? new ArrayList<RichContentMessage>() : articles;
    }

    public static final Creator<PublicServiceMultiRichContentMessage> CREATOR = new Creator<PublicServiceMultiRichContentMessage>() {
        @Override
        public PublicServiceMultiRichContentMessage createFromParcel(Parcel source) {
            return new PublicServiceMultiRichContentMessage(source);
        }

        @Override
        public PublicServiceMultiRichContentMessage[] newArray(int size) {
            return new PublicServiceMultiRichContentMessage[size];
        }
    };
}

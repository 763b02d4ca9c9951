/*
 * A sticker message payload tagged HPFilter:StickerMsg and counted, identified by an integer id
 * and a type. The JSON form nests id and t under "sticker" next to optional user info. The parcel
 * carries only the sticker JSON text in content plus the user, and the Parcel constructor
 * re-parses that text into id and type. Image links are built from a fixed base URL, and the type
 * decides between the full image and the thumb_ variant. Every parse failure is caught and
 * printed, which leaves fields at their defaults.
 */
package io.rong.imkit.widget.provider;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "HPFilter:StickerMsg", flag = MessageTag.ISCOUNTED)
public class RGFaceContent extends MessageContent {
    /**
     * JSON text of the sticker object, for example {"id":12,"t":1}; it is what travels in the
     * parcel.
     */
    private String content;
    private int id;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public RGFaceContent(){
        super();
    }

    public String getGifPath() {
        // Delegates the local path lookup to MyFavFaceProvider by id.
        return MyFavFaceProvider.getInstance().getGifPath(id);
    }
    private String getBaseUrl() {
        return "http://imgcdn.example/uploads/emoticons/";
    }
    public String getStaticUrl() {
        StringBuffer builder = new StringBuffer();
        builder.append(getBaseUrl());
        // Type 0 links the image by its bare id, and any other type links the thumb_ image: id 12
        // with type 1 gives the base plus thumb_12.
        if(type == 0){
            builder.append(id);
        }else{
            builder.append("thumb_");
            builder.append(id);
        }

        return builder.toString();
    }
    public String getGifUrl() {
        StringBuffer builder = new StringBuffer();
        builder.append(getBaseUrl());
        // Type 0 returns null, with no animated link; other types give the base plus the bare id,
        // for example id 12 gives the base plus 12.
        if(type == 0){
            return null;
        }else{
            builder.append(id);
        }
        return builder.toString();
    }
    public RGFaceContent(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        try {
            JSONObject jsonObj = new JSONObject(content);
            if (jsonObj != null) {
                // Missing keys leave id or type at 0. A non-integer value throws a
                // ClassCastException, which is caught below, and a null content gives a parse
                // error that is also caught.
                if(jsonObj.has("id"))
                    id = (Integer) jsonObj.opt("id");
                if(jsonObj.has("t")){
                    type = (int)jsonObj.opt("t");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RGFaceContent(int id, int type){
        this.id = id;
        this.type = type;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject jsonObjChild = new JSONObject();
            jsonObjChild.put("id", id);
            jsonObjChild.put("t", type);
            // The same shape encode nests under "sticker", so parcels from this constructor parse
            // back to the same id and type.
            this.content = jsonObjChild.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Expects the shape that encode writes: the sticker object under "sticker" and the sender
     * under "user".
     */
    public RGFaceContent(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj != null) {
                JSONObject stickerObj = (JSONObject) jsonObj.opt("sticker");

                // Throws when "sticker" is absent; the exception is caught below, leaving content
                // null and id and type at 0.
                content = stickerObj.toString();
                if(stickerObj.has("id"))
                    id = (Integer) stickerObj.opt("id");
                if(stickerObj.has("t")){
                    type = (int)stickerObj.opt("t");
                }

                // Reached only after the sticker has parsed. A missing "user" key throws here, but
                // id and type are already set.
                this.setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        byte[] data = null;
        try {
            // Built from id and type, not from content.
            JSONObject subJson = new JSONObject();
            subJson.put("id", id);
            subJson.put("t", type);
            jsonObj.put("sticker", subJson);

            JSONObject jsonUser = getJSONUserInfo();
            if (jsonUser != null) {
                jsonObj.put("user", jsonUser);
            }
            // data stays null when any step above threw.
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and type are not written; the Parcel constructor recovers them by parsing content.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<RGFaceContent> CREATOR = new Creator<RGFaceContent>() {

        @Override
        public RGFaceContent createFromParcel(Parcel source) {
            return new RGFaceContent(source);
        }

        @Override
        public RGFaceContent[] newArray(int size) {
            return new RGFaceContent[size];
        }
    };
}

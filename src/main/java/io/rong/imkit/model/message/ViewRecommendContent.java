/*
 * Carries a chat message with six string fields plus the sender's user info, and converts it to
 * and from two serialized forms. encode() and the byte[] constructor use JSON whose "content" key
 * holds a nested object and whose optional "user" key holds the user info. writeToParcel() and the
 * Parcel constructor use a JSON string whose "content" key holds that nested object re-serialized
 * as a string, followed by a parcelled UserInfo. The two forms are not interchangeable, so each
 * reader must only receive what its matching writer produced. CREATOR routes Parcel unmarshalling
 * to the Parcel constructor.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "RuGu:SetRecommendMsg", flag = MessageTag.ISCOUNTED)
public class ViewRecommendContent extends MessageContent {

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getDaily_content_title() {
    return daily_content_title;
  }

  public void setDaily_content_title(String daily_content_title) {
    this.daily_content_title = daily_content_title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getTarget_id() {
    return target_id;
  }

  public void setTarget_id(String target_id) {
    this.target_id = target_id;
  }

  public String getTarget_type() {
    return target_type;
  }

  public void setTarget_type(String target_type) {
    this.target_type = target_type;
  }

  //所包含的消息字段
  private String title;
  /**
   * Each field uses a JSON key of the same name in every writer and reader, and a key that is
   * absent on decode leaves its field null.
   */
  private String desc;
  private String daily_content_title;
  private String content;
  private String target_type;
  private String target_id;

  public ViewRecommendContent() {
    Log.i("spring", "ViewRecommendContent empty construct");
  }

  /**
   * Reads in exactly the order writeToParcel writes: the JSON string first, then the UserInfo, so
   * the two methods must change together.
   */
  public ViewRecommendContent(Parcel in) {
    Log.i("spring", "ViewRecommendContent parcel...");
    String content = ParcelUtils.readFromParcel(in);
    setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    try {
      // 外层 "content" 字段中保存的是消息字段的 JSON 字符串
      content = (String) new JSONObject(content).opt("content");
      // The inner payload arrives as a string and is parsed a second time. Any parse error, or a
      // non-string value hitting a (String) cast, jumps to the catch, so fields assigned before
      // the failure keep their values and later ones stay null.
      JSONObject mjobj = new JSONObject(content);
      if (mjobj != null) {
        if (mjobj.has("title")) {
          this.title = (String) mjobj.opt("title");
        }
        if (mjobj.has("desc")) {
          this.desc = (String) mjobj.opt("desc");
        }
        if (mjobj.has("daily_content_title")) {
          this.daily_content_title = (String) mjobj.opt("daily_content_title");
        }
        if (mjobj.has("content")) {
          this.content = (String) mjobj.opt("content");
        }
        if (mjobj.has("target_type")) {
          this.target_type = (String) mjobj.opt("target_type");
        }
        if (mjobj.has("target_id")) {
          this.target_id = (String) mjobj.opt("target_id");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Expects encode()'s layout, where "content" is an object. A string there, as in the Parcel
   * layout, fails the JSONObject cast and no field is set.
   */
  public ViewRecommendContent(byte[] data) {
    Log.i("spring", "ViewRecommendContent data...");
    String jsonStr = null;

    try {
      // Uses UTF-8 to match the charset encode() writes with.
      jsonStr = new String(data, "UTF-8");
      JSONObject jsonObj = new JSONObject(jsonStr);
      if (jsonObj != null) {
        JSONObject mjobj = (JSONObject) jsonObj.opt("content");
        if (mjobj != null) {
          if (mjobj.has("title")) {
            this.title = (String) mjobj.opt("title");
          }
          if (mjobj.has("desc")) {
            this.desc = (String) mjobj.opt("desc");
          }
          if (mjobj.has("daily_content_title")) {
            this.daily_content_title = (String) mjobj.opt("daily_content_title");
          }
          if (mjobj.has("content")) {
            this.content = (String) mjobj.opt("content");
          }
          if (mjobj.has("target_type")) {
            this.target_type = (String) mjobj.opt("target_type");
          }
          if (mjobj.has("target_id")) {
            this.target_id = (String) mjobj.opt("target_id");
          }
        }
        // getJSONObject throws when "user" is absent, which happens when encode() had no user
        // info. The content fields are already set by then, but the user info stays unset.
        setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public byte[] encode() {
    Log.i("spring", "ViewRecommendContent encode...");
    JSONObject contentObj = new JSONObject();
    byte[] b = null;
    try {
      JSONObject message = new JSONObject();
      // org.json drops a key whose value is null, so a null field is left out of the output and
      // decodes back to null.
      message.put("title", this.title);
      message.put("desc", this.desc);
      message.put("daily_content_title", this.daily_content_title);
      message.put("content", this.content);
      message.put("target_type", this.target_type);
      message.put("target_id", this.target_id);
      contentObj.put("content", message);
      JSONObject userInfo = getJSONUserInfo();
      if (userInfo != null) {
        // "user" is written only when user info exists. The byte[] constructor therefore reaches
        // its catch for such messages after reading the content.
        contentObj.put("user", userInfo);
      }
      String jsonStr = contentObj.toString();
      b = jsonStr.getBytes("UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Stays null if building or encoding the JSON threw.
    return b;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int i) {
    Log.i("spring", "ViewRecommendContent writeToParcel...");
    JSONObject jsonObj = new JSONObject();
    try {
      JSONObject message = new JSONObject();
      message.put("title", this.title);
      message.put("desc", this.desc);
      message.put("daily_content_title", this.daily_content_title);
      message.put("content", this.content);
      message.put("target_type", this.target_type);
      message.put("target_id", this.target_id);
      // Stored as a string, not an object, which is the format the Parcel constructor parses
      // twice.
      jsonObj.put("content", message.toString());

    } catch (Exception e) {
      e.printStackTrace();
    }

    // Written even when building the JSON failed, so the reader then gets "{}" or a partial
    // object.
    ParcelUtils.writeToParcel(out, jsonObj.toString());
    ParcelUtils.writeToParcel(out, getUserInfo());
  }

  public static final Parcelable.Creator<ViewRecommendContent> CREATOR = new Parcelable.Creator<ViewRecommendContent>() {
    public ViewRecommendContent createFromParcel(Parcel source) {
      return new ViewRecommendContent(source);
    }

    public ViewRecommendContent[] newArray(int size) {
      return new ViewRecommendContent[size];
    }
  };
}

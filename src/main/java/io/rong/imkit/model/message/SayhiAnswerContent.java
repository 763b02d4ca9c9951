/*
 * Wraps another message as the answer to a question, keeping the question text and the wrapped
 * message's tag value so the inner message can be rebuilt. Both decoding paths look up the tag
 * value in RongIM.getSayHiContentMap() to find the inner class, then call its Parcel or byte-array
 * constructor by reflection. The JSON form nests the inner message's own encoded JSON under
 * "msg_content", next to "tag_value", "question" and an optional "user".
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imkit.RongIM;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(flag = MessageTag.ISCOUNTED, value = "Rugu:SayhiAnswer")
public class SayhiAnswerContent extends MessageContent
{
	// JSON字段名
	private final static String JSON_NAME_MSG_CONTENT = "msg_content";
	private final static String JSON_NAME_QUESTION = "question";
	private final static String JSON_NAME_TAG_VALUE = "tag_value";

	private MessageContent mMessageContent;

	private String mQuestion;

	private String mMessageTagValue;
	
	
	/**
	 * The tag is read from the inner class's MessageTag annotation. messageContent must therefore
	 * be non-null and annotated, or this line throws.
	 */
	public SayhiAnswerContent(MessageContent messageContent, String question)
	{
		mMessageContent = messageContent;

		mQuestion = question;
		mMessageTagValue = messageContent.getClass().getAnnotation(MessageTag.class).value();

	}

	/**
	 * Reads user info, the tag value and the question first; the inner message then reads its own
	 * fields from the rest of the Parcel. If the tag has no class in the map, or reflection fails,
	 * mMessageContent stays null and the problem is logged.
	 */
	public SayhiAnswerContent(Parcel in)
	{
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
		mMessageTagValue = ParcelUtils.readFromParcel(in);
		Class contentClass = RongIM.getSayHiContentMap().get(mMessageTagValue);

		mQuestion = ParcelUtils.readFromParcel(in);

		if (contentClass != null)
		{
			try
			{
				// The mapped class needs a public constructor that takes a Parcel.
				mMessageContent = ((Class<? extends MessageContent>) contentClass).getConstructor(Parcel.class).newInstance(in);

			}
			catch (Exception e)
			{
				Log.e(this.getClass().getName(), "SayhiAnswerContent(Parcel source),exception = " + e);
			}
		}
		else
		{
			Log.e(this.getClass().getName(), "SayhiAnswerContent(Parcel source),contentClass != null:" + (contentClass != null));
		}
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		ParcelUtils.writeToParcel(dest, this.getUserInfo());
		ParcelUtils.writeToParcel(dest, mMessageTagValue);
		ParcelUtils.writeToParcel(dest, mQuestion);

		// The inner message writes its fields after the three header values, at the same point
		// where the Parcel constructor hands the Parcel to it.
		if (mMessageContent != null)
			mMessageContent.writeToParcel(dest, flags);
		else
			Log.e(this.getClass().getName(),"writeToParcel:" + mMessageContent);
	}
	

	public static final Creator<SayhiAnswerContent> CREATOR = new Creator<SayhiAnswerContent>()
	{

		@Override
		public SayhiAnswerContent createFromParcel(Parcel source)
		{
			return new SayhiAnswerContent(source);
		}

		@Override
		public SayhiAnswerContent[] newArray(int size)
		{
			return new SayhiAnswerContent[size];
		}

	};

	public SayhiAnswerContent(byte[] data)
	{

		try
		{

			String jsonStr = new String(data, "UTF-8");
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (jsonObj.has("user"))
			{
				setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
			}

			// getString throws when "tag_value" or "question" is missing, and the catch then
			// leaves the inner message null.
			mMessageTagValue = jsonObj.getString(JSON_NAME_TAG_VALUE);
			mQuestion = jsonObj.getString(JSON_NAME_QUESTION);

			// The nested JSON is turned back into bytes so the inner class's byte-array
			// constructor can decode it as if it had arrived alone.
			byte[] contents = jsonObj.getJSONObject(JSON_NAME_MSG_CONTENT).toString().getBytes("UTF-8");
			Class contentClass = RongIM.getSayHiContentMap().get(mMessageTagValue);

			if (contentClass != null)
			{
				mMessageContent = ((Class<? extends MessageContent>) contentClass).getConstructor(byte[].class).newInstance(contents);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public byte[] encode()
	{

		JSONObject jsonObj = new JSONObject();

		byte[] data = null;

		try
		{

			JSONObject userInfo = getJSONUserInfo();

			if (userInfo != null)
			{
				jsonObj.putOpt("user", userInfo);
			}

			jsonObj.put(JSON_NAME_TAG_VALUE, mMessageTagValue);
			jsonObj.put(JSON_NAME_QUESTION, mQuestion);

			// The inner message's encoded bytes are parsed back into a JSONObject so they nest as
			// an object rather than a string. With no inner message, the "msg_content" key is left
			// out.
			if (mMessageContent != null)
			{
				String contents = new String(mMessageContent.encode(), "UTF-8");
				JSONObject contentsObj = new JSONObject(contents);
				jsonObj.put(JSON_NAME_MSG_CONTENT, contentsObj);
			}

			data = jsonObj.toString().getBytes("UTF-8");

		}
		catch (Exception e)
		{
			Log.e("CardInviteContent", "encode()" + e.toString());
		}
		return data;

	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public MessageContent getmMessageContent()
	{
		return mMessageContent;
	}

	public String getmMessageTagValue()
	{
		return mMessageTagValue;
	}

	public String getmQuestion()
	{
		return mQuestion;
	}
}

/*
 * Represents a say-hi question marker that carries only the sender's user info, both in its JSON
 * form under "user" and in its Parcel form. Its tag flag is NONE, unlike the counted or persisted
 * tags of the other messages here. mNeedShowAnim is a local display flag that neither encode nor
 * writeToParcel records, so any copy rebuilt from bytes or from a Parcel starts with it false.
 */
package io.rong.imkit.model.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.NONE, value = "Rugu:SayhiQuestion")
public class SayhiQuestionContent extends MessageContent
{

	private final static String JSON_NAME_MESSAGE_LIST = "msg_list";
	private final static String JSON_NAME_MEET_FROM = "meet_from";
	private boolean mNeedShowAnim = false;

	public SayhiQuestionContent()
	{

	}

	public void setNeedShowAnim(boolean need)
	{
		mNeedShowAnim = need;
	}

	public boolean getNeedShowAnim()
	{
		return mNeedShowAnim;
	}

	/**
	 * Reads only the user info, matching writeToParcel.
	 */
	public SayhiQuestionContent(Parcel in)
	{
		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{

		ParcelUtils.writeToParcel(dest, this.getUserInfo());
	}

	public static final Creator<SayhiQuestionContent> CREATOR = new Creator<SayhiQuestionContent>()
	{

		@Override
		public SayhiQuestionContent createFromParcel(Parcel source)
		{

			return new SayhiQuestionContent(source);
		}

		@Override
		public SayhiQuestionContent[] newArray(int size)
		{

			return new SayhiQuestionContent[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Any decoding error is logged and leaves the user info unset. Every key other than "user" is
	 * ignored.
	 */
	public SayhiQuestionContent(byte[] data)
	{

		String jsonStr = null;

		try
		{
			jsonStr = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{

		}

		Log.d(this.getClass().getName(), "CardInviteContent:" + jsonStr);

		try
		{

			JSONObject jsonObj = new JSONObject(jsonStr);

			if (jsonObj.has("user"))
			{
				setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
			}

		}
		catch (Exception e)
		{
			Log.e(this.getClass().getName(), "CardInviteContent(byte[] data)" + e.toString());
		}

	}

	/**
	 * With no user info, this produces the bytes of "{}".
	 */
	@Override
	public byte[] encode()
	{

		byte[] data = null;

		JSONObject jsonObj = new JSONObject();

		try
		{

			JSONObject userInfo = getJSONUserInfo();

			if (userInfo != null)
			{
				jsonObj.putOpt("user", userInfo);
			}

			data = jsonObj.toString().getBytes("UTF-8");

		}
		catch (Exception e)
		{
			Log.e("CardInviteContent", "encode()" + e.toString());
		}

		return data;

	}

	/**
	 * Encodes the given text message and parses its UTF-8 bytes back into a JSONObject. Returns
	 * null if either step fails.
	 */
	private JSONObject getMessageJsonObjct(TextMessage msgText)
	{

		byte[] data = msgText.encode();

		String jsonStr = null;
		try
		{
			jsonStr = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}
		JSONObject jsonObj = null;
		try
		{
			jsonObj = new JSONObject(jsonStr);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		return jsonObj;

	}

}

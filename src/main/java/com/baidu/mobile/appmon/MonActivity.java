/*
 * Takes an sk value from the data URI of the launching Intent and reports it once to a stats URL.
 * It stores sk with the flag "is" in the "__appmon_sdk" preferences. It builds a signed query from
 * NetHelper's base parameters and sends it on a UrlSendThread. That thread sets "is" to true only
 * when the send succeeds. The activity finishes straight after onCreate.
 */
package com.baidu.mobile.appmon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * @api MonActivity
 * MonActivity这个Activity可以用一个Intent启动，带sk参数
 */
public class MonActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Uri uri = this.getIntent().getData();
			String sk = uri.getQueryParameter("sk");
			// A missing or empty sk skips all work. A null data URI throws inside the try, is
			// swallowed, and the activity still finishes.
			if (sk != null && !sk.equals("")) {
				SharedPreferences sp = this
						.getSharedPreferences("__appmon_sdk",
								Context.MODE_PRIVATE);
				String oldSk = sp.getString("sk", "");
				boolean is = sp.getBoolean("is", false);
				// A report goes out only when sk is new or its last send was not confirmed. The
				// same sk with "is" true does nothing.
				if (!sk.equals(oldSk) || !is) {
					Editor editor = sp.edit();
					editor.putString("sk", sk);
					// "is" is cleared before sending, so a failed or interrupted send leaves it
					// false and the next launch retries.
					editor.putBoolean("is", false);
					editor.commit();
					List<NameValuePair> params = NetHelper
							.buildBaseParams(this);
					params.add(new BasicNameValuePair("sk", sk));
					// The signature covers the base params plus sk and is appended afterwards, so
					// vk is not part of its own input.
					String vk = NetHelper.sign(params);
					params.add(new BasicNameValuePair("vk", vk));
					final String url = "http://stats.example/dz.zb?type=350&"
							+ URLEncodedUtils.format(params, "utf-8");
					Thread sendThread = new UrlSendThread(
							this.getApplicationContext(), url);
					sendThread.start();
				}

			}
		} catch (Exception e) {
		}
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Runs the network send off the main thread, using the application context.
	 */
	class UrlSendThread extends Thread {
		private String url;
		private Context context;

		public UrlSendThread(Context context, String url) {
			super();
			this.url = url;
			this.context = context;
		}

		@Override
		public void run() {
			try {
				boolean ret = NetHelper.sendUrl(url);
				// Only a true result marks the stored sk as delivered. Any failure or exception
				// leaves "is" false.
				if (ret) {
					SharedPreferences sp = context.getSharedPreferences(
							"__appmon_sdk", Context.MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putBoolean("is", true);
					editor.commit();
				}
			} catch (Exception e) {
			}
		}
	}
}

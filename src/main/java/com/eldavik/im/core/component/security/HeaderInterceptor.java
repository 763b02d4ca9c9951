/*
 * OkHttp interceptor that adds the current token, the language and the app version (in User-Agent)
 * to every outgoing request, plus longitude and latitude headers when a location is cached. Token
 * and language can be replaced through the setters while the interceptor stays installed, and
 * later requests pick up the new values.
 */
package com.eldavik.im.core.component.security;

import android.content.Context;

import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.function.compat.LocationCache;

import io.bugtags.agent.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp拦截器
 */
public class HeaderInterceptor implements Interceptor {

    private Context context;

	private String token;
	private String language;

	public HeaderInterceptor(Context context, String token, String language) {
        this.context = context;

		this.token = token;
		this.language = language;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {

		// Null values are stored back as empty strings, because OkHttp's header() rejects a null
		// value.
		if (token == null) {
			token = "";
		}

		if (language == null) {
			language = "";
		}

		Request.Builder request = chain.request().newBuilder()
                .header("Token", token)
                .header("Lang", language);
        // 定位
        double latitude = LocationCache.getInstance().getLatitude();
        double longitude = LocationCache.getInstance().getLongitude();
        TaggedLogger.getInstance().debug("lbs", "intercept.lat=" + latitude + ",lng=" + longitude);
        // A cached position of exactly 0,0 is treated as unknown, so the location headers are sent
        // only when at least one coordinate is non-zero.
        if (latitude != 0 || longitude != 0) {
            request.header("longitude", longitude + "")
                    .header("latitude", latitude + "");
        }
        // 在请求头的User-Agent里加上当前应用版本号
        request.header("User-Agent", "Android/" + AppUtils.getAppVersionName(context));

		// The built request passes through the Bugtags instrumentation wrapper before the chain
		// continues.
		return chain.proceed(OkHttp3Instrumentation.build(request));
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setToken(String token) {
		this.token = token;
	}
}

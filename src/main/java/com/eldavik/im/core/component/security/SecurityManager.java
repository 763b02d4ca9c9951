/*
 * Singleton that obtains the device token from the verify host, installs it in a global OkHttp
 * header interceptor, and reports progress as SecurityEvent posts on the EventBus. init must run
 * first: it restores a cached token when the saved app version matches, registers for config
 * changes and adds the interceptor. verifyDevice then either reuses a pending token or requests a
 * fresh one, saving the business server list and the token. Once a token is available it checks
 * device sign-in. Emulator detection runs at init and on config refreshes, and a positive result
 * reports an event and kills the process.
 */
package com.eldavik.im.core.component.security;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.eldavik.im.R;
import com.eldavik.im.base.log.Logger;
import com.eldavik.im.base.util.AppUtils;
import com.eldavik.im.value.StringValue;
import com.eldavik.im.core.api.model.ServerConfigResponse;
import com.eldavik.im.core.component.security.user.model.UserIsLoginResponseModel;
import com.eldavik.im.core.network.HostManager;
import com.eldavik.im.core.network.HostType;
import com.eldavik.im.core.network.RetryRequest;
import com.eldavik.im.core.network.common.ResultCallback;
import com.eldavik.im.core.network.config.ConfigManager;
import com.eldavik.im.core.network.config.TagType;
import com.eldavik.im.core.network.resource.ResourceManager;
import com.eldavik.im.core.support.AppMetaData;
import com.eldavik.im.core.support.PreferenceHelper;
import com.eldavik.im.core.support.ReportManager;
import com.eldavik.im.core.support.TaggedLogger;
import com.eldavik.im.core.util.DateUtils;
import com.eldavik.im.core.util.DisplayUtils;
import com.eldavik.im.core.util.HmacSigner;
import com.eldavik.im.core.util.InstallationId;
import com.eldavik.im.core.util.NetworkUtils;
import com.eldavik.im.function.compat.LocationCache;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This manager is responsible for application-level security functions, like token, session, verification and so on.
 */
public class SecurityManager implements ResourceManager.ConfigListener {

	private final static SecurityManager instance = new SecurityManager();

	public static SecurityManager getInstance() {
		return instance;
	}

	private Context appContext;
	private SecurityInfo securityInfo = new SecurityInfo();
	private HeaderInterceptor headerInterceptor;

	public void init(Context context) {
		appContext = context.getApplicationContext();
		//初始化本地缓存的token配置
		String cachedToken = PreferenceHelper.getDefault().getString("device_token", "");
		String version = PreferenceHelper.getDefault().getString("service_info_init_version", "");
		String curVersion = AppUtils.getAppVersionName(appContext);
		//当安装app第一次调用init方法时cachedToken一定为空,如果保存的版本号和当前的一样则可以使用缓存的token
		if (cachedToken != null && version.equals(curVersion) && !TextUtils.isEmpty(ConfigManager.getInstance().getTagUpdateUrl())) {
			Logger.info("SecurityManager", "use cached app token");
			securityInfo.updateToken(cachedToken);
		}
		//初始化配置文件
		SecurityConfig.init();
		ResourceManager resourceManager = ResourceManager.getInstance(appContext);
		// Registering as a listener makes onConfigChanged rerun the emulator check when configs
		// refresh.
		resourceManager.addListener(this);
		// 检测模拟器
		checkEmulator(TagType.TAG_TYPE_NUMBER);
		//初始化okhttp的自定义拦截器,将token设置进去
		headerInterceptor = new HeaderInterceptor(appContext, cachedToken, DisplayUtils.getLanguage());
		OkHttpUtils.getInstance().addGlobalInterceptor(headerInterceptor);
	}

	public String getToken() {
		return securityInfo.getToken();
	}

	/**
	 * Throws IllegalStateException before init. A verified token does nothing, and a pending token
	 * posts SECURITY_TOKEN_UPDATED and checks login. Otherwise a service-info request is sent, and
	 * its callback either stores the token and checks login or posts SECURITY_TOKEN_UPDATE_FAILED.
	 */
	public void verifyDevice() {
		Logger.info("SecurityManager", "verifyDevice");
		if (appContext == null) {
			throw new IllegalStateException("SecurityManager not initialized");
		}

		if (securityInfo.isVerified()) {// token 已经经过验证，将不予理睬
			return;
		}

		if (securityInfo.isPending()) {
			EventBus.getDefault().post(SecurityEvent.SECURITY_TOKEN_UPDATED);
			checkDeviceLogin();
		} else {
			// Marked verified before sending, so overlapping calls return early until the callback
			// either updates or invalidates the state.
			securityInfo.restoreToken();
			String appDatetime = DateUtils.formatDateTime(new Date());
			String appVersion = AppUtils.getAppVersionName(appContext);
			String deviceSn = DisplayUtils.getDeviceSn(appContext);
			// The sign covers the device serial, the platform and the app version, and is passed
			// through encryptSign before being sent as "sign".
			String plainSign = deviceSn + "android" + appVersion;
			String channel = AppUtils.getUmengChannel(appContext);
			String operator = DisplayUtils.getOperatorName(appContext);
			OkHttpRequestBuilder builder = OkHttpUtils.post()
					.addParams("app_version", appVersion)
					.addParams("app_datetime", appDatetime)
					.addParams("device_sn", deviceSn)
					.addParams("os_platform", "android")
					.addParams("os_version", DisplayUtils.getOsVersion())
					.addParams("network", NetworkUtils.getNetworkType(appContext))
					.addParams("operator", operator)
					.addParams("api_version", "1")
					.addParams("lang", DisplayUtils.getLanguage())
					.addParams("sign", this.encryptSign(plainSign))
					.addParams("channel", channel);

            double latitude = LocationCache.getInstance().getLatitude();
            double longitude = LocationCache.getInstance().getLongitude();
            // Same rule as in HeaderInterceptor: a position of 0,0 sends no location headers.
            if (latitude != 0 || longitude != 0) {
                builder.addHeader("longitude", longitude + "")
                        .addHeader("latitude", latitude + "");
            }
			RetryRequest request = new RetryRequest<>(ServerConfigResponse.class, builder);
            String requestUrl = appContext.getString(R.string.url_service_info);
            request.request(HostType.VERIFY_HOST, requestUrl, new ResultCallback<ServerConfigResponse>() {
				@Override
				public void onSuccess(ServerConfigResponse result) {
					if (result != null && result.isSuccess()) {
						// Business hosts from the response are applied at once and also saved.
						// They are saved together with the token and the current app version, so
						// the next init can reuse the token.
						HostManager.getInstance().setHostList(HostType.BUSINESS_HOST, result.servers);

						String token = result.token;
						// DEBUG 输出服务器信息
						TaggedLogger.getInstance().debug("SecurityManager", "serverList=" + result.servers);
						HostManager.getInstance().saveServerList(result.servers);
						PreferenceHelper.getDefault().putString("device_token", token);
						PreferenceHelper.getDefault().putString("service_info_init_version", AppUtils.getAppVersionName(appContext));

						// The interceptor gets the token before SECURITY_TOKEN_UPDATED is posted,
						// so requests made by subscribers already carry it.
						if (headerInterceptor != null) {
							headerInterceptor.setToken(token);
						}

						// updateToken clears verified and sets pending, so a later verifyDevice
						// reuses this token instead of requesting a new one.
						securityInfo.updateToken(token);
						EventBus.getDefault().post(SecurityEvent.SECURITY_TOKEN_UPDATED);


						checkDeviceLogin();
						//如果得到的tag文件的url和本地保存的一不样则进行更新操作
						if (!ConfigManager.getInstance().getTagUpdateUrl().equals(result.check_tags_file_url)) {
							ConfigManager.getInstance().setTagUpdateUrl(result.check_tags_file_url);
						}
					} else {
						// invalidate clears both flags, so the next verifyDevice sends a fresh
						// request.
						securityInfo.invalidate();
						EventBus.getDefault().post(SecurityEvent.SECURITY_TOKEN_UPDATE_FAILED);
					}
				}

				@Override
				public void onFailure(ServerConfigResponse errorResponse, Throwable exception) {
					Logger.error("SecurityManager", "Service info request failed");
					securityInfo.invalidate();
					EventBus.getDefault().post(SecurityEvent.SECURITY_TOKEN_UPDATE_FAILED);
				}
			});

			// 检查是否发生了设备号重新指派的情况
			if (InstallationId.isRegenerated()) {
				HashMap<String, Object> extra = new HashMap<>();
				extra.put("event", "device_sn_exception");
				extra.put("count", 1);
				extra.put("extra", deviceSn);
				ReportManager.getInstance().report("count", extra);
			}
		}
	}

	/**
	 * Asks the business host whether this device is signed in. Only a positive answer posts
	 * DEVICE_LOGGED_IN; a negative answer and a failed request both post DEVICE_LOGIN_FAILED.
	 */
	private void checkDeviceLogin() {
		Logger.info("SecurityManager", "checkDeviceLogin");
		GetBuilder request = OkHttpUtils.get();
		new RetryRequest<>(UserIsLoginResponseModel.class, request).request(HostType.BUSINESS_HOST,
				appContext.getString(R.string.url_check_sign_in),
				new ResultCallback<UserIsLoginResponseModel>() {
					@Override
					public void onSuccess(UserIsLoginResponseModel result) {
						if (result.sign_in) {
							EventBus.getDefault().post(SecurityEvent.DEVICE_LOGGED_IN);
						} else {
							EventBus.getDefault().post(SecurityEvent.DEVICE_LOGIN_FAILED);
						}
					}
					@Override
					public void onFailure(UserIsLoginResponseModel errorResponse, Throwable exception) {
						EventBus.getDefault().post(SecurityEvent.DEVICE_LOGIN_FAILED);
					}
				}
		);
	}

	/**
	 * Any signing exception is printed and an empty sign is returned, so the request still goes
	 * out.
	 */
	private String encryptSign(String in) {
		String out = "";
		try {
			out = HmacSigner.sign(in, AppMetaData.getTokenSignKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * ASYNC delivery runs this on an EventBus background thread. TOKEN_INVALID drops the pending
	 * flag of an unverified token and calls verifyDevice, which then requests a new token; a
	 * verified token makes that call a no-op.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onSecurityEvent(SecurityEvent sse) {
		Logger.info("SecurityManager", "Security Event received : " + sse);
		switch (sse) {
			case TOKEN_INVALID:
                //撤销未验证的状态，并重新调用verifyDevice方法
				securityInfo.revokeIfUnverified();
				this.verifyDevice();
				break;
			default:
				break;
		}
	}

	/**
	 * A language change posted as a StringValue updates the Lang header for later requests.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onLanguageChangedEvent(StringValue lang) {
		if (headerInterceptor != null) {
			headerInterceptor.setLanguage(lang.getText());
		}
	}

	@Override
	public void onConfigChanged(TagType tagType) {
		// 接收到配置文件刷新之后，检测模拟器
		checkEmulator(tagType);
	}

	/**
	 * 检测模拟器
	 */
	private void checkEmulator(TagType tagType) {
		// Only ALL and numeric refreshes trigger a check. The switch
		// number_config.ban_android_emulator defaults to 0, and detection runs only when its value
		// is 1.
		if(tagType == TagType.ALL || tagType == TagType.TAG_TYPE_NUMBER) {
			int on = (int) ResourceManager.getInstance(appContext).getNumberOr("number_config.ban_android_emulator", 0.0);
			if(on == 1) {
				// Telephony checks are enabled, and com.bluestacks is added to the package names
				// the detector looks for.
				com.framgia.android.emulator.EmulatorDetector.with(appContext).setCheckTelephony(true).addPackageName("com.bluestacks").setDebug(true).detect(new com.framgia.android.emulator.EmulatorDetector.OnEmulatorDetectorListener() {
					@Override
					public void onResult(boolean result) {
						if(result) {// 确认是模拟器
							// 在主线程上报事件，并延迟结束进程
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									HashMap<String, Object> extra = new HashMap<>();
									extra.put("event", "event_android_emulator_detected");
									extra.put("count", 1);
									extra.put("extra", "");
									ReportManager.getInstance().report("count", extra);

									// The report gets 5000 ms before Process.killProcess ends the
									// app.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											TaggedLogger.getInstance().debug("SecurityManager", "App launched in emulator, KILL PROCESS!!!");
											Process.killProcess(Process.myPid());
										}
									}, 5000);// 延迟5秒
								}
							});
						}
					}
				});
			}
		}

	}
}

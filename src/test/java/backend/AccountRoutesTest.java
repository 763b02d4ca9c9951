package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.eldavik.im.core.api.model.ServerConfigResponse;
import com.eldavik.im.core.component.security.model.VerificationResponseModel;
import com.eldavik.im.core.component.security.model.VersionCheckResponseModel;
import com.eldavik.im.core.component.security.user.model.AvatarModel;
import com.eldavik.im.core.component.security.user.model.UserIsLoginResponseModel;
import com.eldavik.im.core.network.common.CommonMapResponseModel;
import com.eldavik.im.core.network.common.CommonResponseModel;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the start-up, sign-in and registration endpoints, in the request and reply shapes
 * of the app's callers (SecurityManager, UpgradeManager, PhoneVerifyManager, UserManager) and
 * parsed into the app's reply models.
 */
public class AccountRoutesTest {
    private static final String SIGN_KEY = "TOKEN_SIGN_KEY_PLACEHOLDER";
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private BackendServer server;
    private String token;

    @Before
    public void setUp() throws IOException {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deviceRegistrationRefusesAForeignSignAndUnknownTokens() throws IOException {
        ServerConfigResponse refused = post("/api/v1/service_info", ServerConfigResponse.class,
                "device_sn", "dev-1", "app_version", "1.0.0", "sign", AccountRoutes.hmacSha1("dev-1android1.0.0", "other key"));
        assertFalse(refused.isSuccess());
        assertEquals(server.url(), registerDevice("dev-1").servers.get(0));

        token = "not-a-token";
        assertTrue(get("/api/v1/check_sign_in", UserIsLoginResponseModel.class).checkTokenInvalid());
    }

    @Test
    public void upgradeCheckComparesTheAppVersionWithTheSeed() throws IOException {
        assertEquals(0, get("/api/v1/service_info_with_channel?app_version=1.0.0&os_platform=android", VersionCheckResponseModel.class).update_status);
        assertEquals(VersionCheckResponseModel.FORCE_UPGRADE,
                get("/api/v1/service_info_with_channel?app_version=0.9.12&os_platform=android", VersionCheckResponseModel.class).update_status);
    }

    @Test
    public void anSmsCodeSignsInOnceAndSigningOutEndsTheSession() throws IOException {
        registerDevice("dev-2");
        post("/api/v1/send_validate_code", CommonResponseModel.class, "country_code", "+86", "phone_no", "13800000002");
        String code = server.store().lastCode("86", "13800000002");
        assertTrue(post("/api/v1/valid_code", VerificationResponseModel.class,
                "country_code", "+86", "phone_no", "13800000002", "validate_code", code).isSuccess());
        assertFalse(post("/api/v1/valid_code", VerificationResponseModel.class,
                "country_code", "86", "phone_no", "13800000002", "validate_code", code).isSuccess());

        assertTrue(post("/api/v1/logout", CommonResponseModel.class).isSuccess());
        assertEquals(1201, get("/api/v1/my_v2", CommonResponseModel.class).status);
        registerDevice("dev-2");
        assertFalse(get("/api/v1/check_sign_in", UserIsLoginResponseModel.class).sign_in);
    }

    @Test
    public void registrationNeedsTheCheckedCodeAndAnAvatarOfThisSession() throws IOException {
        registerDevice("dev-3");
        post("/api/v1/send_validate_code", CommonResponseModel.class, "country_code", "86", "phone_no", "13900000009");
        String code = server.store().lastCode("86", "13900000009");
        String[] form = {"country_code", "86", "phone_no", "13900000009", "validate_code", code, "os_platform", "android",
                "nick_name", "新朋友", "gender", "1", "birthday", "1996-04-01", "avatar_id", "1"};
        assertEquals(1002, post("/api/v1/register", CommonResponseModel.class, form).status); // code not checked yet

        post("/api/v1/valid_code", VerificationResponseModel.class, "country_code", "86", "phone_no", "13900000009", "validate_code", code);
        assertFalse(post("/api/v1/register", CommonResponseModel.class, form).isSuccess()); // no avatar uploaded
        form[form.length - 1] = String.valueOf(upload("/api/v1/register_upload_avatar", "avatar", AvatarModel.class).avatar_id);
        assertTrue(post("/api/v1/register", CommonResponseModel.class, form).isSuccess());
        assertFalse(post("/api/v1/register", CommonResponseModel.class, form).isSuccess()); // code used up
    }

    @Test
    public void passwordSignInAndTheRemoteDictionary() throws IOException {
        registerDevice("dev-4");
        assertFalse(post("/api/v1/password_login", CommonResponseModel.class,
                "country_code", "86", "phone_no", "13800000001", "password", "wrong1").isSuccess());
        assertTrue(post("/api/v1/password_login", CommonResponseModel.class,
                "country_code", "86", "phone_no", "13800000001", "password", "abc123").isSuccess());

        assertTrue(post("/api/v1/remote_dictionaries", CommonResponseModel.class, "dictionary", "{\"sv\":true,\"lpt\":5}").isSuccess());
        assertEquals(Boolean.TRUE, get("/api/v1/remote_dictionaries", CommonMapResponseModel.class).dictionary.get("sv"));
        CommonMapResponseModel some = get("/api/v1/remote_dictionaries?keys[]=lpt", CommonMapResponseModel.class);
        assertEquals(1, some.dictionary.size());
        assertEquals(5.0, (Double) some.dictionary.get("lpt"), 0);
    }

    private ServerConfigResponse registerDevice(String deviceSn) throws IOException {
        ServerConfigResponse config = post("/api/v1/service_info", ServerConfigResponse.class,
                "device_sn", deviceSn, "app_version", "1.0.0", "os_platform", "android", "lang", "cn",
                "sign", AccountRoutes.hmacSha1(deviceSn + "android1.0.0", SIGN_KEY));
        token = config.token;
        assertNotNull(token);
        return config;
    }

    private <T> T get(String path, Class<T> type) throws IOException {
        return call(new Request.Builder().url(server.url() + path).get(), type);
    }

    private <T> T post(String path, Class<T> type, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        return call(new Request.Builder().url(server.url() + path).post(form.build()), type);
    }

    private <T> T upload(String path, String field, Class<T> type) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(field, "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}))
                .build();
        return call(new Request.Builder().url(server.url() + path).post(body), type);
    }

    private <T> T call(Request.Builder request, Class<T> type) throws IOException {
        if (token != null) request.header("Token", token);
        try (Response response = client.newCall(request.build()).execute()) {
            assertEquals(200, response.code());
            return gson.fromJson(response.body().string(), type);
        }
    }
}

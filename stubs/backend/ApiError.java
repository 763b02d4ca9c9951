package backend;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: a refused request. It is answered with HTTP 200 and a non-zero
 * "status" plus "msg"/"message", which the app's CommonResponseModel reads (2 = token invalid,
 * 1201 = not signed in).
 */
public final class ApiError extends Exception {
    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("msg", getMessage());
        json.addProperty("message", getMessage());
        json.addProperty("success", false);
        return json;
    }
}

/*
 * Stand-in for the Bugtags OkHttp 3 instrumentation (io.bugtags.agent): nothing is recorded here;
 * the request is built and the call is made on the given client as they are.
 */
package io.bugtags.agent.instrumentation.okhttp3;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttp3Instrumentation {

    public static Request build(Request.Builder builder) {
        return builder.build();
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}

// Part of the stand-in server (see StandInServer): placeholder that refuses every request in the app's answer shape.
package standin;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class ChatStandIn {
    private ChatStandIn() {
    }

    public static MockResponse dispatch(RecordedRequest request) {
        String what = request.getMethod() + " " + request.getPath();
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody("{\"code\":503,\"success\":false,\"message\":\"stand-in server: " + what + " is not served\",\"result\":null}");
    }
}

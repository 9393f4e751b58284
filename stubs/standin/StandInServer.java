// Stand-in for the app's own servers (API, second API, chat REST), which can't be had here: a plain HTTP server on
// this machine that answers every request with a refusal in the app's answer shape, so that the app's code runs its
// error paths. Started by the tests and by Launch; the setting fentavio.server (util.Config) points the app at it.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class StandInServer {
    private static HttpServer server;

    private StandInServer() {
    }

    /** Serves on the port of the setting fentavio.server (a localhost address), once per process. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = URI.create(System.getProperty("fentavio.server")).getPort();
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException alreadyServedInThisProcess) {
            return;
        }
        server.createContext("/", exchange -> {
            String what = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            byte[] body = ("{\"code\":503,\"success\":false,\"message\":\"stand-in server: " + what
                    + " is not served\",\"msg\":\"stand-in server: " + what + " is not served\",\"result\":null,\"data\":null}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}

// Stand-in for the app's own servers (API, second API, chat REST and socket) and for Steam's hosts, which can't be
// had here: one local server (okhttp's MockWebServer, which also does the WebSocket framing) on the port of the
// setting fentavio.server (util.Config). Started by the tests and by Launch. Paths under /chat/ (and the chat
// server's /api/v1/ paths named at the root) go to ChatStandIn, the web forum /app/ to ChatViews,
// those under /steam/ to SteamStandIn, all others to the engine (Engine: route table in routes/, seed data in seed/).
package standin;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.URI;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandInServer {
    private static MockWebServer server;

    private StandInServer() {
    }

    /**
     * Serves on the port of the setting fentavio.server (a localhost address), once per process; refused (IOException)
     * when another process holds the port, whose answers and records would be another run's.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = URI.create(System.getProperty("fentavio.server", "http://localhost:18089")).getPort();
        MockWebServer s = new MockWebServer();
        s.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/chat/") || path.startsWith("/api/v1/")) {   // the chat server's own paths at the root too
                    return ChatStandIn.dispatch(request);
                }
                if (path.equals("/app/") || path.startsWith("/app/?")) {   // the web forum of the Community tab
                    return ChatViews.forum(request);
                }
                if (path.startsWith("/steam/")) {
                    return SteamStandIn.dispatch(request);
                }
                return Engine.answer(request);
            }
        });
        try {
            s.start(InetAddress.getByName("localhost"), port);
        } catch (BindException held) {
            if (String.valueOf(port).equals(System.getProperty("standin.port"))) {
                return;   // served in this process already, by this class as another class loader (a test sandbox) has it
            }
            throw new IOException("stand-in: port " + port + " is held by another process; give this run a port of its own"
                    + " (-Dfentavio.server=http://localhost:<free port>)", held);
        }
        System.setProperty("standin.port", String.valueOf(port));
        server = s;
    }

    /** Main: serves until stopped, for a manual run (`fentavio.server` gives the port). */
    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}

// Stands in for the web server that publishes the latest app version (R.string.latest_version_txt_url,
// non-Google build): serves /latest_version.txt on loopback with the version as its first line.
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {

    private final HttpServer mServer;

    /** port 0 takes any free port (see getPort). */
    public UpdateServer(int port, String version) throws IOException {
        final byte[] body = (version + "\n").getBytes(StandardCharsets.UTF_8);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/latest_version.txt", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** java UpdateServer.java <port> <version> */
    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Update server on http://127.0.0.1:" + server.getPort() + "/latest_version.txt");
    }
}

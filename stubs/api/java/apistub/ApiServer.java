/*
 * Stand-in for the app's API server, which can't be had: it serves the files under stubs/api/data
 * over HTTP on loopback, at the paths the app asks for (api_link_base + api_link_kom or
 * api_link_porad + a suffix). The JDK's com.sun.net.httpserver does the HTTP. Tests and the start
 * class run it in-process.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public final class ApiServer {

    private static final Path ROOT = Paths.get("stubs", "api", "data");

    private ApiServer() {
    }

    /**
     * Starts serving on the port of the given base address, once per process: a system property
     * marks it, as Robolectric loads this class anew in each of its sandboxes.
     */
    public static synchronized void start(String baseUrl) throws IOException {
        int port = URI.create(baseUrl).getPort();
        if (System.getProperty("apistub.port." + port) != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1));
                if (!Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file);
                String type = file.toString().endsWith(".png") ? "image/png" : "application/json; charset=utf-8";
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.setProperty("apistub.port." + port, "serving");
    }
}

package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's file server (http://www.reader.example): serves the files under a folder,
 * stubs/www, by their path. The app reaches it through the JVM's http.proxyHost/http.proxyPort,
 * which send every plain-http request here.
 */
public class FileServer {

    public static HttpServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    // Usage: FileServer [port] (default 8089), from the project's folder.
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File("stubs/www"))
                .getAddress().getPort();
        System.out.println("Serving stubs/www on port " + port);
    }
}

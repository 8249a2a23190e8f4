// Stand-in for the remote host that serves the app's TinyUI page scripts (cannot be had): a small HTTP server on this
// machine's loopback interface, started once per process. GET <path> answers the script kept under
// tinyuihost/pages/<path> on the class path (the pages the app's routes and screens open); GET <path>.zip answers the
// files of the folder tinyuihost/pages/<path> zipped (a mini-app plugin's package, named by the package URL that
// localgateway gives the plugin: miniapp/<plugin id>/<version>); any other path answers 404,
// which the app shows as its error page. The scripts get their data from the server replacement (localgateway) through
// the app's own script calls. The remote config stand-in (com.taobao.orange) gives its address as the switch
// tinyui_web_host, which TinyUIJob reads.
package tinyuihost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class TinyUIHost {
    private static String address;

    private TinyUIHost() {
    }

    /** The host's address, http://localhost:port; the first call starts it. */
    public static synchronized String address() {
        if (address == null) {
            final HttpServer[] server = new HttpServer[1];
            // started from a daemon thread, so its dispatcher thread does not keep the process alive
            Thread starter = new Thread(() -> {
                try {
                    server[0] = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                    server[0].createContext("/", TinyUIHost::serve);
                    server[0].start();
                } catch (IOException e) {
                    server[0] = null;
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (server[0] == null) {
                throw new IllegalStateException("the TinyUI page host cannot listen on this machine");
            }
            address = "http://localhost:" + server[0].getAddress().getPort();
        }
        return address;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean zip = path.endsWith(".zip");
        byte[] page = !"GET".equals(exchange.getRequestMethod()) || path.contains("..") ? null
                : zip ? zip("/tinyuihost/pages" + path.substring(0, path.length() - 4)) : read("/tinyuihost/pages" + path);
        if (page == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", zip ? "application/zip" : "application/javascript; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        }
        exchange.close();
    }

    /** The files of a folder on the class path, zipped as they are asked for; null when there is no such folder. */
    private static byte[] zip(String resource) throws IOException {
        URL url = TinyUIHost.class.getResource(resource);
        Path folder;
        try {
            if (url == null || !"file".equals(url.getProtocol()) || !Files.isDirectory(folder = Paths.get(url.toURI()))) {
                return null;
            }
        } catch (URISyntaxException e) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static byte[] read(String resource) throws IOException {
        URL url = TinyUIHost.class.getResource(resource);
        try {
            if (url == null || "file".equals(url.getProtocol()) && !new File(url.toURI()).isFile()) {
                return null;
            }
        } catch (URISyntaxException e) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}

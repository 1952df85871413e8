package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's resource and update server, which can't be had here: a small HTTP server
 * on 127.0.0.1 that serves the files of a data folder (stubs/resource-server) by their relative
 * path. A request for NAME.zip where only the folder NAME exists gets that folder zipped (the
 * frame, template and cutout packs). Anything else answers 404.
 * <p>
 * The lists: sticker/sticker.json, background/background.json, decorate/decorate.json,
 * frame/frame.json, template/template.json, cutout/cutout.json, font/font.json; the update check:
 * update/update.xml. The app finds the server through the setting server_base_url.
 * <p>
 * Start: java -cp target/classes server.ResourceServer [dataFolder [port]]
 */
public final class ResourceServer {

    public static final String DEFAULT_DATA = "stubs/resource-server";

    private final HttpServer server;
    private final File root;

    private ResourceServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts serving root on a free port.
     */
    public static ResourceServer start(File root) throws IOException {
        return start(root, 0);
    }

    public static ResourceServer start(File root, int port) throws IOException {
        ResourceServer resourceServer = new ResourceServer(root, port);
        resourceServer.server.start();
        return resourceServer;
    }

    /**
     * The address to put into the setting server_base_url, ending in "/".
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = read(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private byte[] read(String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath())) {
            return null;
        }
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        File folder = new File(file.getPath().replaceFirst("\\.zip$", ""));
        if (path.endsWith(".zip") && folder.isDirectory()) {
            return zip(folder);
        }
        return null;
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    out.write(Files.readAllBytes(file.toPath()));
                    out.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : DEFAULT_DATA);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ResourceServer resourceServer = start(data, port);
        System.out.println("Resource server stand-in serving " + data + " at " + resourceServer.getBaseUrl());
    }
}

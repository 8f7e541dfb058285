// Stands in for the app's content server, which is not here. It serves the catalog, the settings,
// the frame zips and the sticker and ABC images from files under the folder named by the system
// property makerart.content (default stubs/content).
package com.belrorix.makerart.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * URL layout, relative to getUrl():
 * - settings?amid=N: AppMaster rows of apps.tsv whose AMID is above N, and the rows of
 *   trending.tsv as TodayTrandingMaster, built per request;
 * - 3DFrames/, 2DFrames/, PhotoFrames/ + DirName/DirName.zip: the folder DirName/DirName/ zipped
 *   as DirName/ when asked;
 * - any other path: the file under the content folder (catalog.json, small previews, Stickers/,
 *   ABCs/), or 404.
 */
public class ContentServer {
    private HttpServer server;
    private File root;
    private volatile boolean failing;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static ContentServer start(int port) throws IOException {
        final ContentServer contentServer = new ContentServer();
        contentServer.root = new File(System.getProperty("makerart.content", "stubs/content"));
        contentServer.server = HttpServer.create(new InetSocketAddress(port), 0);
        contentServer.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                contentServer.answer(exchange);
            }
        });
        contentServer.server.start();
        return contentServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Path and query of every request so far, in order, e.g. "/settings?amid=0".
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /**
     * When true, every request is answered with HTTP 500.
     */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();

        if (failing) {
            send(exchange, 500, "text/plain", "Server error".getBytes(StandardCharsets.UTF_8));
            return;
        }

        if (path.equals("/settings")) {
            send(exchange, 200, "application/json", settings(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
            return;
        }

        // A frame zip: /<kind>/<DirName>/<DirName>.zip from the folder <kind>/<DirName>/<DirName>/
        String[] parts = path.substring(1).split("/");
        if (parts.length == 3 && parts[2].equals(parts[1] + ".zip")) {
            File folder = new File(root, parts[0] + "/" + parts[1] + "/" + parts[1]);
            if (folder.isDirectory()) {
                send(exchange, 200, "application/zip", zip(folder));
                return;
            }
        }

        File file = new File(root, path);
        if (file.isFile()) {
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String settings(String query) throws IOException {
        int amid = Integer.parseInt(query.substring(query.indexOf("amid=") + 5));

        // Only the apps added after the one the app saw last
        List<String[]> apps = readTable("apps.tsv");
        List<String[]> newApps = new ArrayList<String[]>();
        newApps.add(apps.get(0));
        for (int i = 1; i < apps.size(); i++) {
            if (Integer.parseInt(apps.get(i)[0]) > amid) {
                newApps.add(apps.get(i));
            }
        }

        return "{\"AppDataSuccess\":\"" + (newApps.size() > 1 ? "1" : "0") + "\","
                + "\"AppMaster\":" + toJson(newApps) + ","
                + "\"TodayTrandingSuccess\":\"1\","
                + "\"TodayTrandingMaster\":" + toJson(readTable("trending.tsv")) + "}";
    }

    // A tab-separated file under the content folder; the first row holds the column names.
    private List<String[]> readTable(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(root, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    // The rows after the first as an array of objects keyed by the first row, all values strings.
    private static String toJson(List<String[]> rows) {
        String[] keys = rows.get(0);
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i < rows.size(); i++) {
            json.append(i > 1 ? ",{" : "{");
            for (int k = 0; k < keys.length; k++) {
                json.append(k > 0 ? "," : "").append(quote(keys[k])).append(":").append(quote(rows.get(i)[k]));
            }
            json.append("}");
        }
        return json.append("]").toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // The folder's files inside a folder of the same name, e.g. Red3D/frame.txt
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(folder.getName() + "/"));
        zip.closeEntry();
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            zip.putNextEntry(new ZipEntry(folder.getName() + "/" + file.getName()));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer contentServer = start(port);
        System.out.println("Content server at " + contentServer.getUrl() + " serving " + contentServer.root.getAbsolutePath());
        System.out.println("  catalog.json, settings?amid=N, 3DFrames/ 2DFrames/ PhotoFrames/<DirName>/<DirName>.zip,");
        System.out.println("  the small previews, Stickers/<Category>/<file>, ABCs/<Category>/<file>");
    }
}

package adconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the ad-config web service that App.fetchSettings asks (through AdConfigApi) for the
 * ad settings of a package: a small HTTP server on localhost.
 *
 * GET <base>Appios/json/admod?package=P answers with the AdConfig JSON object of package P, read
 * from the given JSON file (an object that maps each package name to its AdConfig object, with
 * the keys admobEnable, adspaceid, large, publisherid, strSeparatorYT, youtube_api_key), and 404
 * for a package the file does not hold. The file is read on each request. stubs/adconfig.json is
 * a sample for com.hide.photovideo.ksoft.
 *
 * Run: main(file, port); port 0 picks a free one. In code: start(file, port) returns the running
 * server: getBaseUrl() is the base URL for ApiServiceProvider, stop() ends it.
 */
public class AdConfigServer {
    public static final String PATH = "/Appios/json/admod";

    private final HttpServer server;
    private final File file;

    private AdConfigServer(HttpServer server, File file) {
        this.server = server;
        this.file = file;
    }

    public static AdConfigServer start(File file, int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final AdConfigServer adConfigServer = new AdConfigServer(httpServer, file);
        httpServer.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                adConfigServer.answer(exchange);
            }
        });
        httpServer.start();
        return adConfigServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL the API path is resolved against; it ends with "/".
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "");
            return;
        }
        String packageName = queryParameter(exchange.getRequestURI().getRawQuery(), "package");
        JsonElement config = null;
        if (packageName != null && exchange.getRequestURI().getPath().equals(PATH)) {
            config = readConfigs().get(packageName);
        }
        if (config == null) {
            send(exchange, 404, "");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, config.toString());
    }

    private JsonObject readConfigs() throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static String queryParameter(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AdConfigServer adConfigServer = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Ad-config server: " + adConfigServer.getBaseUrl() + PATH.substring(1) + "?package=...");
    }
}

/*
 * Stand-in for the app's own server (update info, upload tokens) and for the upload storage,
 * neither of which can be had here. A plain JVM HTTP server on a free loopback port:
 *   GET  /app.json                        the update info, read from a JSON data file
 *   GET  /share/refreshToken.jhtml?name=… {"type":"success","token":…}, a token in the form
 *                                         Qiniu's SDK parses (accessKey:sign:base64(policy))
 *   POST /  (Qiniu's form upload)         stores the "file" part when "token" was issued here and
 *                                         answers {"type":"success","url":…/files/<name>}
 *   GET  /files/<name>                    the stored bytes
 * The app reaches it only through the system property MainActivity.SERVER_PROPERTY.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    private final File updateInfoFile;
    private final Map<String, String> issuedTokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> storedFiles = new ConcurrentHashMap<>();
    private HttpServer server;

    public AppServer(File updateInfoFile) {
        this.updateInfoFile = updateInfoFile;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, "application/json", Files.readAllBytes(updateInfoFile.toPath()));
            }
        });
        server.createContext("/share/refreshToken.jhtml", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = query(exchange).get("name");
                if (name == null || name.isEmpty()) {
                    sendJson(exchange, 400, new JSONObject(map("type", "error", "content", "name is missing")));
                    return;
                }
                String policy = new JSONObject(map("scope", "designs:" + name,
                        "deadline", String.valueOf(System.currentTimeMillis() / 1000 + 3600))).toString();
                String token = "local:" + UUID.randomUUID() + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                issuedTokens.put(token, name);
                sendJson(exchange, 200, new JSONObject(map("type", "success", "token", token)));
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = storedFiles.get(exchange.getRequestURI().getPath().substring("/files/".length()));
                if (bytes == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", bytes);
                }
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                upload(exchange);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(final HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        try {
            List<FileItem> items = new FileUpload(new DiskFileItemFactory()).parseRequest(new RequestContext() {
                @Override
                public String getCharacterEncoding() {
                    return "UTF-8";
                }

                @Override
                public String getContentType() {
                    return exchange.getRequestHeaders().getFirst("Content-Type");
                }

                @Override
                public int getContentLength() {
                    String length = exchange.getRequestHeaders().getFirst("Content-Length");
                    return length == null ? -1 : Integer.parseInt(length);
                }

                @Override
                public InputStream getInputStream() {
                    return exchange.getRequestBody();
                }
            });
            for (FileItem item : items) {
                if (item.isFormField()) {
                    fields.put(item.getFieldName(), item.getString("UTF-8"));
                } else if ("file".equals(item.getFieldName())) {
                    file = item.get();
                }
            }
        } catch (Exception e) {
            sendJson(exchange, 400, new JSONObject(map("error", "not a form upload: " + e.getMessage())));
            return;
        }
        // Only the token's presence in issuedTokens is checked. The deadline and scope in its
        // policy are never read, so a token issued here never expires, whereas Qiniu's upload
        // service rejects a token past its deadline.
        String name = fields.get("token") == null ? null : issuedTokens.get(fields.get("token"));
        if (name == null) {
            sendJson(exchange, 401, new JSONObject(map("error", "bad token")));
            return;
        }
        if (file == null) {
            sendJson(exchange, 400, new JSONObject(map("error", "file is missing")));
            return;
        }
        storedFiles.put(name, file);
        sendJson(exchange, 200, new JSONObject(map("type", "success", "url", getUrl() + "/files/" + name)));
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> result = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
                            URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
                }
            }
        }
        return result;
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> result = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            result.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return result;
    }

    private static void sendJson(HttpExchange exchange, int code, JSONObject json) throws IOException {
        send(exchange, code, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

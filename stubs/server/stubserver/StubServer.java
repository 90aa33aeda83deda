/*
 * Replacement for the app's web service, which can't be had: a small HTTP/1.1 server on a plain
 * ServerSocket (the JDK's HttpServer reads the app's "//index.php" upload paths as a host name)
 * that keeps one in-memory Store. It answers the JSON ops at
 * /index.php/WebService/100000?...&op=NAME with {"status","msg","result"} and the uploads at
 * /index.php?m=Api&c=...&a=..., and serves uploaded files back under /files/.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One op of the service: takes the request's fields, gives the result or throws Fail. */
    public interface Op {
        Object run(JsonObject req) throws Fail;
    }

    /** A refused request: answered with a status other than "0" and the message. */
    public static class Fail extends Exception {
        final String status;

        public Fail(String msg) {
            this("1", msg);
        }

        public Fail(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private static final Gson gson = new Gson();
    public final Store store = new Store();
    private final Map<String, Op> ops = new HashMap<>();
    private final ServerSocket socket;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    public StubServer(int port) throws IOException {
        MemberOps.register(ops, store);
        ProfileOps.register(ops, store);
        NewsOps.register(ops, store);
        AddressOps.register(ops, store);
        PasswordOps.register(ops, store);
        ArchiveOps.register(ops, store);
        EnterpriseOps.register(ops, store);
        CloudOps.register(ops, store);
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        workers.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    workers.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
        workers.shutdownNow();
    }

    /** Reads one request off the connection, answers it and closes the connection. */
    private void serve(Socket client) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            // Only Content-Length sizes the body in this stub, so a chunked request body, which an
            // HTTP/1.1 server is required to accept, is read here as empty.
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            in.readFully(body);
            handle(line[1], headers, body, c.getOutputStream());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private void handle(String uri, Map<String, String> headers, byte[] body, OutputStream ex) throws IOException {
        try {
            int q = uri.indexOf('?');
            String path = (q < 0 ? uri : uri.substring(0, q)).replaceAll("/+", "/");
            Map<String, String> query = parseForm(q < 0 ? null : uri.substring(q + 1));
            if (path.startsWith("/files/")) {
                byte[] data = store.files.get(path.substring("/files/".length()));
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
                return;
            }
            JsonObject req = new JsonObject();
            query.forEach(req::addProperty);
            req.addProperty("_base", "http://" + headers.get("host") + "/");
            String type = String.valueOf(headers.get("content-type"));
            String opName;
            if (path.equals("/index.php/WebService/100000")) {
                readFields(req, new String(body, StandardCharsets.UTF_8));
                opName = query.get("op");
            } else if (path.equals("/index.php") && type.startsWith("multipart/form-data")) {
                readMultipart(req, body, type.substring(type.indexOf("boundary=") + 9));
                opName = "upload:" + query.get("c") + "/" + query.get("a");
            } else {
                send(ex, 404, new byte[0], "text/plain");
                return;
            }
            JsonObject out = new JsonObject();
            Op op = ops.get(opName);
            try {
                if (op == null) {
                    throw new Fail("unknown op " + opName);
                }
                Object result;
                synchronized (store) {
                    result = op.run(req);
                }
                out.addProperty("status", "0");
                out.addProperty("msg", "操作成功");
                out.add("result", result == null ? new JsonObject() : gson.toJsonTree(result));
            } catch (Fail f) {
                out.addProperty("status", f.status);
                out.addProperty("msg", f.getMessage());
                out.add("result", new JsonObject());
            }
            send(ex, 200, out.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** A JSON object body, a form whose one field holds the JSON text, or plain form fields. */
    private static void readFields(JsonObject req, String body) {
        String text = body.trim();
        if (!text.startsWith("{")) {
            Map<String, String> form = parseForm(text);
            if (form.size() == 1 && form.values().iterator().next().trim().startsWith("{")) {
                text = form.values().iterator().next().trim();
            } else {
                form.forEach(req::addProperty);
                return;
            }
        }
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            req.add(e.getKey(), e.getValue());
        }
    }

    /** Stores the first file part as an upload and adds the text parts to the request. */
    private void readMultipart(JsonObject req, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                if (!req.has("_file")) {
                    String id = store.saveFile(file.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                    req.addProperty("_file", id);
                    req.addProperty("_file_url", req.get("_base").getAsString() + "files/" + id);
                }
            } else if (name.find()) {
                req.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    private static void send(OutputStream out, int code, byte[] data, String type) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.flush();
    }

    /** Starts the service alone on the port given, 8080 if none. */
    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }
}

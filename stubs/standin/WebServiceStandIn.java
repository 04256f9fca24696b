/*
 * Plain stand-in for the app's web service (BarterWS.aspx on www.barter.example and the other
 * .example hosts) and for its image and file hosts, which cannot be had. It is a small HTTP server
 * on loopback that answers every request from a data folder given at its start, and records each
 * request so that a run or a test can see what the app sent. It holds no answers itself.
 *
 * The app keeps its URLs as written: the JVM's standard proxy settings (http.proxyHost and
 * http.proxyPort, and https.* to refuse TLS) point at this server, which therefore gets
 * absolute-URI request lines for any host. A CONNECT (https) is never served, so no run reaches an
 * outside address.
 *
 * Data folder:
 *   <method>.json       the body for a request whose query has method=<method> (any host, any
 *                       path, GET or POST). The method may also sit in an AES-encrypted query
 *                       (see aes-keys.txt). A method with no file gets 404, which the app reads as
 *                       a failure.
 *   aes-keys.txt        optional; one "key iv" pair a line (# starts a comment). An encrypted query
 *                       (Base64 of AES-128/CBC/PKCS5Padding, key and iv = UTF-8 bytes cut or
 *                       zero-padded to 16, as tool.AES writes it) is decrypted with the first pair
 *                       that yields a query holding "method=".
 *   files/<host>/<path> any other request (images, web pages, other posts): the file for the URL's
 *                       host (without port) and path, else 404.
 *
 * Start: java standin.WebServiceStandIn <data folder> [port]   (port 0 or none: ephemeral)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WebServiceStandIn implements Closeable {

    /** One recorded request. */
    public static final class Request {
        /** GET, POST, ... */
        public final String httpMethod;
        /** The URL as the app sent it (absolute). */
        public final String url;
        public final String host;
        public final String path;
        /** The service method (the query's "method"), or null. */
        public final String method;
        /** Whether the query came AES-encrypted (query then holds the decrypted parameters). */
        public final boolean encrypted;
        /** Query parameters, decoded (UTF-8, '+' as space). */
        public final Map<String, String> query;
        /** POST form fields, decoded. */
        public final Map<String, String> form;
        /** The status this server answered with. */
        public final int status;

        Request(String httpMethod, String url, String host, String path, String method, boolean encrypted,
                Map<String, String> query, Map<String, String> form, int status) {
            this.httpMethod = httpMethod;
            this.url = url;
            this.host = host;
            this.path = path;
            this.method = method;
            this.encrypted = encrypted;
            this.query = Collections.unmodifiableMap(query);
            this.form = Collections.unmodifiableMap(form);
            this.status = status;
        }

        /** A query parameter, else a form field of that name, else null. */
        public String param(String name) {
            return query.containsKey(name) ? query.get(name) : form.get(name);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(httpMethod).append(' ').append(url).append(" -> ").append(status);
            if (method != null) {
                sb.append(" method=").append(method).append(encrypted ? " (encrypted)" : "");
            }
            sb.append(" query=").append(query);
            if (!form.isEmpty()) {
                sb.append(" form={");
                boolean first = true;
                for (Map.Entry<String, String> e : form.entrySet()) {
                    String v = e.getValue();
                    sb.append(first ? "" : ", ").append(e.getKey()).append('=')
                            .append(v.length() > 60 ? v.substring(0, 60) + "...(" + v.length() + " chars)" : v);
                    first = false;
                }
                sb.append('}');
            }
            return sb.toString();
        }
    }

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Request> requests = new ArrayList<Request>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile PrintStream log;

    /** Starts serving dataDir on 127.0.0.1:port (0: an ephemeral port). */
    public WebServiceStandIn(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.getAbsoluteFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                inFlight.incrementAndGet();
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                    inFlight.decrementAndGet();
                }
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "WebServiceStandIn");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public File dataDir() {
        return dataDir;
    }

    /** Prints one line for each request to out (null: none). */
    public void setLog(PrintStream out) {
        log = out;
    }

    /** The requests being answered now. */
    public int inFlight() {
        return inFlight.get();
    }

    /** All requests so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** The requests so far for one service method. */
    public List<Request> requests(String method) {
        List<Request> result = new ArrayList<Request>();
        for (Request r : requests()) {
            if (method.equals(r.method)) {
                result.add(r);
            }
        }
        return result;
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        }
        String path = uri.getRawPath() == null ? "/" : percentDecode(uri.getRawPath(), false);
        String rawQuery = uri.getRawQuery();

        Map<String, String> query = parseQuery(rawQuery);
        String method = query.get("method");
        boolean encrypted = false;
        if (method == null && rawQuery != null && !rawQuery.isEmpty()) {
            String plain = decrypt(percentDecode(rawQuery, false));
            if (plain != null) {
                query = parseQuery(plain);
                method = query.get("method");
                encrypted = true;
            }
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (contentType == null || contentType.contains("x-www-form-urlencoded"))) {
            form = parseQuery(new String(body, StandardCharsets.UTF_8));
        }

        File file;
        String type;
        if (method != null) {
            file = method.matches("[A-Za-z0-9_]+") ? new File(dataDir, method + ".json") : null;
            type = "application/json; charset=utf-8";
        } else {
            file = fileFor(host, path);
            type = contentType(path);
        }
        int status = file != null && file.isFile() ? 200 : 404;
        Request request = new Request(exchange.getRequestMethod(), uri.toString(), host, path, method, encrypted,
                query, form, status);
        synchronized (requests) {
            requests.add(request);
        }
        PrintStream out = log;
        if (out != null) {
            out.println("stand-in: " + request);
        }

        byte[] answer = status == 200 ? Files.readAllBytes(file.toPath())
                : ("no data for " + (method != null ? "method " + method : host + path)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? type : "text/plain; charset=utf-8");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : answer.length);
        if (!head) {
            OutputStream os = exchange.getResponseBody();
            os.write(answer);
            os.close();
        }
    }

    /** files/<host>/<path>, or null when the path leaves that folder. */
    private File fileFor(String host, String path) throws IOException {
        File root = new File(new File(dataDir, "files"), host).getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        return file.toPath().startsWith(root.toPath()) && !file.equals(root) ? file : null;
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".aspx") || lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        }
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        String type = URLConnection.guessContentTypeFromName(lower);
        return type != null ? type : "application/octet-stream";
    }

    /** The query in the first key pair of aes-keys.txt that decrypts it, or null. */
    private String decrypt(String cipherText) throws IOException {
        File keys = new File(dataDir, "aes-keys.txt");
        if (!keys.isFile()) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(cipherText);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (String line : Files.readAllLines(keys.toPath(), StandardCharsets.UTF_8)) {
            String[] pair = line.trim().split("\\s+");
            if (pair.length != 2 || pair[0].startsWith("#")) {
                continue;
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(to16Bytes(pair[0]), "AES"),
                        new IvParameterSpec(to16Bytes(pair[1])));
                String plain = StandardCharsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(cipher.doFinal(bytes))).toString();
                if (plain.contains("method=")) {
                    return plain;
                }
            } catch (Exception e) {
                // not this pair: bad padding, or not UTF-8
            }
        }
        return null;
    }

    private static byte[] to16Bytes(String s) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }

    private static Map<String, String> parseQuery(String s) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String part : s.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String key = percentDecode(eq < 0 ? part : part.substring(0, eq), true);
            String value = eq < 0 ? "" : percentDecode(part.substring(eq + 1), true);
            map.put(key, value);
        }
        return map;
    }

    /** %XX as UTF-8 bytes (a stray % stays); '+' as space when plusIsSpace. */
    private static String percentDecode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                    b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return c < 0x80 ? Character.digit(c, 16) : -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: WebServiceStandIn <data folder> [port]");
            System.exit(2);
        }
        File data = new File(args[0]);
        if (!data.isDirectory()) {
            System.err.println("not a folder: " + data);
            System.exit(2);
        }
        WebServiceStandIn standIn = new WebServiceStandIn(data, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        standIn.setLog(System.out);
        System.out.println("stand-in: serving " + standIn.dataDir() + " on 127.0.0.1:" + standIn.port()
                + " (set http.proxyHost=127.0.0.1 http.proxyPort=" + standIn.port() + ")");
    }
}

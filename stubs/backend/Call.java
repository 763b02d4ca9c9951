package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in: one request as a handler sees it. Parameters come from the query
 * string and from a form body (url-encoded or multipart); repeated names (keys[]) keep every value.
 */
public final class Call {
    private final Store store;
    private final HttpExchange exchange;
    private final String method;
    private final String path;
    private final Map<String, String> vars;
    private final byte[] body;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, Store.Upload> files = new LinkedHashMap<>();
    /** The parts of a multipart body in their order: name with its text or its Upload. */
    private final List<Map.Entry<String, Object>> parts = new ArrayList<>();

    Call(Store store, HttpExchange exchange, String method, String path, Map<String, String> vars, byte[] body) {
        this.store = store;
        this.exchange = exchange;
        this.method = method;
        this.path = path;
        this.vars = vars;
        this.body = body;
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(type);
        }
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** A {name} segment of the route's path. */
    public String pathVar(String name) {
        return vars.get(name);
    }

    /** The first value of a parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The first value of a parameter; an error reply (status 1) when it is missing or empty. */
    public String require(String name) throws ApiError {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(1, "缺少参数 " + name);
        }
        return value.trim();
    }

    public int intParam(String name, int fallback) throws ApiError {
        String value = param(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1, "参数格式错误 " + name);
        }
    }

    /** Every value of a repeated parameter (e.g. keys[]), in order. */
    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /** A file part of a multipart body, or null. */
    public Store.Upload file(String name) {
        return files.get(name);
    }

    /** The parts of a multipart body in order (repeated names, e.g. images[][file], each once). */
    public List<Map.Entry<String, Object>> parts() {
        return parts;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public byte[] body() {
        return body;
    }

    /** The session of the Token header; an error reply with status 2 (token invalid) without one. */
    public Store.Session session() throws ApiError {
        Store.Session session = store.session(header("Token"));
        if (session == null) {
            throw new ApiError(2, "token无效");
        }
        return session;
    }

    /** The signed-in user of the session; an error reply with status 1201 (not signed in) without one. */
    public User user() throws ApiError {
        Store.Session session = session();
        User user = session.userId == null ? null : store.userById(session.userId);
        if (user == null) {
            throw new ApiError(1201, "请先登录");
        }
        // Where the device is, when the app knows it (its location headers): kept for distances.
        try {
            if (header("latitude") != null && header("longitude") != null) {
                double latitude = Double.parseDouble(header("latitude"));
                user.longitude = Double.parseDouble(header("longitude"));
                user.latitude = latitude;
            }
        } catch (NumberFormatException e) {
            // not a place: the last one known stays
        }
        return user;
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(decode(name), decode(value));
        }
    }

    private void parseMultipart(String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    String type = "application/octet-stream";
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                            type = line.substring(13).trim();
                        }
                    }
                    files.put(name, new Store.Upload(fileName, type, content));
                    parts.add(new AbstractMap.SimpleEntry<String, Object>(name, files.get(name)));
                } else {
                    add(name, new String(content, StandardCharsets.UTF_8));
                    parts.add(new AbstractMap.SimpleEntry<String, Object>(name, new String(content, StandardCharsets.UTF_8)));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + marker.length());
        return end < 0 ? null : headers.substring(at + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private void add(String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<>();
            params.put(name, values);
        }
        values.add(value);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}

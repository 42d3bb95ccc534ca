// Stand-in for the ad network's server, which cannot be reached from here.
package com.obraren.adnetwork;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the ad network's server, which cannot be reached from here: a small HTTP server on a
 * loopback port. The module's fixed https:// addresses reach it through the JVM's proxy setting
 * (https.proxyHost, https.proxyPort), as a tunnel answered over TLS with the key in adserver.p12 beside
 * this class, which the tests' JVM trusts (javax.net.ssl.trustStore, pom.xml); the tracking URLs it
 * hands out point straight back at it over plain http.
 * <p>
 * GET on the ad API: the placement_id names the ad, "format" or "format-open_type-advertiser_type"
 * (format 42, 94, 279 or 287), answered with status 1 and one ad_info whose append_params is the
 * request's query; any other placement gets status 0. GET /click answers the direct-download click of
 * open_type 3. POST on the ad API takes a result. GET /image.png, the ads' image, answers the
 * placeholder image.png kept beside this class. Everything else (the tracking URLs) answers "ok".
 * Each request served is printed as one line (the user agent cut short) and kept in {@link #served()}.
 */
public class AdServer {
    private static final String API_PATH = "/vplayonline/v1";
    private static final List<String> FORMATS = Arrays.asList("42", "94", "279", "287");
    private static final String MACROS = "ts={timestamp}&ms={timestampms}&sx={click_start_x}&sy={click_start_y}"
            + "&ex={click_end_x}&ey={click_end_y}&w=__WIDTH__&h=__HEIGHT__&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__"
            + "&uy=__UP_Y__&clickid=__CLICK_ID__&{append_params}";

    private final ServerSocket serverSocket;
    private final SSLContext tls = tls();
    private final String base;
    private final List<String> served = new CopyOnWriteArrayList<>();

    /**
     * An answer: the HTTP status, the body and its type.
     */
    public static class Answer {
        final int code;
        final byte[] body;
        final String type;

        public Answer(int code, String body) {
            this(code, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public Answer(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    public AdServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        base = "http://127.0.0.1:" + serverSocket.getLocalPort();
        Thread acceptor = new Thread(this::accept, "ad-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * "METHOD target" of each request served, in order.
     */
    public List<String> served() {
        return served;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket), "ad-server-request").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        serve(socket, "");
    }

    /**
     * Serves one request; an https:// request comes as a CONNECT to its host, whose tunnel is answered
     * over TLS with the key in adserver.p12, and its request is kept under "https://host".
     */
    private void serve(Socket socket, String origin) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String[] requestLine = in.readLine().split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                int colon = header.indexOf(':');
                headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
            }
            if (requestLine[0].equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), true);
                tunnel.setUseClientMode(false);
                serve(tunnel, "https://" + requestLine[1].replaceFirst(":443$", ""));
                return;
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            char[] body = new char[length];
            for (int read = 0; read < length; ) {
                read += in.read(body, read, length - read);
            }
            String line = requestLine[0] + " " + origin + requestLine[1];
            served.add(line);
            System.out.println("[ad-server] " + line.replaceAll("ua=[^&]*", "ua=..."));
            // A proxied request names the whole URL; only its path and query count.
            String target = requestLine[1].replaceFirst("^http://[^/]*", "");
            int q = target.indexOf('?');
            Answer answer = answer(requestLine[0], q < 0 ? target : target.substring(0, q), q < 0 ? "" : target.substring(q + 1),
                    headers, new String(body));
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + answer.code + " X\r\nContent-Type: " + answer.type + "\r\nContent-Length: "
                    + answer.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(answer.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.out.println("[ad-server] failed: " + e);
        }
    }

    private static SSLContext tls() throws IOException {
        try (InputStream store = AdServer.class.getResourceAsStream("adserver.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(store, "adserver".toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "adserver".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * The answer to one request; the query is as sent, still encoded, and the header names are in lower case.
     */
    protected Answer answer(String method, String path, String query, Map<String, String> headers, String body) {
        if (path.equals(API_PATH) && method.equals("POST")) {
            return new Answer(200, "{\"status\":1,\"msg\":\"received\"}");
        }
        if (path.equals(API_PATH)) {
            return new Answer(200, adResponse(parameter(query, "placement_id"), query));
        }
        if (path.equals("/click")) {
            return new Answer(200, "{\"ret\":0,\"data\":{\"clickid\":\"click-" + parameter(query, "placement") + "\",\"dstlink\":\""
                    + base + "/download/app.apk\"}}");
        }
        if (path.equals("/image.png")) {
            try (InputStream image = AdServer.class.getResourceAsStream("image.png")) {
                return new Answer(200, image.readAllBytes(), "image/png");
            } catch (IOException e) {
                return new Answer(500, e.toString());
            }
        }
        return new Answer(200, "ok");
    }

    private static String parameter(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private String adResponse(String placement, String query) {
        Map<String, Object> response = new LinkedHashMap<>();
        String[] parts = placement.split("-");
        if (!FORMATS.contains(parts[0]) || (parts.length != 1 && !placement.matches("\\d+-\\d+-\\d+"))) {
            response.put("status", 0);
            response.put("msg", "no ad for placement " + placement);
            return new Gson().toJson(response);
        }
        int openType = parts.length == 3 ? Integer.parseInt(parts[1]) : 3;
        int advertiserType = parts.length == 3 ? Integer.parseInt(parts[2]) : 1;

        Map<String, Object> tracking = new LinkedHashMap<>();
        List<Map<String, Object>> playPercentage = new ArrayList<>();
        for (int rate : new int[]{0, 25, 50, 75, 100}) {
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("rate", rate);
            point.put("url", track("video_" + rate));
            playPercentage.add(point);
        }
        tracking.put("play_percentage", playPercentage);
        for (String event : new String[]{"unmute", "mute", "video_close", "down_start", "down_end", "install_start",
                "install_end", "app_open", "video_loaded"}) {
            tracking.put(event, List.of(track(event)));
        }

        Map<String, Object> image = new LinkedHashMap<>();
        image.put("url", base + "/image.png");
        image.put("resolution", "1200x627");
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("title", "Ad " + placement);
        ad.put("body", "Format " + parts[0] + ", open type " + openType + ", advertiser type " + advertiserType);
        ad.put("package_name", "com.example.advertised");
        ad.put("image_list", List.of(image));
        ad.put("video_url", base + "/video.mp4");
        ad.put("video_resolution", "720x1280");
        ad.put("impression_url", List.of(track("impression")));
        ad.put("click_url", openType == 3 ? base + "/click?placement=" + placement : base + "/landing?placement=" + placement);
        ad.put("notice_url", List.of(track("notice")));
        ad.put("deeplink", "vloveplaydemo://ad/" + placement);
        ad.put("deeplink_notice_url", List.of(track("deeplink_notice")));
        ad.put("cta", "Install");
        ad.put("ad_tracking", tracking);
        ad.put("open_type", openType);
        ad.put("advertiser_type", advertiserType);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("append_params", query);
        data.put("format", Integer.parseInt(parts[0]));
        data.put("ad_info", List.of(ad));
        response.put("status", 1);
        response.put("msg", "success");
        response.put("data", data);
        return new Gson().toJson(response);
    }

    private String track(String event) {
        return base + "/track/" + event + "?" + MACROS;
    }
}

// Stand-in for the game's login server (outside this project): it answers the Xiaomi auth POST
// from its input. With ClientSign = MD5("Timestamp=" + Timestamp + the web-server MD5 it is given)
// it answers code 1 with an account and password made from the uid and isReg true the first time
// that uid is seen; otherwise code 0 with msg.
package com.lanvira.sbwnnmj.server;

import com.happyPlay.sdk.tools.Rsa;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class LoginServer {

    private final String webServerMd5;
    private final Set<String> knownUids = new HashSet<>();

    private LoginServer(String webServerMd5) {
        this.webServerMd5 = webServerMd5;
    }

    /**
     * Serves POST / on 127.0.0.1:port (0 picks a free port) until the server is stopped.
     */
    public static HttpServer start(int port, String webServerMd5) throws IOException {
        final LoginServer loginServer = new LoginServer(webServerMd5);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> loginServer.handle(exchange));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String request) {
        try {
            JSONObject auth = new JSONObject(request);
            String sign = Rsa.getMD5("Timestamp=" + auth.getString("Timestamp") + webServerMd5);
            if (!sign.equals(auth.getString("ClientSign"))) {
                return new JSONObject().put("code", 0).put("msg", "签名错误").toString();
            }
            String uid = auth.getString("uid");
            boolean isReg;
            synchronized (knownUids) {
                isReg = knownUids.add(uid);
            }
            return new JSONObject().put("code", 1).put("account", "mi_" + uid)
                    .put("pwd", Rsa.getMD5(uid + webServerMd5)).put("isReg", isReg).toString();
        } catch (JSONException e) {
            return "{\"code\":0,\"msg\":\"参数错误\"}";
        }
    }
}

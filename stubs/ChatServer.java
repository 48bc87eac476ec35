// Stand-in for the chat server and its SMS gateway, which can't be had here: answers AppConfig's URLs on
// loopback, keeps state in memory, prints each SMS code it sends. Start: java stubs/ChatServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.util.*;
import javax.imageio.ImageIO;

public class ChatServer {
    static final Map<String, String> smsCodes = new HashMap<>(), imageCodes = new HashMap<>(), users = new HashMap<>();
    static final Random random = new Random();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ChatServer::handle);
        server.start();
        System.out.println("listening on " + port);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        System.out.println(ex.getRequestURI());
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        String phone = q.get("areaCode") + " " + q.get("telephone"), code, json;
        switch (ex.getRequestURI().getPath()) {
            case "/image-code":
                code = Integer.toString(1000 + random.nextInt(9000));
                imageCodes.put(q.get("telephone"), code);
                BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
                image.getGraphics().drawString(code, 20, 20);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, "image/png", png.toByteArray());
                return;
            case "/image-code/check":
                json = users.containsKey(phone) ? fail("该手机号已注册") : "{\"resultCode\":1}";
                break;
            case "/sms/send":
                code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS to +" + phone + ": " + code);
                json = "{\"resultCode\":1}";
                break;
            case "/user/register":
                if (users.containsKey(phone)) {
                    json = fail("该手机号已注册");
                } else if (!q.getOrDefault("smsCode", "").equals(smsCodes.get(phone))) {
                    json = fail("验证码错误");
                } else {
                    String userId = Integer.toString(10000 + users.size());
                    users.put(phone, userId);
                    System.out.println("registered " + userId + " +" + phone
                            + " latitude=" + q.get("latitude") + " longitude=" + q.get("longitude"));
                    json = "{\"resultCode\":1,\"data\":{\"userId\":\"" + userId + "\",\"accessToken\":\"" + UUID.randomUUID()
                            + "\",\"realNameCertified\":0,\"isupdate\":0,\"settings\":{\"friendsVerify\":1}}}";
                }
                break;
            default:
                json = fail("未知接口");
        }
        send(ex, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    static String fail(String msg) {
        return "{\"resultCode\":0,\"resultMsg\":\"" + msg + "\"}";
    }

    static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}

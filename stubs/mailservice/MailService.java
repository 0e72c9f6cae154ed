// A small working stand-in for the mail service the lock screen calls
// (http://mail-service.example/adservices/service.php?operation=SendEmail&accountemail=..&useremail=..&pass=..&type=..&appname=..),
// written from its caller NewDoorLockMain. It does not send mail: it writes the mail it would send
// (to, code, app) as one file into an outbox folder and answers 200.
// Run: java stubs/mailservice/MailService.java PORT OUTBOX_DIR
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MailService {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path outbox = Paths.get(args[1]);
        Files.createDirectories(outbox);
        AtomicInteger count = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/adservices/service.php", exchange -> {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String to = q.get("useremail"), code = q.get("pass");
            if (!"SendEmail".equals(q.get("operation")) || to == null || to.isEmpty() || code == null) {
                answer(exchange, 400, "false");
                return;
            }
            String mail = "From: " + q.getOrDefault("accountemail", "") + "\n"
                    + "To: " + to + "\n"
                    + "Subject: Your " + q.getOrDefault("type", "") + " passcode\n"
                    + "App: " + q.getOrDefault("appname", "") + "\n"
                    + "\n"
                    + "Your passcode is " + code + "\n";
            Files.write(outbox.resolve(System.currentTimeMillis() + "-" + count.incrementAndGet() + ".eml"),
                    mail.getBytes(StandardCharsets.UTF_8));
            answer(exchange, 200, "true");
        });
        server.start();
        System.out.println("MailService listening on 127.0.0.1:" + port + ", outbox " + outbox.toAbsolutePath());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

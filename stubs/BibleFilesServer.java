/*
 * STAND-IN for the app's server bible-files.example (not part of the app; for tests and hand runs).
 * http://bible-files.example/ame_bible/<book>/<file> serves the files under <dir>/ame_bible/ (404 for
 * any other); https://bible-files.example/amharic_bible_save_log.php takes the device-info log POST
 * and appends its decoded form fields, one POST a line, to <dir>/posts.txt. At start it writes two
 * placeholder MP3s (Genesis 1 and 2: 1 s and 2 s of silent MPEG frames) and, if <keystore> is
 * missing, makes a certificate for bible-files.example with keytool (store password "changeit").
 * Start: java stubs/BibleFilesServer.java [dir] [keystore] [httpPort] [httpsPort]
 * (defaults target/bible-files target/bible-files.p12 80 443); point bible-files.example at
 * 127.0.0.1 (stubs/hosts) and trust the keystore (pom.xml does both for the tests).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BibleFilesServer {

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args.length > 0 ? args[0] : "target/bible-files").toAbsolutePath();
        Path keystore = Paths.get(args.length > 1 ? args[1] : "target/bible-files.p12");
        int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 80;
        int httpsPort = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        Path files = dir.resolve("ame_bible");
        for (int chapter = 1; chapter <= 2; chapter++) {
            Path mp3 = files.resolve("1/1 (" + chapter + ").mp3");
            Files.createDirectories(mp3.getParent());
            Files.write(mp3, silentMp3(chapter));
        }
        Path posts = dir.resolve("posts.txt");
        Files.write(posts, new byte[0]);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/ame_bible/", exchange -> {
            Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(files) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "Not Found".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", found ? "audio/mpeg" : "text/plain");
            reply(exchange, found ? 200 : 404, body);
        });
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        https.createContext("/amharic_bible_save_log.php", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, new byte[0]);
                return;
            }
            StringBuilder line = new StringBuilder();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                line.append(line.length() > 0 ? "\t" : "").append(URLDecoder.decode(kv[0], StandardCharsets.UTF_8))
                        .append('=').append(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            synchronized (BibleFilesServer.class) {
                Files.write(posts, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            }
            reply(exchange, 200, "saved".getBytes(StandardCharsets.UTF_8));
        });
        http.start();
        https.start();
        System.out.println("bible-files.example stand-in ready: http :" + httpPort + ", https :" + httpsPort + ", " + dir);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** MPEG-1 Layer III frames, 32 kbit/s, 48 kHz, mono (96 bytes, 24 ms each), all side info zero: silence. */
    private static byte[] silentMp3(int seconds) {
        int frames = (seconds * 1000 + 23) / 24;
        byte[] mp3 = new byte[frames * 96];
        for (int i = 0; i < mp3.length; i += 96) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = (byte) 0x14;
            mp3[i + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        if (!Files.exists(keystore)) {
            Path keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool");
            int rc = new ProcessBuilder(keytool.toString(), "-genkeypair", "-keystore", keystore.toString(),
                    "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "bible-files", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "30", "-dname", "CN=bible-files.example",
                    "-ext", "SAN=dns:bible-files.example").inheritIO().start().waitFor();
            if (rc != 0) {
                throw new IOException("keytool failed: " + rc);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore.toFile())) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}

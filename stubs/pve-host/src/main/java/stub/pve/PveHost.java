/*
 * Stand-in for a Proxmox VE host, which can't be had here: an HTTPS server on loopback that serves
 * GET /api2/json/cluster/resources from a JSON file of resources and answers / with a short page.
 * Start: java stub.pve.PveHost <port> <resources.json> <token secret>
 */
package stub.pve;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class PveHost {

    /** Self-signed certificate for 127.0.0.1 and localhost, made with the JDK's keytool when missing; clients trust it as their trust store. */
    private static final File KEYSTORE = new File("pve-host.jks");
    private static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), args[2]);
        System.out.println("PVE stand-in on https://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpsServer start(int port, Path resources, String secret) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/")) {
                send(exchange, 200, "text/html", "<html><body><h1>Proxmox Virtual Environment</h1></body></html>");
            } else if (path.equals("/api2/json/cluster/resources") && exchange.getRequestMethod().equals("GET")) {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                // Only the text after the last '=' is compared with the secret, so the user and
                // token ID in a PVEAPIToken header are ignored, whereas Proxmox VE also checks the
                // token ID.
                if (authorization == null || !authorization.substring(authorization.lastIndexOf('=') + 1).equals(secret)) {
                    send(exchange, 401, "text/plain", "authentication failure");
                } else {
                    // The query string, including any type filter, is ignored, and the whole file
                    // is returned on every request, unlike Proxmox VE, which limits the listed
                    // resources to the requested type.
                    send(exchange, 200, "application/json", "{\"data\": " + Files.readString(resources) + "}");
                }
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static synchronized SSLContext sslContext() throws Exception {
        if (!KEYSTORE.exists()) {
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "pve", "-keyalg", "RSA",
                    "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "3650", "-keystore", KEYSTORE.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)).inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}

/*
 * Stand-in for the SDK's checkout server, for tests and the example: HTTPS on 127.0.0.1:443 with
 * the key store that the build makes (the one the test JVM trusts). GET /configuration answers the
 * configuration document, by default configuration.json beside this file; POST /logevent records
 * the body and answers 200; anything else answers 404.
 */
package checkoutserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInCheckoutServer {

    private final HttpsServer server;

    private final List<String> events = new CopyOnWriteArrayList<>();

    public static String shippedConfiguration() throws Exception {
        try (InputStream in = StandInCheckoutServer.class.getResourceAsStream("configuration.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public StandInCheckoutServer(String configuration) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", exchange -> {
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] answer = new byte[0];
            int status = 404;
            if (route.equals("GET /configuration")) {
                answer = configuration.getBytes(StandardCharsets.UTF_8);
                status = 200;
            } else if (route.equals("POST /logevent")) {
                events.add(new String(body, StandardCharsets.UTF_8));
                status = 200;
            }
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    /**
     * The bodies of the POST /logevent requests, in the order they came.
     */
    public List<String> events() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }
}

/*
 * Tests HttpHelper and HttpsHelper against a JDK HttpServer or HttpsServer that echoes each
 * request back as text. The plain test checks the GET address built by HtmlAdressHelper and that
 * error answers give an empty string. The HTTPS test checks that only a certificate in the trust
 * store is accepted, that hostVerifier alone decides on the host name, and that basic
 * authentication and POST bodies arrive intact.
 */
package sk.welvilor.common.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /**
     * Set by serve in each test and stopped after it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Serves the request back: method, decoded parameters in order, authorization and body; /missing is a 404, /empty a 500 with no body. */
    private String serve(HttpServer httpServer) {
        server = httpServer;
        server.createContext("/", exchange -> {
            // The raw query is split on "&" before decoding, so an encoded "&" inside a value
            // stays within one parameter; sorting makes the echo independent of parameter order.
            String[] query = exchange.getRequestURI().getRawQuery() == null ? new String[0] : exchange.getRequestURI().getRawQuery().split("&");
            for (int i = 0; i < query.length; i++)
                query[i] = URLDecoder.decode(query[i], "utf-8");
            Arrays.sort(query);
            if (exchange.getRequestURI().getPath().equals("/empty")) {
                // Length -1 sends the 500 with no body at all.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            // Echo format: method, parameters joined by "|", the Authorization header (null when
            // absent), a newline, then the body.
            byte[] answer = (exchange.getRequestMethod() + " " + String.join("|", query) + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // The scheme is left to the caller, so one handler serves both http and https.
        return "://localhost:" + server.getAddress().getPort();
    }

    @Test
    public void getFetchesTheAddressBuiltFromParametersAndAnErrorGivesNothing() throws Exception {
        String base = "http" + serve(HttpServer.create(new InetSocketAddress("localhost", 0), 0));
        HtmlAdressHelper address = new HtmlAdressHelper();
        address.addParameter("q", "Nitra & okolie");
        // A null string still sends the name, with an empty value: "none=".
        address.addParameter("none", (String) null);
        address.addParameter("page", 2);
        // No pattern gives the form "2024-05-06T15:30:00"; month 4 in GregorianCalendar is May.
        address.addParameter("from", new GregorianCalendar(2024, 4, 6, 15, 30).getTime(), null);
        address.addParameter("day", new GregorianCalendar(2024, 4, 6).getTime(), "d.M.yyyy");
        // A null date is left out: no "to" appears in the echo.
        address.addParameter("to", (Date) null, null);

        assertEquals("GET day=6.5.2024|from=2024-05-06T15:30:00|none=|page=2|q=Nitra & okolie null\n",
                new HttpHelper().getResult(address.getUrlAdress(base + "/list")));
        // A 404 gives an empty string although the server sent a body.
        assertEquals("", new HttpHelper().getResult(base + "/missing"));
        // The two-argument form sends a POST; a 500 with no body also gives an empty string.
        assertEquals("", new HttpHelper().getResult(base + "/empty", "<soap/>"));
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void httpsHelperTrustsOnlyTrustedCertificatesAndLeavesTheHostToItsVerifier() throws Exception {
        File keys = File.createTempFile("keys", ".p12");
        // Deleted so keytool can create a fresh key store at that path.
        keys.delete();
        // keytool makes a self-signed RSA key for CN=other, which does not name localhost, so any
        // host check is left to hostVerifier.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-dname", "CN=other",
                "-storetype", "PKCS12", "-storepass", "secret", "-keystore", keys.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are needed here; the server does not check client certificates.
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        String base = "https" + serve(https);

        HttpsHelper helper = new HttpsHelper();
        // The verifier accepts localhost, so the first failure can come only from trust.
        helper.hostVerifier = (host, session) -> host.equals("localhost");
        // a certificate that the machine does not trust is refused
        assertThrows(SSLHandshakeException.class, () -> helper.getResult(base + "/x?a=1"));

        // the JDK's platform trust, which reads the trust store named here
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            // With the certificate now trusted the GET goes through; no header was set, so
            // Authorization echoes as null.
            assertEquals("GET a=1 null\n", helper.getResult(base + "/x?a=1"));
            helper.setBasicAuthentication("user", "pass");
            // A POST with no query echoes an empty parameter list, hence two spaces; the Basic
            // header is built from user and pass, and the non-ASCII body comes back unchanged in
            // UTF-8.
            assertEquals("POST  Basic dXNlcjpwYXNz\n<soap>ľ</soap>\n", helper.getResult(base + "/soap", "<soap>ľ</soap>"));
            assertEquals("", helper.getResult(base + "/empty", "<soap/>"));
            helper.hostVerifier = (host, session) -> false;
            // A verifier that refuses every host fails the call even though the certificate is
            // trusted.
            assertThrows(IOException.class, () -> helper.getResult(base + "/x"));
        } finally {
            // Cleared in finally so the trust store does not affect later tests.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
            keys.delete();
        }
    }
}

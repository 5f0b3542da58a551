/*
 * Checks the dispatcher, the signature key and the sinks that ExceptionCatcherConfig builds, using
 * a local HTTP server that is started once for the class. The server turns each request it
 * receives into one text record in a shared queue, and the HTTP and Airbrake tests poll that
 * queue. Sinks are configured only through exception.sink.* system properties written by set().
 * clearSettings removes those properties after every test, so no test depends on another's
 * settings or order.
 */
package net.welvodor.exception_catcher;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;

import net.welvodor.exception_catcher.config.ExceptionCatcherConfig;
import org.junit.jupiter.api.*;

class ExceptionCatcherTest {

    static final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    static String serverUrl;

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and serverUrl is read from the bound address
        // only after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Record format is "METHOD path Authorization", a newline, then the body. A missing
            // Authorization header gives null, which concatenates as "null".
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                + exchange.getRequestHeaders().getFirst("Authorization") + "\n" + new String(exchange.getRequestBody().readAllBytes()));
            // 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void set(String key, String value) {
        System.setProperty("exception.sink." + key, value);
    }

    @AfterEach
    void clearSettings() {
        System.getProperties().keySet().removeIf(key -> key.toString().startsWith("exception.sink."));
    }

    @Test
    void dispatchReachesEverySinkPastAFailingOne() {
        List<Throwable> seen = new ArrayList<>();
        // The first sink always throws. The test passes only if dispatch still hands the same
        // throwable to the second sink.
        ExceptionDispatcher.registerSinks(List.of(t -> { throw new IllegalStateException("sink down"); }, seen::add));
        RuntimeException thrown = new RuntimeException("boom");
        ExceptionDispatcher.dispatch(thrown);
        assertTrue(seen.contains(thrown));
    }

    @Test
    void signatureIsTheThrowSite() {
        List<ExceptionSignature> signatures = new ArrayList<>();
        int line = 0;
        for (int i = 0; i < 2; i++) {
            try {
                // Both statements share one source line, so the captured line number is the throw
                // site's. Two loop passes throw from the same site and must give equal signatures.
                line = new Throwable().getStackTrace()[0].getLineNumber(); throw new IllegalStateException();
            } catch (IllegalStateException e) {
                signatures.add(ExceptionSignature.from(e));
            }
        }
        assertEquals(signatures.get(0), signatures.get(1));
        // The key has the form exception class, "@", declaring class, "#", method, ":", throw
        // line.
        assertEquals("java.lang.IllegalStateException@" + getClass().getName() + "#signatureIsTheThrowSite:" + line, signatures.get(0).getKey());
    }

    @Test
    void configDefaultsAndMissingKeys() {
        // With no properties set, every getter returns null.
        assertNull(ExceptionCatcherConfig.getHttpSink());
        assertNull(ExceptionCatcherConfig.getExceptionGatewaySink());
        assertNull(ExceptionCatcherConfig.getSystemLogSink());
        assertNull(ExceptionCatcherConfig.getAirBrakeSink());
        set("http.enabled", "true");
        // Enabled with no endpoint fails rather than returning a sink.
        assertThrows(NoSuchElementException.class, ExceptionCatcherConfig::getHttpSink);
        set("airbrake.enabled", "true");
        set("airbrake.projectId", "abc");
        // A non-numeric projectId is rejected. NumberFormatException also satisfies this
        // assertion, since it is an IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, ExceptionCatcherConfig::getAirBrakeSink);
    }

    @Test
    void gatewayAndSystemLogSinksWriteToStandardError() {
        PrintStream standardError = System.err;
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        set("exceptionGateway.enabled", "true");
        set("syslog.enabled", "true");
        System.setErr(new PrintStream(written, true));
        RuntimeException thrown = new RuntimeException("disk full");
        ExceptionCatcherConfig.getExceptionGatewaySink().handle(thrown);
        ExceptionCatcherConfig.getSystemLogSink().handle(thrown);
        // Restored before asserting, so an assertion failure reports to the real standard error.
        System.setErr(standardError);
        // Order matters: the gateway line comes first, then the log line, then a stack trace
        // starting with the exception's toString.
        assertTrue(written.toString().startsWith("Send Message to EG: disk full\n[LOG] disk full\njava.lang.RuntimeException: disk full\n\tat "));
    }

    @Test
    void httpSinkPostsKeyAndMessage() throws Exception {
        set("http.enabled", "true");
        set("http.endpoint", serverUrl + "/exceptions");
        RuntimeException thrown = new RuntimeException("disk full");
        ExceptionCatcherConfig.getHttpSink().handle(thrown);
        // handle waits for the response, and the server queues the record before responding, so
        // the record is already present here.
        assertEquals("POST /exceptions null\n" + ExceptionSignature.from(thrown).getKey() + "\ndisk full", received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void airBrakeSinkDeliversToTheErrorHost() throws Exception {
        set("airbrake.enabled", "true");
        set("airbrake.projectId", "7");
        set("airbrake.projectKey", "secret");
        set("airbrake.environment", "staging");
        set("airbrake.errorHost", serverUrl);
        ExceptionCatcherConfig.getAirBrakeSink().handle(new RuntimeException("disk full"));
        String notice = received.poll(5, TimeUnit.SECONDS);
        // The notice goes to the errorHost, under the project id, carrying the projectKey as a
        // Bearer token.
        assertTrue(notice.startsWith("POST /api/v3/projects/7/notices Bearer secret\n"));
        assertTrue(notice.contains("\"environment\":\"staging\""));
        assertTrue(notice.contains("\"type\":\"java.lang.RuntimeException\",\"message\":\"disk full\""));
    }
}

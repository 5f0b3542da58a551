// Stand-in, not part of the library: the endpoint of exception.sink.http.endpoint (a user's own collector) and
// the Airbrake host of exception.sink.airbrake.errorHost, on 127.0.0.1. Run: java stubs/StandIn.java [port]

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class StandIn {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AtomicInteger notices = new AtomicInteger();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes());
            // Any request under this prefix gets 201 whatever its method, key or body. The real
            // Airbrake service rejects a wrong project key.
            if (path.startsWith("/api/v3/projects/")) {
                // javabrake's one call: POST /api/v3/projects/<projectId>/notices
                int n = notices.incrementAndGet();
                System.out.println("airbrake project " + path.split("/")[4] + " notice " + n + ": " + body);
                byte[] answer = ("{\"id\":\"" + n + "\",\"url\":\"http://127.0.0.1:" + port + "/notices/" + n + "\"}").getBytes();
                exchange.sendResponseHeaders(201, answer.length);
                exchange.getResponseBody().write(answer);
            } else {
                if (exchange.getRequestMethod().equals("POST")) {
                    System.out.println("POST " + path + ": " + body);
                }
                exchange.sendResponseHeaders(204, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Stand-in listening on http://127.0.0.1:" + port);
    }
}

// Stand-in for the HTTP endpoint that exception.sink.http.endpoint points at (a user's own collector), and for
// the Airbrake host that exception.sink.airbrake.errorHost points at, with only the notice call javabrake makes.
// Not part of the library: run it with `java stubs/StandIn.java [port]`; it listens on 127.0.0.1 only.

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
            if (path.startsWith("/api/v3/projects/")) {
                // POST /api/v3/projects/<projectId>/notices, with Authorization: Bearer <projectKey>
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

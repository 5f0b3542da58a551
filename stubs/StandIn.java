// Stand-in for the HTTP endpoint that exception.sink.http.endpoint points at (a user's own collector).
// Not part of the library: run it with `java stubs/StandIn.java [port]`; it listens on 127.0.0.1 only.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class StandIn {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes());
            if (exchange.getRequestMethod().equals("POST")) {
                System.out.println("POST " + exchange.getRequestURI().getPath() + ": " + body);
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Stand-in listening on http://127.0.0.1:" + port);
    }
}

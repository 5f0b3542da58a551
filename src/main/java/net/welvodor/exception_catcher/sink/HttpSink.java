/*
 * Sends each exception to one configured URL as a synchronous HTTP POST whose body is the
 * exception's signature key and message on two lines. One HttpClient per sink instance serves
 * every request.
 */
package net.welvodor.exception_catcher.sink;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import net.welvodor.exception_catcher.ExceptionSignature;
import net.welvodor.exception_catcher.ExceptionSink;

public class HttpSink implements ExceptionSink {

    private final HttpClient client = HttpClient.newHttpClient();
    private final String endpointUrl;

    public HttpSink(String endpointUrl) {
        // The URL is not checked here; a malformed one fails in URI.create on the first handle
        // call.
        this.endpointUrl = endpointUrl;
    }

    /**
     * One synchronous text/plain POST: the signature key, then the message; the status is not checked.
     */
    @Override
    public void handle(Throwable t) {
        HttpRequest request = HttpRequest.newBuilder(URI.create(endpointUrl))
            .header("Content-Type", "text/plain")
            .POST(HttpRequest.BodyPublishers.ofString(ExceptionSignature.from(t).getKey() + "\n" + t.getMessage()))
            .build();
        try {
            client.send(request, HttpResponse.BodyHandlers.discarding());
        } catch (IOException | InterruptedException e) {
            // Both checked send failures are rethrown unchecked, so the caller of handle sees
            // them.
            throw new RuntimeException(e);
        }
    }
}

/*
 * Tests DefaultTransportProvider.sendRequest against a local JDK HttpServer. A successful round
 * trip must carry the method, a header and the body out, and bring the status, body and headers
 * back. A refused connection must reject with a Communication error. send attaches a listener that
 * stores the outcome in the response and error fields, then idles the main looper until one is
 * set.
 */
package com.ts.mobile.sdk.util.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.TransportHeader;
import com.ts.mobile.sdk.TransportRequest;
import com.ts.mobile.sdk.TransportResponse;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.PromiseFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DefaultTransportProviderTest {

    private TransportResponse response;
    private AuthenticationError error;

    @Test
    public void carriesRequestToServerAndResponseBack() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes method, the X-Test header and the body; answers 201 with a header of its own.
        server.createContext("/api", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Reply", "yes");
            // The exact byte length is given, so the reply is sent with a fixed length.
            exchange.sendResponseHeaders(201, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // An anonymous subclass with no overrides, filled through its setters.
            TransportHeader header = new TransportHeader() { };
            header.setName("X-Test");
            header.setValue("42");
            send(request("http://127.0.0.1:" + server.getAddress().getPort() + "/api", "POST", "{\"a\":1}", header));
        } finally {
            // In finally so the server stops even if send throws; send has already waited for the
            // outcome.
            server.stop(0);
        }

        assertNull(error);
        assertEquals(Integer.valueOf(201), response.getStatus());
        // The echo format is method, header value and body, separated by single spaces.
        assertEquals("POST 42 {\"a\":1}", response.getBodyJson());
        // Names are compared ignoring case, as HTTP header names are case-insensitive.
        assertTrue(response.getHeaders().stream().anyMatch(h -> h.getName().equalsIgnoreCase("X-Reply") && h.getValue().equals("yes")));
    }

    @Test
    public void refusedConnectionRejectsWithCommunicationError() throws Exception {
        int port;
        // Binds a free port and closes it at once, leaving a port that is expected to refuse the
        // connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        send(request("http://127.0.0.1:" + port + "/api", "POST", "{}", null));

        assertNull(response);
        assertEquals(AuthenticationErrorCode.Communication, error.getErrorCode());
    }

    private static TransportRequest request(String url, String method, String body, TransportHeader header) {
        TransportRequest request = new TransportRequest() { };
        request.setUrl(url);
        request.setMethod(method);
        request.setBodyJson(body);
        // A null header yields a null header list, which the refusal test exercises.
        request.setHeaders(header == null ? null : Collections.singletonList(header));
        return request;
    }

    /** Sends and runs the main looper until the promise settles there. */
    private void send(TransportRequest request) throws InterruptedException {
        PromiseFuture<TransportResponse, AuthenticationError> promise = new DefaultTransportProvider().sendRequest(request);
        promise.addListener(new ObservableFuture.Listener<TransportResponse, AuthenticationError>() {
            @Override
            public void onComplete(TransportResponse result) {
                response = result;
            }

            @Override
            public void onReject(AuthenticationError e) {
                error = e;
            }
        });
        // Stops after 500 passes without failing; the assertions that follow catch a timeout as a
        // missing outcome.
        for (int i = 0; i < 500 && response == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

/*
 * Runs a local HTTP server and points the JVM's http proxy properties at it, so tests can script
 * responses per URL and inspect what the app sent. A test constructs it in setup, registers
 * answers, runs app code and reads requests. In teardown it calls stop, which clears the
 * properties and shuts the server down. The static join and await methods help tests wait for app
 * threads and for the main looper.
 */
package com.elbenor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A server on 127.0.0.1 set as the JVM's http proxy, so the app's own http:// URLs reach it
 * unchanged. It answers by URL (without its query) and keeps every request it got.
 */
public class TestServer implements HttpHandler {
	public static class Request {
		public String method, uri, contentType;
		public byte[] body;

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	private final HttpServer server;
	/**
	 * Each value holds the status as an Integer and the body bytes. Keys are full URLs, since a
	 * request arriving through a proxy carries the absolute URL.
	 */
	private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
	public final List<Request> requests = new CopyOnWriteArrayList<>();

	public TestServer() throws Exception {
		// The proxy serves the whole JVM: update checks of earlier tests end first, so that every
		// request this server gets is its own test's.
		join("VersionCheckThread");
		// Port 0 lets the OS pick a free port, which is read back for the proxy property.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void answer(String url, int status, byte[] body) {
		answers.put(url, new Object[] {status, body});
	}

	public void answer(String url, String body) {
		answer(url, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws java.io.IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.uri = exchange.getRequestURI().toString();
		request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		request.body = body.toByteArray();
		requests.add(request);
		Object[] answer = answers.get(request.uri.split("\\?")[0]);
		byte[] bytes = answer == null ? new byte[0] : (byte[]) answer[1];
		// A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body.
		exchange.sendResponseHeaders(answer == null ? 404 : (Integer) answer[0], bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Waits for the app's running threads of the given class to end. */
	public static void join(String threadClass) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals(threadClass)) {
				// Waits at most 20 seconds per thread; a thread that has already ended returns at
				// once.
				thread.join(20000);
			}
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			// Idling runs what background threads posted to the main looper, which is how most
			// conditions become true; the 20 ms sleep lets those threads progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}

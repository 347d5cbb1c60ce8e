/*
 * Answers every path with the current resposta text on a free loopback port chosen at start, and
 * queues each request URI in pedidos for tests to poll. The constructor points the JVM-wide http
 * proxy properties at the server and close clears them, so it is opened in try-with-resources, and
 * two open at once would share one setting.
 */
package com.valnoria.naestrada;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** A test's own loopback campus server; plain http reaches it through http.proxyHost and http.proxyPort. */
class ServidorDeTeste implements AutoCloseable {

	final BlockingQueue<String> pedidos = new LinkedBlockingQueue<>();
	volatile String resposta = "";
	private final HttpServer server;

	ServidorDeTeste() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", troca -> {
			pedidos.add(troca.getRequestURI().toString());
			byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
			// Length -1 tells the server that no body follows, which is used when resposta is
			// empty.
			troca.sendResponseHeaders(200, corpo.length == 0 ? -1 : corpo.length);
			troca.getResponseBody().write(corpo);
			troca.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@Override
	public void close() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

}

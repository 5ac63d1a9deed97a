/*
 * Runs the stand-ins of the servers that the app reaches over HTTP (AccountServer,
 * DistributionServer) on 127.0.0.1 and points the JVM's HTTP proxy settings at them,
 * so that the app's own addresses stay as they are. Each stand-in answers its own host alone.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServers {

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "");
				String path = exchange.getRequestURI().getPath();
				byte[] reply = null;
				int status = HttpURLConnection.HTTP_OK;
				try {
					if (AccountServer.HOST.equals(host) && "POST".equals(exchange.getRequestMethod())) {
						reply = AccountServer.answer(read(exchange.getRequestBody())).getBytes("UTF-8");
					} else if (DistributionServer.HOST.equals(host) && "POST".equals(exchange.getRequestMethod())) {
						reply = DistributionServer.check(read(exchange.getRequestBody())).getBytes("UTF-8");
					} else if (DistributionServer.HOST.equals(host)) {
						File file = DistributionServer.file(path);
						if (file != null) {
							reply = Files.readAllBytes(file.toPath());
						}
					}
				} catch (Exception e) {
					status = HttpURLConnection.HTTP_BAD_REQUEST;
					reply = String.valueOf(e).getBytes("UTF-8");
				}
				if (reply == null) {
					status = HttpURLConnection.HTTP_NOT_FOUND;
					reply = new byte[0];
				}
				exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}

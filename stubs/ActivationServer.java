// Stand-in for the activation server, which can't be had here. It is a licence server, so it
// always refuses: each form post to api/ (promo_key, email, hwid) or api/mail.php (email) is
// printed as received and answered 0, no serial and no mail.
// Run: java stubs/ActivationServer.java [port], then start the app with
// -Dsial.activation.url=http://127.0.0.1:<port>/api/

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ActivationServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/", exchange -> {
			String fields = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(exchange.getRequestURI().getPath() + " " + fields);
			byte[] answer = "0".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
	}
}

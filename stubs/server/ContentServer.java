// Stands in for the maker's content server: hands out, by their paths, the files of the data folder given by the
// caller: the plain-text config lists that com.mobile.bizo.common.ConfigDataManager reads (extra tattoos, native ads,
// block config, more apps, ads window) and the images they name. A sample folder is stubs/server/content.
// Takes the feedback that the app posts to /feedback and keeps each one, its form as sent, in feedback/ of that folder.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContentServer {
	private final HttpServer http;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final File dir;

	private ContentServer(int port, File dir) throws IOException {
		this.dir = dir.getCanonicalFile();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.createContext("/feedback", this::keepFeedback);
		http.setExecutor(executor);
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = any free port) serving the files under dataDir. */
	public static ContentServer start(int port, File dataDir) throws IOException {
		return new ContentServer(port, dataDir);
	}

	/** Usage: ContentServer PORT DATA_DIR; runs until the process ends. */
	public static void main(String[] args) throws IOException {
		ContentServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Content server at " + server.getUrl() + " (-Dhomecloud.ip=" + server.getAddress() + ")");
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** host:port, the value of the app's homecloud.ip setting. */
	public String getAddress() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	/** Base URL without trailing slash. */
	public String getUrl() {
		return "http://" + getAddress();
	}

	private synchronized void keepFeedback(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			File feedbackDir = new File(dir, "feedback");
			feedbackDir.mkdirs();
			Files.write(new File(feedbackDir, (feedbackDir.list().length + 1) + ".txt").toPath(), exchange.getRequestBody().readAllBytes());
			exchange.sendResponseHeaders(200, -1);
		} finally {
			exchange.close();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			File file = new File(dir, exchange.getRequestURI().getPath()).getCanonicalFile();
			boolean found = file.isFile() && file.getPath().startsWith(dir.getPath() + File.separator);
			if (!"GET".equals(exchange.getRequestMethod()) || !found) {
				exchange.sendResponseHeaders(found ? 405 : 404, -1);
				return;
			}
			String name = file.getName();
			exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
					: name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream");
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		} finally {
			exchange.close();
		}
	}
}

// Stand-in for the tweet streaming service, which can't be had here. POST .../statuses/filter.json
// streams, one JSON status per line, the statuses of a JSON-lines file whose text matches one of
// the tracked phrases (all its words, case-insensitive), lines appended later included, with a
// blank keep-alive line between polls. Any other GET is a file from the images folder.
// Run: mvn -B -q compile exec:java -Dexec.mainClass=streaming.TweetStreamServer -Dexec.args="PORT STATUSES IMAGES"
package streaming;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import twitter4j.JSONObject;

public class TweetStreamServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
	}

	/** Listens on 127.0.0.1 (port 0 picks a free one) until the server is stopped. */
	public static HttpServer start(int port, final File statuses, final File images) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				if (exchange.getRequestURI().getPath().endsWith("/statuses/filter.json")) {
					stream(exchange, statuses);
				} else {
					File file = new File(images, new File(exchange.getRequestURI().getPath()).getName());
					boolean found = file.isFile();
					exchange.sendResponseHeaders(found ? 200 : 404, found ? file.length() : -1);
					if (found) {
						exchange.getResponseBody().write(Files.readAllBytes(file.toPath()));
					}
				}
			} catch (IOException | InterruptedException e) {
				// The client went away.
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void stream(HttpExchange exchange, File statuses) throws IOException, InterruptedException {
		List<List<String>> phrases = new ArrayList<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			if (pair.startsWith("track=")) {
				for (String phrase : URLDecoder.decode(pair.substring(6), "UTF-8").split(",")) {
					phrases.add(words(phrase));
				}
			}
		}
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		long position = 0;
		while (true) {
			byte[] chunk;
			try (RandomAccessFile file = new RandomAccessFile(statuses, "r")) {
				file.seek(position);
				chunk = new byte[(int) (file.length() - position)];
				file.readFully(chunk);
			}
			int end = chunk.length;
			while (end > 0 && chunk[end - 1] != '\n') {
				end--;
			}
			position += end;
			for (String line : new String(chunk, 0, end, StandardCharsets.UTF_8).split("\n")) {
				if (!line.isBlank() && matches(phrases, words(new JSONObject(line).optString("text")))) {
					out.write((line.trim() + "\r\n").getBytes(StandardCharsets.UTF_8));
				}
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			out.flush();
			Thread.sleep(500);
		}
	}

	private static boolean matches(List<List<String>> phrases, List<String> text) {
		for (List<String> phrase : phrases) {
			if (text.containsAll(phrase)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> words(String text) {
		return Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+"));
	}
}

// Stand-in for the campaign server that ProcessAds.DomainUrl names (an ad service, not rebuilt).
// Plain JDK; run: java stubs/server/campaigns/CampaignServer.java PORT (from the project root),
// then point http://campaigns.example at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
//   POST /ads/get?AppId=&Lang=&ChId=  the campaign in data/<AppId>.json, or {} for none
//   POST /ads/click?ID=&AppId=&Lang=  counts and prints a click on campaign ID
//   GET  /ads/img/<file>              an image from data/
package campaigns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CampaignServer {
	static final Path DATA = Path.of("stubs/server/campaigns/data");
	public static final Map<String, Integer> clicks = new ConcurrentHashMap<>();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ads/get", ex -> {
			Path file = DATA.resolve(query(ex).getOrDefault("AppId", "") + ".json");
			reply(ex, Files.isRegularFile(file) ? Files.readAllBytes(file)
					: "{}".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/ads/click", ex -> {
			String id = query(ex).get("ID");
			int count = clicks.merge(id, 1, Integer::sum);
			System.out.println("click on campaign " + id + " (" + count + " in all)");
			reply(ex, "{}".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/ads/img/", ex -> {
			Path file = DATA.resolve(ex.getRequestURI().getPath().substring("/ads/img/".length()));
			if (Files.isRegularFile(file)) {
				reply(ex, Files.readAllBytes(file));
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
			}
		});
		server.start();
		return server;
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> map = new HashMap<>();
		String q = ex.getRequestURI().getQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
		}
		return map;
	}

	static void reply(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("campaign server on 127.0.0.1:" + args[0]);
	}
}

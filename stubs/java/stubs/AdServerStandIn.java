// A stand-in for the SDK's ad server, not the real service: a small HTTP server on this machine's
// loopback address that answers get_game_folder, get_online_param and stat from a catalog file,
// serves the catalog's icons and keeps the stat events that it is sent.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServerStandIn {

	private final HttpServer server;
	private final File folder;
	private final JSONObject catalog;
	private final List<Map<String, String>> events = new ArrayList<>();

	/** Starts on a free port; the catalog's icons are read from beside the catalog file. */
	public AdServerStandIn(File catalogFile) throws IOException, JSONException {
		folder = catalogFile.getAbsoluteFile().getParentFile();
		catalog = new JSONObject(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getAddress() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}

	/** The params of each stat call so far, in the order they came. */
	public synchronized List<Map<String, String>> getEvents() {
		return new ArrayList<>(events);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		try {
			if (path.startsWith("icons/") && !path.contains("..")) {
				File icon = new File(folder, path);
				reply(exchange, icon.isFile() ? 200 : 404, icon.isFile() ? Files.readAllBytes(icon.toPath()) : new byte[0]);
				return;
			}
			Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (path.equals("get_game_folder")) {
				reply(exchange, 200, gameFolder(new JSONArray(params.get("installed_apps"))).toString());
			} else if (path.equals("get_online_param")) {
				JSONObject values = catalog.getJSONObject("online_params");
				String key = params.get("key");
				if (key != null && values.has(key)) {
					reply(exchange, 200, JSONObject.quote(values.getString(key)));
				} else {
					reply(exchange, 404, error("unknown_key", "no online param named " + key));
				}
			} else if (path.equals("stat")) {
				synchronized (this) {
					events.add(params);
				}
				reply(exchange, 200, "{\"result\":\"ok\"}");
			} else {
				reply(exchange, 404, error("unknown_action", path));
			}
		} catch (JSONException | RuntimeException e) {
			reply(exchange, 400, error("bad_request", String.valueOf(e.getMessage())));
		}
	}

	// installed_games: the posted apps that the catalog lists; recommended_games: the catalog's others
	private JSONObject gameFolder(JSONArray installedApps) throws JSONException {
		JSONArray games = catalog.getJSONArray("games");
		Set<String> listed = new HashSet<>();
		for (int i = 0; i < games.length(); i++) {
			listed.add(games.getJSONObject(i).optString("package_name"));
		}
		JSONArray installedGames = new JSONArray();
		Set<String> installed = new HashSet<>();
		for (int i = 0; i < installedApps.length(); i++) {
			JSONObject app = installedApps.getJSONObject(i);
			if (listed.contains(app.getString("package_name"))) {
				installedGames.put(app);
				installed.add(app.getString("package_name"));
			}
		}
		JSONArray recommended = new JSONArray();
		for (int i = 0; i < games.length(); i++) {
			JSONObject game = new JSONObject(games.getJSONObject(i).toString());
			if (installed.contains(game.optString("package_name"))) continue;
			for (String key : new String[] {"icon", "url"}) {
				if (!game.getString(key).contains("://")) game.put(key, getAddress() + game.getString(key));
			}
			recommended.put(game);
		}
		return new JSONObject().put("installed_games", installedGames).put("recommended_games", recommended);
	}

	private static String error(String type, String message) {
		try {
			return new JSONObject().put("error_type", type).put("error_message", message).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}

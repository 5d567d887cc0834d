// Stand-in for the elevation web service (open.mapquestapi.com/elevation/v1/profile): heights from a small table, nearest point.
package elevation;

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
import java.util.Arrays;
import java.util.List;

/**
 * Answers GET /elevation/v1/profile?...&latLngCollection=LAT,LNG[,LAT,LNG...] with
 * {"elevationProfile":[{"height":H},...]}, H the height of the table row nearest each point. Point the
 * JVM at it with useAsProxy(): the app's URL stays, and a proxied request line holds the absolute URL.
 */
public class ElevationServer {
	private final double[][] table;
	private final HttpServer server;
	private final int port;

	private ElevationServer(double[][] table) throws IOException {
		this.table = table;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/elevation/v1/profile", this::answer);
		server.start();
		port = server.getAddress().getPort();
	}

	/** rows: {lat, lng, height} in degrees and metres. */
	public static ElevationServer start(double[][] rows) throws IOException {
		return new ElevationServer(rows);
	}

	public int getPort() {
		return port;
	}

	/** Sends this JVM's plain-HTTP requests through this server. */
	public ElevationServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return this;
	}

	/** Stops answering, and stops being the proxy if it was. */
	public void stop() {
		server.stop(0);
		if (String.valueOf(port).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	double height(double lat, double lng) {
		double best = Double.MAX_VALUE, h = 0, k = Math.cos(Math.toRadians(lat));
		for (double[] r : table) {
			double d = (r[0] - lat) * (r[0] - lat) + (r[1] - lng) * k * (r[1] - lng) * k;
			if (d < best) {
				best = d;
				h = r[2];
			}
		}
		return h;
	}

	private void answer(HttpExchange ex) throws IOException {
		String body;
		int code = 200;
		try {
			String points = null;
			for (String p : ex.getRequestURI().getRawQuery().split("&"))
				if (p.startsWith("latLngCollection="))
					points = URLDecoder.decode(p.substring(17), "UTF-8");
			String[] ll = points.split(",");
			StringBuilder sb = new StringBuilder("{\"elevationProfile\":[");
			for (int i = 0; i + 1 < ll.length; i += 2)
				sb.append(i > 0 ? "," : "").append("{\"height\":")
						.append(height(Double.parseDouble(ll[i].trim()), Double.parseDouble(ll[i + 1].trim()))).append('}');
			body = sb.append("]}").toString();
		} catch (RuntimeException e) {
			code = 400;
			body = "{\"elevationProfile\":[],\"error\":\"latLngCollection=LAT,LNG wanted\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** Args: rows "lat,lng,height", or one file holding such a row per line. Prints the port and serves until killed. */
	public static void main(String[] args) throws IOException {
		List<String> rows = args.length == 1 && new File(args[0]).isFile()
				? Files.readAllLines(new File(args[0]).toPath()) : Arrays.asList(args);
		double[][] table = rows.stream().map(String::trim).filter(s -> !s.isEmpty())
				.map(s -> Arrays.stream(s.split(",")).mapToDouble(v -> Double.parseDouble(v.trim())).toArray())
				.toArray(double[][]::new);
		System.out.println(start(table).getPort());
	}
}

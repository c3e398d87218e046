package server;

import static server.StubServer.ok;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * The stand-in server's pages under NET_URL: update_version with the update file it serves itself
 * (/update/weidaijia-VERSION.apk), images (*.png, drawn from the path) and a plain HTML page naming any other path;
 * only GET is served (a POST to a page, as an API call, finds nothing).
 */
public class Web {

	private final StubServer server;
	private JSONObject version;
	private boolean servesFile = true;

	Web(StubServer s) throws JSONException {
		server = s;
		version = new JSONObject(s.data.getJSONObject("version").toString());
		s.on("update_version", (p, u) -> ok().put("baidu_ak", "").put("version", new JSONObject(version.toString())
				.put("force", 0).put("url", s.baseUrl() + "/update/weidaijia-" + version.getString("version") + ".apk")));
		s.serve("/", this::page);
	}

	/** Publishes a new version: update_version answers it, and its file is served when servesFile. */
	public void publishVersion(String v, String notes, boolean servesFile) throws JSONException {
		synchronized (server) {
			version.put("version", v).put("content", notes);
			this.servesFile = servesFile;
		}
	}

	private void page(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String file;
		synchronized (server) {
			file = servesFile ? "/update/weidaijia-" + version.optString("version") + ".apk" : "";
		}
		if (!ex.getRequestMethod().equals("GET")) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		} else if (path.equals(file)) {
			StubServer.send(ex, 200, "application/vnd.android.package-archive",
					("stand-in update package " + path).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/update/")) {
			StubServer.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
		} else if (path.endsWith(".png")) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
			for (int i = 0; i < 64 * 64; i++) {
				img.setRGB(i % 64, i / 64, rgb);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			StubServer.send(ex, 200, "image/png", out.toByteArray());
		} else {
			path = path.replace("&", "&amp;").replace("<", "&lt;");
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>" + path
					+ "</h1><p>stand-in page</p></body></html>";
			StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}
}

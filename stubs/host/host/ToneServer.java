/*
 * Stand-in for the tone server that Constants.SERVER_NAME names, which can't be had here: a small
 * HTTP server on 127.0.0.1 that answers the contract in ../shared/JOBS.md from catalog.tsv, with
 * plain solid PNG thumbnails and silent mp3 files of the catalog's size. The app's host name
 * stays: start() points the JVM's http.proxyHost / http.proxyPort at this server, so requests
 * arrive in proxy form (GET http://www.tone-server.example/... HTTP/1.1). The answers are written
 * by hand on the socket so that the mp3's content-length header keeps its lower-case name.
 */
package host;

import com.evnelia.s.b.o.b.auxs.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ToneServer implements Runnable
{
	/** Catalog rows, most downloads first. */
	private final List<JSONObject> mCatalog = new ArrayList<JSONObject>();
	private final ServerSocket mSocket;
	/** Each request's path and query, in the order they came. */
	public final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

	public static ToneServer start() throws Exception
	{
		ToneServer server = new ToneServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.mSocket.getLocalPort());
		Thread thread = new Thread(server);
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	private ToneServer() throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(ToneServer.class.getResourceAsStream("catalog.tsv"), "US-ASCII"));
		String[] names = in.readLine().split("\t");
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			String[] cells = line.split("\t");
			JSONObject rt = new JSONObject();
			for (int i = 0; i < names.length; i++)
				rt.put(names[i], cells[i].matches("\\d+") ? Integer.valueOf(cells[i]) : cells[i]);
			rt.put("thumbnail", Constants.SERVER_NAME + "/thumb/" + cells[0] + ".png");
			rt.put("url", Constants.SERVER_NAME + "/tones/" + cells[0] + ".mp3");
			mCatalog.add(rt);
		}
		in.close();
		Collections.sort(mCatalog, (a, b) -> b.optInt("downloads") - a.optInt("downloads"));
		mSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	public void close() throws IOException
	{
		mSocket.close();
	}

	@Override
	public void run()
	{
		while (!mSocket.isClosed())
		{
			try
			{
				final Socket s = mSocket.accept();
				new Thread(() -> answer(s)).start();
			} catch (IOException e)
			{
			}
		}
	}

	private void answer(Socket s)
	{
		try (Socket socket = s)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
			URI target = new URI(in.readLine().split(" ")[1]);
			while (!in.readLine().isEmpty())
			{
			}
			String path = target.getRawPath();
			mRequests.add(path + (target.getRawQuery() == null ? "" : "?" + target.getRawQuery()));
			Map<String, String> q = params(target.getRawQuery());
			byte[] body = null;
			String type = "application/json";
			if (path.equals("/api/ringtone.php") && "s".equals(q.get("c")))
				body = search(q).toString().getBytes("UTF-8");
			else if (path.equals("/api/ringtone.php") && "d".equals(q.get("c")))
			{
				JSONObject rt = find(q.get("d"));
				body = rt == null ? null : rt.toString().getBytes("UTF-8");
			} else if (path.startsWith("/thumb/") && path.endsWith(".png"))
			{
				type = "image/png";
				body = thumbnail(find(path.substring(7, path.length() - 4)));
			} else if (path.startsWith("/tones/") && path.endsWith(".mp3"))
			{
				type = "audio/mpeg";
				body = tone(find(path.substring(7, path.length() - 4)));
			}
			String head = body == null ? "HTTP/1.1 404 Not Found\r\ncontent-length: 0\r\n"
				: "HTTP/1.1 200 OK\r\ncontent-type: " + type + "\r\ncontent-length: " + body.length + "\r\n";
			OutputStream out = socket.getOutputStream();
			out.write((head + "connection: close\r\n\r\n").getBytes("US-ASCII"));
			if (body != null)
				out.write(body);
			out.flush();
		} catch (Exception e)
		{
		}
	}

	private static Map<String, String> params(String query) throws IOException
	{
		Map<String, String> map = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&"))
			{
				String[] kv = pair.split("=", 2);
				map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		return map;
	}

	/** type all matches q in title or artist (empty q: every row); other types match q to that key. */
	private JSONArray search(Map<String, String> q) throws Exception
	{
		String type = q.get("type"), word = q.get("q").toLowerCase();
		int skip = Integer.parseInt(q.get("s")), limit = Integer.parseInt(q.get("limit"));
		JSONArray rows = new JSONArray();
		for (JSONObject rt : mCatalog)
		{
			boolean match = "all".equals(type)
				? rt.getString("title").toLowerCase().contains(word) || rt.getString("artist").toLowerCase().contains(word)
				: word.equals(rt.optString(type + "Key"));
			if (match && skip-- <= 0 && rows.length() < limit)
			{
				JSONObject row = new JSONObject();
				for (String name : new String[] { "id", "title", "artist", "thumbnail", "rating" })
					row.put(name, rt.get(name));
				rows.put(row);
			}
		}
		return rows;
	}

	private JSONObject find(String id)
	{
		for (JSONObject rt : mCatalog)
			if (rt.optString("id").equals(id))
				return rt;
		return null;
	}

	/** A 32 px square in one colour that the ringtone's id picks. */
	private static byte[] thumbnail(JSONObject rt) throws IOException
	{
		if (rt == null)
			return null;
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((rt.optString("id").hashCode() % 12) / 12f, 0.6f, 0.9f);
		for (int y = 0; y < 32; y++)
			for (int x = 0; x < 32; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** size KB of silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each). */
	private static byte[] tone(JSONObject rt)
	{
		if (rt == null)
			return null;
		byte[] mp3 = new byte[rt.optInt("size") * 1024];
		for (int i = 0; i + 4 <= mp3.length; i += 417)
		{
			mp3[i] = (byte) 0xFF;
			mp3[i + 1] = (byte) 0xFB;
			mp3[i + 2] = (byte) 0x90;
			mp3[i + 3] = (byte) 0x64;
		}
		return mp3;
	}
}

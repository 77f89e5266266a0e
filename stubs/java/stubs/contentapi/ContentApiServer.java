/*
 * STAND-IN for the content API server, which is not part of this program: a small HTTP server
 * (JDK com.sun.net.httpserver) that serves a catalog read from a JSON data file, on a port of this
 * machine, as JSON documents whose links point back at itself. The README's start command and the
 * tests start it with the sample catalog (stubs/catalog/sample.json).
 */
package stubs.contentapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ContentApiServer
{
    /** The catalog: flags, token, shows, videos, liveStreams, affiliates (see stubs/catalog/sample.json). */
    public final JSONObject catalog;
    private final HttpServer mServer;

    public ContentApiServer(final String catalogFile, final int port) throws IOException, JSONException
    {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // "{base}" in the catalog's text stands for this server's address
        catalog = new JSONObject(new String(Files.readAllBytes(Paths.get(catalogFile)), StandardCharsets.UTF_8).replace("{base}", getBaseUrl()));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The API root URL, ending in '/'. */
    public String getBaseUrl()
    {
        return "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort() + "/";
    }

    public void stop()
    {
        mServer.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException
    {
        Object body;
        try
        {
            final Map<String, String> query = new HashMap<>();
            for (final String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&"))
            {
                query.put(pair.split("=", 2)[0], pair.substring(pair.indexOf('=') + 1));
            }
            body = route(exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/"), query);
        }
        catch (JSONException e)
        {
            body = null;
        }
        final byte[] bytes = body instanceof byte[] ? (byte[]) body : (body == null ? "{\"error\":\"not found\"}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png" : body instanceof String ? "text/html" : "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /** The document at a path (a JSON value, an HTML page's text or a PNG), or null when there is none. */
    private Object route(final String[] p, final Map<String, String> query) throws JSONException, IOException
    {
        final String base = getBaseUrl();
        final String first = p[0];
        if (first.isEmpty())
        {
            return new JSONObject()
                    .put("links", new JSONObject()
                            .put("shows", base + "shows")
                            .put("showWithId", base + "shows/{showId}")
                            .put("videoWithId", base + "videos/{videoId}")
                            .put("liveStreams", base + "live-streams")
                            .put("affiliates", base + "affiliates")
                            .put("recommendations", base + "videos")
                            .put("roadBlock", base + "road-block"))
                    .put("flags", catalog.getJSONObject("flags"))
                    .put("token", new JSONObject().put("accessToken", catalog.getString("token")));
        }
        if ("images".equals(first))
        {
            // every image is a placeholder: one solid colour
            final BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
            final Graphics graphics = image.getGraphics();
            graphics.setColor(Color.GRAY);
            graphics.fillRect(0, 0, 16, 9);
            final ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        }
        if ("road-block".equals(first))
        {
            // the road block's page, whose link asks the program to play the first video
            final JSONObject video = catalog.getJSONArray("videos").getJSONObject(0);
            return "<html><head><title>Watch OWN</title></head><body><a href=\"owntve://videos/" + video.getString("id") + "\">"
                    + video.getString("name") + "</a></body></html>";
        }
        final JSONArray items = catalog.optJSONArray("live-streams".equals(first) ? "liveStreams" : first);
        if (items == null)
        {
            return null;
        }
        if (p.length == 1)
        {
            return linked(first, items, null, null);
        }
        final JSONObject item = find(items, p[1]);
        if (item == null || p.length == 2)
        {
            return item == null ? null : withLinks(first, item);
        }
        switch (p[2])
        {
            case "sign-in":
                // the TV provider's sign-in service, not rebuilt: a page whose link returns to the
                // program's callback address with a token made for this request
                return "<html><head><title>" + item.getString("name") + "</title></head><body><a href=\"" + query.get("redirect_uri")
                        + "?token=" + UUID.randomUUID() + "\">Sign in</a></body></html>";
            case "episodes":
                return linked("videos", catalog.getJSONArray("videos"), "showId", p[1]);
            case "other-shows":
                final JSONArray others = new JSONArray();
                final JSONArray ids = item.optJSONArray("otherShows");
                for (int i = 0; ids != null && i < ids.length(); i++)
                {
                    others.put(withLinks("shows", find(items, ids.getString(i))));
                }
                return others;
            case "stream":
                return stream(item);
            default:
                return null;
        }
    }

    private static JSONObject find(final JSONArray items, final String id) throws JSONException
    {
        for (int i = 0; i < items.length(); i++)
        {
            if (id.equals(items.getJSONObject(i).getString("id")))
            {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** Copies of the items whose key has the value (all when key is null), with their links. */
    private JSONArray linked(final String kind, final JSONArray items, final String key, final String value) throws JSONException
    {
        final JSONArray result = new JSONArray();
        for (int i = 0; i < items.length(); i++)
        {
            final JSONObject item = items.getJSONObject(i);
            if (key == null || value.equals(item.optString(key)))
            {
                result.put(withLinks(kind, item));
            }
        }
        return result;
    }

    private JSONObject withLinks(final String kind, final JSONObject item) throws JSONException
    {
        final String self = getBaseUrl() + kind + "/" + item.getString("id");
        final JSONObject links = new JSONObject().put("self", self);
        if ("shows".equals(kind))
        {
            links.put("episodes", self + "/episodes").put("otherShows", self + "/other-shows");
        }
        else if ("affiliates".equals(kind))
        {
            links.put("signIn", self + "/sign-in");
        }
        else
        {
            links.put("stream", self + "/stream")
                    .put("image16x9", getBaseUrl() + "images/" + item.getString("id") + "?width={width}");
        }
        if (item.has("showId"))
        {
            final String show = getBaseUrl() + "shows/" + item.getString("showId");
            links.put("show", show).put("moreEpisodes", show + "/episodes").put("ssdaiPlay", self + "/stream?ssdai={adSession}");
        }
        return new JSONObject(item.toString()).put("links", links);
    }

    /** A stream's document: its media addresses on this server, captions and ad breaks. */
    private JSONObject stream(final JSONObject item) throws JSONException
    {
        final String media = getBaseUrl() + "media/" + item.getString("id");
        final JSONObject source = item.optJSONObject("stream");
        final JSONArray captions = new JSONArray();
        final JSONArray types = source == null ? null : source.optJSONArray("captions");
        for (int i = 0; types != null && i < types.length(); i++)
        {
            captions.put(new JSONObject().put("fileType", types.getString(i))
                    .put("fileUrl", media + "." + types.getString(i)).put("fileLang", "en"));
        }
        return new JSONObject()
                .put("streamUrl", media + ".m3u8")
                .put("ssdaiStreamUrl", media + "-ssdai.m3u8")
                .put("captions", captions)
                .put("adBreaks", source == null ? new JSONArray() : source.optJSONArray("adBreaks"));
    }
}

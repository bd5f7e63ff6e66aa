/*
 * Stand-in for the app's web service: the server named in
 * au.com.dalsara.phoneapplibrary.webservice.WebService (http://webservice.example/WebServices/...),
 * which can't be reached here. The tests and the README's start command run it on 127.0.0.1 (a
 * free port) through WebServiceStub, which points the app's WebService addresses at it.
 *
 * It answers the calls the app's webservice/Thread* classes make, from the data file
 * stubs/webservice/data.json (read relative to the working directory, the project root; the system
 * property "webservice.data" names another file), working each answer out from that data:
 *   Postcode.ashx?query=Q&group=G          suburbs whose postcode or locality begins with Q, JSON array
 *   Store.ashx?lat=..&lon=..&dist=D&group=G  the group's stores within D km (great circle), nearest
 *                                          first, each with Distance in km, JSON array
 *   Store.ashx?store=ID&group=G            that store, JSON object
 *   GetStoreVersion.ashx?store=ID&group=G  its Version, bare integer
 *   GetCatalogue.ashx?store=ID&group=G     that store's catalogue, JSON object (GET)
 *   GetCatalogue.ashx?store=               POST (ThreadGetCoupons): the catalogues, JSON array
 *   GetCatalogueID.ashx?store=ID&group=G   the catalogue's id, bare text
 *   GetImageInfo.ashx?id=N                 the image's information, JSON object
 *   GetImage.ashx?id=N                     a PNG of the image's size, a placeholder in its colour
 *   ProcessDeviceInfo.ashx?DeviceId=..&GroupId=..&StoreId=..&ReceiveNotification=..&AppVersion=..
 *                                          records the device, {"Status":"Success"} ("Failure"
 *                                          when DeviceId is empty or missing)
 * Unknown stores, catalogues and images get 404 with an empty body; unreadable numbers get 400.
 * Every request is recorded as "METHOD path?query" (see requests()).
 */
package au.com.dalsara.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInWebService
{
    public static final String DEFAULT_DATA_FILE = "stubs/webservice/data.json";
    private static final double EARTH_RADIUS_KM = 6371.0;

    private final HttpServer server;
    private final JsonArray suburbs, stores, catalogues, images;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Map<String, String>> devices =
            Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    /** Reads the data file and starts serving on 127.0.0.1:port (0 picks a free port). */
    public StandInWebService(Path dataFile, int port) throws IOException
    {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8))
        {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        suburbs = data.getAsJsonArray("suburbs");
        stores = data.getAsJsonArray("stores");
        catalogues = data.getAsJsonArray("catalogues");
        images = data.getAsJsonArray("images");

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/WebServices/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-webservice");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes the daemon flag of the thread that starts it: start it from
        // a daemon thread so a running stand-in never keeps the JVM alive.
        Thread starter = new Thread(server::start, "stand-in-webservice-start");
        starter.setDaemon(true);
        starter.start();
        try
        {
            starter.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    public static Path dataFile()
    {
        return Paths.get(System.getProperty("webservice.data", DEFAULT_DATA_FILE));
    }

    public int port() { return server.getAddress().getPort(); }

    /** http://127.0.0.1:PORT/WebServices/ */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/WebServices/"; }

    /** The requests received so far, oldest first, as "GET /WebServices/Store.ashx?store=101&group=1". */
    public List<String> requests() { synchronized (requests) { return new ArrayList<String>(requests); } }

    public void clearRequests() { requests.clear(); }

    /** The devices recorded by ProcessDeviceInfo.ashx: DeviceId to its query parameters. */
    public Map<String, Map<String, String>> devices()
    {
        synchronized (devices) { return new LinkedHashMap<String, Map<String, String>>(devices); }
    }

    // ---------------------------------------------------------------------------------------------

    private static class Reply extends Exception
    {
        private static final long serialVersionUID = 1L;
        final int code;
        Reply(int code) { super(null, null, false, false); this.code = code; }
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            String query = ex.getRequestURI().getRawQuery();
            String path = ex.getRequestURI().getRawPath();
            requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            drain(ex.getRequestBody());
            Map<String, String> p = params(query);
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            String call = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
            switch (call)
            {
                case "postcode.ashx":
                    json(ex, findSuburbs(p.get("query")));
                    break;
                case "store.ashx":
                    json(ex, p.containsKey("store") ? output(store(p), "Group")
                            : storesNear(num(p, "lat"), num(p, "lon"), num(p, "dist"), p.get("group")));
                    break;
                case "getstoreversion.ashx":
                    text(ex, 200, "text/plain", store(p).get("Version").getAsString());
                    break;
                case "getcatalogue.ashx":
                    json(ex, post ? allCatalogues(p.get("store"), p.get("group")) : catalogueOutput(catalogue(p)));
                    break;
                case "getcatalogueid.ashx":
                    text(ex, 200, "text/plain", catalogue(p).get("id").getAsString());
                    break;
                case "getimageinfo.ashx":
                    json(ex, imageInfo(image(p)));
                    break;
                case "getimage.ashx":
                    JsonObject img = image(p);
                    send(ex, 200, "image/png", png(img.get("ImageWidth").getAsInt(), img.get("ImageHeight").getAsInt(),
                            Integer.parseInt(img.get("Colour").getAsString().substring(1), 16)));
                    break;
                case "processdeviceinfo.ashx":
                    json(ex, deviceInfo(p));
                    break;
                default:
                    throw new Reply(404);
            }
        }
        catch (Reply r)
        {
            send(ex, r.code, "text/plain", new byte[0]);
        }
        catch (NumberFormatException e)
        {
            send(ex, 400, "text/plain", new byte[0]);
        }
        catch (RuntimeException e)
        {
            text(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // --- calls ---------------------------------------------------------------------------------

    private JsonArray findSuburbs(String query)
    {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<JsonObject>();
        if (!q.isEmpty())
        {
            for (JsonElement e : suburbs)
            {
                JsonObject s = e.getAsJsonObject();
                if (str(s, "PostCode").toLowerCase(Locale.ROOT).startsWith(q)
                        || str(s, "Locality").toLowerCase(Locale.ROOT).startsWith(q))
                    found.add(s);
            }
        }
        found.sort(Comparator.comparing((JsonObject s) -> str(s, "Locality"))
                .thenComparing(s -> str(s, "State")).thenComparing(s -> str(s, "PostCode")));
        return toArray(found);
    }

    private JsonArray storesNear(double lat, double lon, double dist, String group)
    {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : stores)
        {
            JsonObject s = e.getAsJsonObject();
            if (!inGroup(s, group)) continue;
            double d = distanceKm(lat, lon, s.get("Latitude").getAsDouble(), s.get("Longitude").getAsDouble());
            if (d > dist) continue;
            JsonObject out = output(s, "Group");
            out.addProperty("Distance", d);
            found.add(out);
        }
        found.sort(Comparator.comparingDouble(s -> s.get("Distance").getAsDouble()));
        return toArray(found);
    }

    /** Haversine distance on a sphere of the earth's mean radius. */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2)
    {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The store named by "store", if it is in "group" (when given). */
    private JsonObject store(Map<String, String> p) throws Reply
    {
        String id = p.get("store");
        for (JsonElement e : stores)
        {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "StoreId").equals(id) && inGroup(s, p.get("group"))) return s;
        }
        throw new Reply(404);
    }

    private JsonObject catalogue(Map<String, String> p) throws Reply
    {
        String id = str(store(p), "StoreId");
        for (JsonElement e : catalogues)
            if (str(e.getAsJsonObject(), "store").equals(id)) return e.getAsJsonObject();
        throw new Reply(404);
    }

    /** POST GetCatalogue.ashx: every catalogue, narrowed to a store and a group when those are given. */
    private JsonArray allCatalogues(String storeId, String group)
    {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogues)
        {
            JsonObject c = e.getAsJsonObject();
            if (storeId != null && !storeId.isEmpty() && !str(c, "store").equals(storeId)) continue;
            if (group != null)
            {
                JsonObject s = storeById(str(c, "store"));
                if (s == null || !inGroup(s, group)) continue;
            }
            out.add(catalogueOutput(c));
        }
        return out;
    }

    private JsonObject catalogueOutput(JsonObject c)
    {
        JsonObject out = output(c, "store");
        out.addProperty("noPages", c.getAsJsonArray("imageIds").size());
        return out;
    }

    private JsonObject image(Map<String, String> p) throws Reply
    {
        int id = Integer.parseInt(p.containsKey("id") ? p.get("id").trim() : "");
        for (JsonElement e : images)
            if (e.getAsJsonObject().get("ImageId").getAsInt() == id) return e.getAsJsonObject();
        throw new Reply(404);
    }

    /** The image's information; PageNo is its place (from 0) in the catalogue holding it, else 0. */
    private JsonObject imageInfo(JsonObject img)
    {
        JsonObject out = output(img, "Colour");
        int page = 0;
        for (JsonElement c : catalogues)
        {
            JsonArray ids = c.getAsJsonObject().getAsJsonArray("imageIds");
            for (int i = 0; i < ids.size(); i++)
                if (ids.get(i).getAsInt() == img.get("ImageId").getAsInt()) page = i;
        }
        out.addProperty("PageNo", page);
        return out;
    }

    private JsonObject deviceInfo(Map<String, String> p)
    {
        String device = p.get("DeviceId");
        JsonObject out = new JsonObject();
        if (device == null || device.trim().isEmpty())
        {
            out.addProperty("Status", "Failure");
            return out;
        }
        devices.put(device, p);
        out.addProperty("Status", "Success");
        return out;
    }

    // --- PNG -------------------------------------------------------------------------------------

    /** A w x h RGB PNG filled with rgb, framed by a darker border. */
    public static byte[] png(int w, int h, int rgb)
    {
        int border = Math.max(2, Math.min(w, h) / 40);
        int dark = ((rgb >> 16 & 0xFF) * 3 / 5) << 16 | ((rgb >> 8 & 0xFF) * 3 / 5) << 8 | (rgb & 0xFF) * 3 / 5;
        try
        {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels))
            {
                byte[] row = new byte[1 + 3 * w];       // filter byte 0, then R G B per pixel
                for (int y = 0; y < h; y++)
                {
                    for (int x = 0; x < w; x++)
                    {
                        int c = (x < border || y < border || x >= w - border || y >= h - border) ? dark : rgb;
                        row[1 + 3 * x] = (byte) (c >> 16);
                        row[2 + 3 * x] = (byte) (c >> 8);
                        row[3 + 3 * x] = (byte) c;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(w);
            ihdr.writeInt(h);
            ihdr.write(new byte[] {8, 2, 0, 0, 0});    // 8 bits, truecolour, deflate, no filter, no interlace
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(file);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return file.toByteArray();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException
    {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    // --- helpers ---------------------------------------------------------------------------------

    private JsonObject storeById(String id)
    {
        for (JsonElement e : stores)
            if (str(e.getAsJsonObject(), "StoreId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** No group asked for matches every store. */
    private static boolean inGroup(JsonObject store, String group)
    {
        return group == null || store.get("Group").getAsString().equals(group.trim());
    }

    /** A copy of o without the stand-in's own field. */
    private static JsonObject output(JsonObject o, String ownField)
    {
        JsonObject copy = o.deepCopy();
        copy.remove(ownField);
        return copy;
    }

    private static String str(JsonObject o, String field)
    {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(Map<String, String> p, String name)
    {
        String v = p.get(name);
        if (v == null) throw new NumberFormatException("missing " + name);
        double d = Double.parseDouble(v.trim());
        if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException(name);
        return d;
    }

    private static JsonArray toArray(List<JsonObject> list)
    {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static Map<String, String> params(String rawQuery)
    {
        Map<String, String> p = new LinkedHashMap<String, String>();
        if (rawQuery == null) return p;
        for (String pair : rawQuery.split("&"))
        {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return p;
    }

    private static String decode(String s)
    {
        try
        {
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (Exception e)
        {
            return s;
        }
    }

    private static void drain(InputStream in) throws IOException
    {
        byte[] buf = new byte[4096];
        while (in.read(buf) != -1) { }
    }

    private void json(HttpExchange ex, JsonElement body) throws IOException
    {
        text(ex, 200, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static void text(HttpExchange ex, int code, String type, String body) throws IOException
    {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }
}

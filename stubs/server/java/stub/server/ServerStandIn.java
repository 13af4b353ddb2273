/*
 * Stand-in for the app's own server, which can't be had. It serves, on 127.0.0.1 only, every uri
 * of Data2Server / DataFromServer that the app's jobs reach, at the URL Common4Server.generateUrl
 * builds (host + "/" + version + uri + "?" + parameters; a POST's form fields count as parameters),
 * and answers with the JSON DataConvert parses: {"success":true,"result":...} or
 * {"success":false,"error":{"code","desc","extDesc"}}.
 * Its state (merchants, customers, products, skin records, feedback, switches) lives in Store,
 * seeded from stubs/server/seed.json. A string in an answer that starts with "/" is a path on
 * this server and goes out as an absolute URL on the host the request came to.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerStandIn
{
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Store store;

    private ServerStandIn(int port, Path seed) throws IOException
    {
        System.setProperty("java.awt.headless", "true");
        store = new Store(seed);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on the port (0: any free port) with stubs/server/seed.json (relative to the project dir). */
    public static ServerStandIn start(int port) throws IOException
    {
        return start(port, Paths.get("stubs/server/seed.json"));
    }

    /** Starts with another seed file of the same form (e.g. another latest version). */
    public static ServerStandIn start(int port, Path seed) throws IOException
    {
        return new ServerStandIn(port, seed);
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
        executor.shutdownNow();
        store.deleteFiles("*");
    }

    public static void main(String[] args) throws IOException
    {
        ServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("server stand-in on http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Matcher api = Pattern.compile("^/(v[12])(/.*)$").matcher(path);
            if (api.matches())
            {
                JsonObject answer = new JsonObject();
                try
                {
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    byte[] body = "POST".equals(ex.getRequestMethod()) ? readAll(ex.getRequestBody()) : new byte[0];
                    if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                    {
                        q.putAll(query(new String(body, StandardCharsets.UTF_8)));
                    }
                    Map<String, byte[]> parts = multipart(body, type);
                    JsonElement result = store.call(api.group(1), api.group(2), q, parts);
                    if (result == null)
                    {
                        send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", ("no such interface: " + path).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    answer.addProperty("success", true);
                    answer.add("result", absolute(result, base));
                }
                catch (Store.Fail f)
                {
                    JsonObject err = new JsonObject();
                    err.addProperty("code", f.code);
                    err.addProperty("desc", f.getMessage());
                    err.addProperty("extDesc", f.extDesc);
                    answer.addProperty("success", false);
                    answer.add("error", err);
                }
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object[] file = store.file(path, q, base);
            if (file == null)
            {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
            else
            {
                send(ex, HttpURLConnection.HTTP_OK, (String) file[0], (byte[]) file[1]);
            }
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Paths on this server ("/img/...", "/pages/...") become URLs on the request's host. */
    static JsonElement absolute(JsonElement e, String base)
    {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/"))
        {
            return new JsonPrimitive(base + e.getAsString());
        }
        if (e.isJsonArray())
        {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray())
            {
                a.add(absolute(x, base));
            }
            return a;
        }
        if (e.isJsonObject())
        {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
            {
                o.add(x.getKey(), absolute(x.getValue(), base));
            }
            return o;
        }
        return e;
    }

    static Map<String, String> query(String raw)
    {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null)
        {
            return q;
        }
        for (String pair : raw.split("&"))
        {
            int i = pair.indexOf('=');
            try
            {
                q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; )
        {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body by their field name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType)
    {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0)
        {
            return parts;
        }
        byte[] mark = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0)
        {
            int head = pos + mark.length;
            int data = indexOf(body, blank, head);
            int next = data < 0 ? -1 : indexOf(body, mark, data + 4);
            if (next < 0)
            {
                break;
            }
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, head, data - head, StandardCharsets.UTF_8));
            if (m.find())
            {
                parts.put(m.group(1), Arrays.copyOfRange(body, data + 4, Math.max(data + 4, next - 2)));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from)
    {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++)
        {
            for (int j = 0; j < needle.length; j++)
            {
                if (hay[i + j] != needle[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

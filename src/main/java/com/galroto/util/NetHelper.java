/*
 * All three public request methods funnel into request. It opens a connection with fixed timeouts,
 * writes a urlencoded form or a multipart body when given one, and reads the reply through
 * readBody. Each call opens and disconnects its own connection. The only state shared between
 * calls is the process-wide keep-alive property that init sets.
 */
package com.galroto.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * HTTP requests, run on the callers' own threads. A request returns the response body; on a
 * network failure the handler gets what NET_ERROR, on a status other than 200 what NOT_CODE200, and
 * "" is returned (DataConvert reads "" as a failed reply).
 */
public class NetHelper
{
    /**
     * Ten seconds to connect and thirty to wait between reads. Either timeout raises an
     * IOException, which is reported as NET_ERROR.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    public static void init()
    {
        // Pooled connections that the server has already closed fail the next request.
        System.setProperty("http.keepAlive", "false");
    }

    public static boolean checkNetWorkStatus(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String httpStringGet(Handler handler, Context c, String url)
    {
        return request(handler, url, null, null, null);
    }

    /** Posts the fields as an application/x-www-form-urlencoded body, which keeps them out of the URL. */
    public static String httpStringPost(Handler handler, Context c, String url, Map<String, String> fields)
    {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> field : fields.entrySet())
        {
            // Values are percent-encoded as in a URL query, e.g. "a b&c" becomes "a%20b%26c".
            form.appendQueryParameter(field.getKey(), field.getValue());
        }
        // getEncodedQuery returns the joined pairs without a leading "?", which is exactly the
        // form body.
        return request(handler, url, form.build().getEncodedQuery(), null, null);
    }

    /** Posts each file as multipart/form-data under the key at the same index. */
    public static String httpStringPost4Quanlian(Handler handler, Context c, String url,
            List<File> files, List<String> keys)
    {
        // Files and keys are paired by index, so keys needs at least as many entries as files.
        return request(handler, url, null, files, keys);
    }

    /** A GET, or with a form or files a POST; the body, or "" after telling the handler what failed. */
    private static String request(Handler handler, String url, String form, List<File> files, List<String> keys)
    {
        HttpURLConnection conn = null;
        try
        {
            conn = open(url);
            // A form takes precedence over files, and with neither the connection stays a GET.
            if (form != null)
            {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body has to be written and closed before readBody asks for the response
                // code, since that call sends the request.
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            else if (files != null)
            {
                writeMultipart(conn, files, keys);
            }
            return readBody(handler, conn);
        }
        catch (IOException e)
        {
            // e.toString() gives the exception type and message, e.g. a SocketTimeoutException
            // after the read timeout.
            Common.sendMessage(handler, e.toString(), RetStatus.NET_ERROR);
            return "";
        }
        finally
        {
            if (conn != null)
            {
                // This runs on both success and failure, releasing the connection each time.
                conn.disconnect();
            }
        }
    }

    private static void writeMultipart(HttpURLConnection conn, List<File> files, List<String> keys) throws IOException
    {
        // The timestamp makes it unlikely that the boundary appears inside the file bytes.
        String boundary = "----" + System.currentTimeMillis();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        byte[] buf = new byte[8192];
        for (int i = 0; i < files.size(); i++)
        {
            File file = files.get(i);
            // Each part is labeled image/jpeg whatever the file holds, and uses the file's own
            // name as filename.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + keys.get(i)
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n")
                    .getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            // Copying in 8 KB chunks means a large file is never loaded into memory whole.
            for (int n; (n = in.read(buf)) != -1; )
            {
                out.write(buf, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary carries a trailing "--", which marks the end of the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static HttpURLConnection open(String url) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    private static String readBody(Handler handler, HttpURLConnection conn) throws IOException
    {
        // getResponseCode sends the request if it has not been sent yet, and blocks until the
        // status line arrives.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK)
        {
            Common.sendMessage(handler, "HTTP " + code, RetStatus.NOT_CODE200);
            return "";
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; )
        {
            body.write(buf, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the server declares.
        return body.toString("UTF-8");
    }
}

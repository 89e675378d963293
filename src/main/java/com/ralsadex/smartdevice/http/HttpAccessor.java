/*
 * Each call rewrites the URL through serverUrl, builds the GET query or the POST body from the
 * parameter, sets the headers, reads the whole answer as UTF-8 and then converts it. Every
 * exception goes to onException, which subclasses can override, and the call then returns null.
 * execute blocks the calling thread until the answer is read, so Android does not allow calling it
 * on the main thread.
 */
package com.ralsadex.smartdevice.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralsadex.smartdevice.common.BLLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One blocking HTTP call (method 1 POST, 2 GET): the header object's fields become request
 * headers, the parameter is the body (a String as it is, else its JSON) or, for GET, the query.
 * The answer is returned as text for String.class, else parsed from JSON; null on failure.
 */
public class HttpAccessor {
    public static final int METHOD_POST = 1;
    public static final int METHOD_GET = 2;
    /** The setting: the address of the server that takes every request in place of the URL's host. */
    public static final String SERVER_SETTING = "smartdevice.server";
    private static final String TAG = "HttpAccessor";
    private static final int TIMEOUT = 30000;

    protected Context mContext;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mMethod;

    public HttpAccessor(Context context, int method) {
        mContext = context;
        mMethod = method;
    }

    /** The URL with its scheme and host replaced by the setting's server, when it is set. */
    public static String serverUrl(String url) {
        // Reads a JVM system property, not an app preference; an empty or unset value leaves the
        // URL unchanged.
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public <T> T execute(String url, Object param, Class<T> tClass) {
        return execute(url, null, param, tClass);
    }

    public <T> T execute(String url, Object header, Object param, Class<T> tClass) {
        try {
            String target = serverUrl(url);
            // The parameter's fields become key=value pairs with URL-encoded values; keys are not
            // encoded, and a String parameter must be JSON object text.
            if (mMethod == METHOD_GET && param != null) {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, Object> entry : toMap(param).entrySet()) {
                    query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                // Uses & when the URL already carries a query.
                target += (target.contains("?") ? "&" : "?") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(mMethod == METHOD_POST ? "POST" : "GET");
            if (header != null) {
                for (Map.Entry<String, Object> entry : toMap(header).entrySet()) {
                    connection.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            if (mMethod == METHOD_POST) {
                byte[] body = (param instanceof String ? (String) param : JSON.toJSONString(param))
                        .getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            String text;
            // HttpURLConnection throws here for 4xx and 5xx answers, so an error status ends in
            // onException and null instead of a parsed body.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
            // String.class skips parsing, so callers get the raw text; any other type is parsed
            // from JSON.
            if (tClass == String.class) {
                return tClass.cast(text);
            }
            return JSON.parseObject(text, tClass);
        } catch (Exception e) {
            onException(e);
            return null;
        }
    }

    private static JSONObject toMap(Object object) {
        // A String is parsed as JSON text and any other object is converted field by field; the
        // cast fails, and execute catches it, when the object does not convert to a JSON object.
        return object instanceof String ? JSON.parseObject((String) object) : (JSONObject) JSON.toJSON(object);
    }

    /**
     * Only logs; override it to report failures, since execute swallows them and returns null.
     */
    protected void onException(Exception e) {
        BLLog.e(TAG, "request failed: " + e);
    }
}

/*
 * Every request runs on one single-thread executor, so requests go out one at a time in call
 * order. post adds the base fields to the JSON and hands its text to send, which records the
 * outcome; get sends no body and records nothing. request reports every outcome to the listener on
 * the executor thread. It returns true only for a 2xx status with a JSON object body.
 */
package com.solsario.tracking.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsario.tracking.config.ConstConfig;
import com.solsario.tracking.listener.IHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Talks to the tracking server at ConstConfig.server_url, off the main thread. A post that fails
 * is kept in the FAILURE_XML preferences (body as key, api as value) until a later send of it
 * succeeds.
 */
public class HttpNetworkUtil {
    public static final String FAILURE_XML = "tracking_failure";
    private static final int TIMEOUT_MS = 10000;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void post(Context context, String api, JSONObject json, IHttpListener listener) {
        try {
            // If adding the base fields throws, it is logged and the JSON is sent as it stands.
            DataContextUtil.addBaseJson(json, context);
        } catch (Exception e) {
            LogUtil.e("addBaseJson failed: " + e.getMessage());
        }
        send(context, api, json.toString(), listener);
    }

    public static void send(final Context context, final String api, final String body, final IHttpListener listener) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor records = context.getSharedPreferences(FAILURE_XML, Context.MODE_PRIVATE).edit();
                // The body text itself is the key, so an identical body sent again overwrites or
                // clears the same record.
                if (request("POST", api, body, listener))
                    records.remove(body);
                else
                    records.putString(body, api);
                records.commit();
            }
        });
    }

    public static void get(final String api, final IHttpListener listener) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request("GET", api, null, listener);
            }
        });
    }

    private static boolean request(String method, String api, String body, IHttpListener listener) {
        String content = null;
        try {
            // server_url is read per request, so a change applies to every request not yet run.
            HttpURLConnection conn = (HttpURLConnection) new URL(ConstConfig.server_url + api).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setRequestMethod(method);
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.getBytes("UTF-8"));
                    os.close();
                }
                int code = conn.getResponseCode();
                // A non-2xx reply is read from the error stream, which may be null; the content is
                // then "".
                InputStream is = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
                content = is == null ? "" : read(is);
                if (code / 100 != 2) {
                    listener.onFailure(new Exception("http " + code), content);
                    return false;
                }
                // A 2xx body that isn't a JSON object throws here and ends in onFailure with the
                // text already read.
                listener.onSuccess(code, new JSONObject(content));
                return true;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // content is still null when the failure came before the body was read.
            listener.onFailure(e, content);
            return false;
        }
    }

    private static String read(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1)
            out.write(buf, 0, n);
        is.close();
        return out.toString("UTF-8");
    }
}

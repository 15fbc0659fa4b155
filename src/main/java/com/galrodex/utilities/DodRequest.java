/*
 * request hands one Runnable to the worker Handler, which calls post to form-encode and send the
 * params and read the whole body. The JSONObject or the exception is then wrapped in a Runnable
 * for a main-looper Handler. DodSdkEngine.start must have run first, since getDodApiHandler
 * returns null until then. Connect and read each time out after 10000 ms.
 */
package com.galrodex.utilities;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.galrodex.utils.DodSdkEngine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Posts form params to a url on DodSdkEngine's worker thread and answers on the main thread.
 */
public class DodRequest {
	private static final int TIMEOUT_MS = 10000;

	public static void request(final String url, final List<Pair<String, String>> params, final RequestCallback callback)
	{
		DodSdkEngine.getDodApiHandler().post(new Runnable() {
			@Override
			public void run() {
				Handler main = new Handler(Looper.getMainLooper());
				try {
					// Any failure lands in the catch and reaches onFail instead: the connection, a
					// non-2xx status, or a body that isn't a JSON object.
					final JSONObject reply = new JSONObject(post(url, params));
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(reply);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onFail(e);
						}
					});
				}
			}
		});
	}

	private static String post(String url, List<Pair<String, String>> params) throws Exception
	{
		StringBuilder form = new StringBuilder();
		for (Pair<String, String> param : params) {
			// Pairs are joined with '&' and each key and value URL-encoded, so [(a,1),(b,x y)]
			// becomes a=1&b=x+y.
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(param.first, "UTF-8")).append('=')
					.append(URLEncoder.encode(param.second, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(form.toString().getBytes("UTF-8"));
			os.close();
			// Integer division keeps the hundreds digit: 200 to 299 pass, while 304 or 500 throw.
			if (conn.getResponseCode() / 100 != 2)
				throw new Exception("http " + conn.getResponseCode());
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				body.write(buf, 0, n);
			is.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}

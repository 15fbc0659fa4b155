/*
 * Outcome of one tracking request: code and JSON reply, or error and body.
 */
package com.solsario.tracking.listener;

import org.json.JSONObject;

public interface IHttpListener {
    void onSuccess(int code, JSONObject data);

    void onFailure(Throwable error, String content);
}

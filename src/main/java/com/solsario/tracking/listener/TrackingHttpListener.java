/*
 * Logs through LogUtil, so nothing appears unless ConstConfig.DebugMode is on; a success goes
 * under tag "Tracking" with code and reply, a failure as a warning.
 */
package com.solsario.tracking.listener;

import android.content.Context;

import com.solsario.tracking.util.LogUtil;

import org.json.JSONObject;

/**
 * Logs the result of one tracking event's post.
 */
public class TrackingHttpListener implements IHttpListener {
    private final String mEvent;

    public TrackingHttpListener(Context context, String event) {
        mEvent = event;
    }

    @Override
    public void onSuccess(int code, JSONObject data) {
        LogUtil.d("Tracking", mEvent + " sent: " + code + " " + data);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        LogUtil.w(mEvent + " failed: " + error + " " + content);
    }
}

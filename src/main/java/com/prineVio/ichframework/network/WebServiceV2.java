/*
 * get, post and put all lead into request. request may show a blocking progress dialog, runs call
 * on a shared cached thread pool, then posts the answer back to the main looper. call opens
 * Constants.BASE_URL plus the route, sends the session token as a header and any JSON body, and
 * parses the reply. I/O and JSON failures are logged and become a null answer instead of an
 * exception.
 */
package com.prineVio.ichframework.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the framework's web services: a request runs off the main thread against
 * Constants.BASE_URL, and the JSON answer, or null on failure, reaches the callback on the main
 * thread.
 */
public class WebServiceV2 {
    private static final String TAG = "WebServiceV2";
    private static final String SESSION_HEADER = "session";
    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent requests are not
     * queued behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface WebServiceCallback {
        void onResponseRecieved(JSONObject json);
    }

    protected final Context context;

    protected WebServiceV2(Context context) {
        this.context = context;
    }

    protected void get(boolean showProgress, String route, String session, WebServiceCallback callback) {
        request(showProgress, "GET", route, null, session, callback);
    }

    protected void post(boolean showProgress, String route, JSONObject body, String session, WebServiceCallback callback) {
        request(showProgress, "POST", route, body, session, callback);
    }

    protected void put(boolean showProgress, String route, JSONObject body, String session, WebServiceCallback callback) {
        request(showProgress, "PUT", route, body, session, callback);
    }

    private void request(boolean showProgress, String method, String route, JSONObject body, String session,
                         WebServiceCallback callback) {
        ProgressDialog progress = null;
        // The dialog needs an Activity that is not finishing. With an application context, or with
        // showProgress false, no dialog appears but the request still runs.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progress = ProgressDialog.show(context, null, null, true, false);
        }
        final ProgressDialog shown = progress;
        // Created on the calling thread but bound to the main looper, so dismiss and the callback
        // run on the UI thread.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            JSONObject answer = call(method, route, body, session);
            main.post(() -> {
                // isShowing skips a dialog that has already been dismissed elsewhere.
                if (shown != null && shown.isShowing()) {
                    shown.dismiss();
                }
                // A null callback is allowed; the answer is then dropped.
                if (callback != null) {
                    callback.onResponseRecieved(answer);
                }
            });
        });
    }

    private JSONObject call(String method, String route, JSONObject body, String session) {
        HttpURLConnection connection = null;
        try {
            // The URL is plain string concatenation, so the single slash between base and route
            // must come from one of them, for example a base ending in '/' followed by "status".
            connection = (HttpURLConnection) new URL(Constants.BASE_URL + route).openConnection();
            connection.setRequestMethod(method);
            // The limits are 15 s to connect and 30 s per read. A timeout throws an IOException
            // and so ends in a null answer.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json");
            // With no session token, as for login and status, the header is left out.
            if (session != null) {
                connection.setRequestProperty(SESSION_HEADER, session);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up are read from the error stream, so a JSON error body still
            // reaches the callback: a 401 with {"success":0} arrives as that object, not as null.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The error stream is null when the server sent no body.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object (empty, an array, HTML) throws JSONException, which
            // yields null.
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            LogUtils.LOGE(TAG, method + " " + route + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

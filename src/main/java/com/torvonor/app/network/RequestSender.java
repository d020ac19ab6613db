/*
 * Fetches a URL's body over HttpURLConnection on a new thread for each send call and reports the
 * result through the given Handler, so the result is handled on that Handler's thread rather than
 * the worker thread.
 */
package com.torvonor.app.network;

import android.os.Handler;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET of a URL on a background thread. The handler gets what 2 with the body as a String, or what
 * 1 with the Exception.
 */
public class RequestSender implements Runnable {
    final Handler handler;
    String url;

    public RequestSender(Handler handler) {
        this.handler = handler;
    }

    public void send(String url) {
        // Each send starts its own thread, which reads this field only when it runs, and the field
        // holds only the most recent URL.
        this.url = url;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            StringBuilder body = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            // Reads in 4096-char chunks until the stream ends; the body is always decoded as
            // UTF-8, whatever charset the server declares.
            while ((count = reader.read(buffer)) != -1) {
                body.append(buffer, 0, count);
            }
            reader.close();
            connection.disconnect();
            handler.sendMessage(handler.obtainMessage(2, body.toString()));
        } catch (Exception e) {
            // Any failure arrives as what 1 carrying the exception, including an HTTP error
            // status, because getInputStream throws for error responses.
            handler.sendMessage(handler.obtainMessage(1, e));
        }
    }
}

/*
 * Sends one JSON message per HTTP POST to the collection server and returns the reply body. post
 * writes the body as UTF-8, puts the message type in a "type" header and uses one timeout for both
 * connect and read. postAccepted builds on post and reads the reply's "en" code.
 */
package com.testin.agent.core;

import android.text.TextUtils;

import com.testin.agent.util.AgentLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与收集服务器通讯: 一条消息一次POST, 消息类型放在请求头 type 里
 */
public class ServerConnection {

    /**
     * Returns the reply's text, "" when the message could not be delivered.
     */
    public static String post(String url, String body, String type, int timeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("type", type);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as undelivered and yields "", as any exception
            // does, so callers treat "" as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AgentLog.d("Send " + type + " failed: HTTP " + conn.getResponseCode());
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Bytes are gathered until end of stream and decoded once, so a multi-byte character
            // split across two buffers stays whole.
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception ex) {
            AgentLog.d("Send " + type + " failed: " + ex);
            return "";
        } finally {
            // Runs on every path, including both early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Whether the server took the message ("en" is 0).
     */
    public static boolean postAccepted(String url, String body, String type, int timeout) {
        String reply = post(url, body, type, timeout);
        try {
            // The -1 default makes a reply without "en" a rejection, unlike updateConfig where a
            // missing "en" reads as 0. Malformed JSON lands in the catch and gives false.
            return !TextUtils.isEmpty(reply) && new JSONObject(reply).optInt("en", -1) == 0;
        } catch (Exception ex) {
            return false;
        }
    }
}

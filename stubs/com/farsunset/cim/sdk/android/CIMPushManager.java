// Stand-in for the CIM push SDK: a small client for the room socket over plain TCP with line-based JSON.
package com.farsunset.cim.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/*
 * Wire format: UTF-8 text over one TCP connection, one JSON object per line (ended by '\n').
 *   client -> server  {"type":"sent","key":"client_bind","data":{"roomId":"12","uid":"3", ...}}
 *                     (every SentBody; data holds its string values)
 *   server -> client  {"type":"reply","key":"client_bind","code":"200","message":"ok"}
 *                     (answer to a SentBody; delivered as ReplyBody to onReplyReceived)
 *                     {"type":"message","action":"chat_room_message","content":"hi","extra":"{\"uid\":\"3\"}"}
 *                     (pushed to the other room members; extra is JSON text; delivered as Message
 *                     to onMessageReceived)
 * Lines of another type are ignored. The server closing the socket ends the session
 * (onConnectionClosed). Every listener callback runs on the main thread.
 */
public class CIMPushManager {

    private static final String TAG = "CIMPushManager";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    private static String host;

    private static int port;

    private static Socket socket;

    private static Writer writer;

    private static boolean connecting;

    private static volatile boolean loggerEnable;

    /**
     * The context is ignored here: the connection runs on a plain thread of this process, whereas
     * the CIM SDK uses the context to start its push service, which then holds the connection.
     */
    public static synchronized void connect(Context context, String host, int port) {
        CIMPushManager.host = host;
        CIMPushManager.port = port;
        closeSocket();
        open();
    }

    /** Opens the connection again to the last address, unless one is open or being opened. */
    public static synchronized void resume(Context context) {
        if (host != null && socket == null) {
            open();
        }
    }

    public static synchronized boolean isConnected(Context context) {
        return socket != null;
    }

    public static synchronized void destroy(Context context) {
        host = null;
        if (closeSocket()) {
            dispatch(CIMEventListener::onConnectionClosed);
        }
    }

    public static void setLoggerEnable(Context context, boolean enable) {
        loggerEnable = enable;
    }

    public static void sendRequest(Context context, SentBody body) {
        sender.execute(() -> {
            Writer out;
            synchronized (CIMPushManager.class) {
                out = writer;
            }
            if (out == null) {
                log("not connected, dropped " + body);
                return;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("type", "sent");
                json.put("key", body.getKey());
                JSONObject data = new JSONObject();
                for (Map.Entry<String, String> entry : body.getData().entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
                json.put("data", data);
                out.write(json + "\n");
                out.flush();
                log("sent " + json);
                dispatch(listener -> listener.onSendFinished(body));
            } catch (IOException | JSONException e) {
                log("send failed: " + e);
            }
        });
    }

    private static void open() {
        if (connecting) {
            return;
        }
        connecting = true;
        final String h = host;
        final int p = port;
        new Thread(() -> runConnection(h, p), "cim-connection").start();
    }

    /** Returns whether a connection was open. */
    private static boolean closeSocket() {
        Socket s = socket;
        socket = null;
        writer = null;
        if (s == null) {
            return false;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    private static void runConnection(String h, int p) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(h, p), 10000);
            synchronized (CIMPushManager.class) {
                connecting = false;
                socket = s;
                writer = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
            }
        } catch (IOException | IllegalArgumentException e) {
            log("connect to " + h + ":" + p + " failed: " + e);
            synchronized (CIMPushManager.class) {
                connecting = false;
            }
            dispatch(CIMEventListener::onConnectFailed);
            return;
        }
        log("connected to " + h + ":" + p);
        dispatch(listener -> listener.onConnectFinished(true));
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                receive(line);
            }
        } catch (IOException e) {
            log("read ended: " + e);
        }
        boolean current;
        synchronized (CIMPushManager.class) {
            // A socket closed by connect() or destroy() is no longer the current one.
            current = socket == s;
            if (current) {
                closeSocket();
            }
        }
        if (current) {
            dispatch(CIMEventListener::onConnectionClosed);
        }
    }

    private static void receive(String line) {
        log("received " + line);
        try {
            JSONObject json = new JSONObject(line);
            String type = json.optString("type");
            if ("reply".equals(type)) {
                ReplyBody reply = new ReplyBody();
                reply.setKey(json.optString("key", null));
                reply.setCode(json.optString("code", null));
                reply.setMessage(json.optString("message", null));
                dispatch(listener -> listener.onReplyReceived(reply));
            } else if ("message".equals(type)) {
                Message message = new Message();
                message.setAction(json.optString("action", null));
                message.setContent(json.optString("content", null));
                message.setExtra(json.optString("extra", null));
                dispatch(listener -> listener.onMessageReceived(message));
            }
        } catch (JSONException e) {
            log("bad line: " + e);
        }
    }

    private static void dispatch(Consumer<CIMEventListener> event) {
        mainHandler.post(() -> {
            for (CIMEventListener listener : CIMListenerManager.getListeners()) {
                event.accept(listener);
            }
        });
    }

    private static void log(String msg) {
        if (loggerEnable) {
            Log.d(TAG, msg);
        }
    }
}

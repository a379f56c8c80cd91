/*
 * Keeps one process-wide socket.io client. connect tears down any earlier socket, builds a new one
 * that uses WebSocket only, and routes its four events to whichever listener is set when each
 * event arrives. sendMsg emits on the current socket, and onDestory closes it and drops the
 * listener. With no socket, sends are ignored.
 */
package com.evnozo.zhongben.utils;

import com.evnozo.commoncore.utils.LogUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import java.net.URISyntaxException;

/**
 * The one chat connection to a room's socket.io server; a new connect replaces the old socket.
 */
public class SocketIoUtils {
    private static SocketIoUtils mInstance;
    private Socket mSocket;
    /**
     * Volatile because the socket's thread reads it in each event handler while another thread may
     * set or clear it.
     */
    private volatile SocketCallbackListener mListener;

    public static synchronized SocketIoUtils getInstance() {
        if (mInstance == null)
            mInstance = new SocketIoUtils();
        return mInstance;
    }

    public SocketIoUtils setSocketCallbackListener(SocketCallbackListener listener) {
        mListener = listener;
        return this;
    }

    public synchronized void connect(String url) {
        // close removes every handler with off() first, so events from the old socket cannot reach
        // the listener after a reconnect.
        close();
        IO.Options options = new IO.Options();
        options.forceNew = true;
        // Straight to WebSocket: messages sent while long-polling were now and then lost.
        options.transports = new String[]{WebSocket.NAME};
        try {
            mSocket = IO.socket(url, options);
        } catch (URISyntaxException | RuntimeException e) {
            LogUtils.e("SocketIoUtils", "bad socket url " + url);
            return;
        }
        mSocket.on(Socket.EVENT_CONNECT, args -> {
            // Reads the field once into a local, so a concurrent onDestory cannot null it between
            // the check and the call.
            SocketCallbackListener l = mListener;
            if (l != null) l.onConnect(args);
        }).on(Socket.EVENT_DISCONNECT, args -> {
            SocketCallbackListener l = mListener;
            if (l != null) l.onDisConnect(args);
        }).on("broadcastingListen", args -> {
            SocketCallbackListener l = mListener;
            if (l != null) l.onBroadCastingListener(args);
        }).on("conn", args -> {
            SocketCallbackListener l = mListener;
            if (l != null) l.onHandShakeListener(args);
        });
        mSocket.connect();
    }

    /**
     * Sent once connected; until then socket.io keeps it in its send buffer.
     */
    public synchronized void sendMsg(String event, String json) {
        if (mSocket != null)
            mSocket.emit(event, json);
    }

    private void close() {
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
            mSocket = null;
        }
    }

    public synchronized void onDestory() {
        close();
        mListener = null;
    }
}

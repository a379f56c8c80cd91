package com.evnozo.zhongben.utils;

/**
 * Events of the room's chat connection, called on the socket's own thread.
 */
public interface SocketCallbackListener {
    void onConnect(Object... args);

    void onDisConnect(Object... args);

    /**
     * "broadcastingListen": one JSONArray of header texts, or ["stopplay"].
     */
    void onBroadCastingListener(Object... args);

    /**
     * "conn" answered by the server once the handle has joined the room.
     */
    void onHandShakeListener(Object... args);
}

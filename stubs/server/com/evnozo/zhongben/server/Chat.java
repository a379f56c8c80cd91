// Stands in for the rooms' socket.io chat server (netty-socketio; the app's client is socket.io-client 2.1.2).
package com.evnozo.zhongben.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Chat {
    static final String EVENT = "broadcastingListen";

    record Member(State.User user, State.Room room) {
    }

    private final LiveServer srv;
    private final SocketIOServer io;
    private final Map<UUID, Member> members = new LinkedHashMap<>();
    final String url;

    Chat(LiveServer srv) {
        this.srv = srv;
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        io = new SocketIOServer(c);
        io.addEventListener("conn", Object.class, (client, data, ack) -> conn(client, srv.text(data)));
        io.addEventListener("broadcast", Object.class, (client, data, ack) -> broadcast(client, srv.text(data)));
        io.addDisconnectListener(client -> {
            synchronized (srv) {
                Member m = members.remove(client.getSessionId());
                if (m != null) toRoom(m.room, body("disconnect", "1", "0", userCt(m.user), m.user));
            }
        });
        io.start();
        url = "http://127.0.0.1:" + port;
    }

    void stop() {
        io.stop();
    }

    /** Forgets every member, then drops their sockets (no leave notices). */
    void reset() {
        List<UUID> ids = new ArrayList<>(members.keySet());
        members.clear();
        for (UUID id : ids) drop(id);
    }

    private void conn(SocketIOClient client, String handle) {
        JsonObject h = srv.object(handle);
        synchronized (srv) {
            State.User u = h == null ? null : srv.st.user(LiveServer.str(h, "uid"));
            State.Room r = h == null ? null : srv.st.room(LiveServer.str(h, "room"));
            if (u == null || r == null || !r.live || r.kicked(u.id)) {
                client.disconnect();
                return;
            }
            Member old = members.put(client.getSessionId(), new Member(u, r));
            if (old != null) client.leaveRoom(old.room.stream);
            client.joinRoom(r.stream);
            toRoom(r, body("SendMsg", "0", "0", userCt(u), u));
            client.sendEvent("conn", srv.gson.toJson(srv.obj("room", r.stream, "nums", users(r).size())));
        }
    }

    private void broadcast(SocketIOClient client, String text) {
        JsonObject h = srv.object(text);
        synchronized (srv) {
            Member m = members.get(client.getSessionId());
            if (m == null || h == null || !h.has("msg") || !h.get("msg").isJsonArray()) return;
            JsonArray out = new JsonArray();
            for (JsonElement e : h.getAsJsonArray("msg")) {
                if (!e.isJsonObject()) continue;
                JsonObject b = e.getAsJsonObject();
                if (m.room.silenced(m.user.id)) {
                    client.sendEvent(EVENT, List.of(header("409002", "您已被禁言", b)));
                    return;
                }
                b.addProperty("uid", String.valueOf(m.user.id));
                b.addProperty("uname", m.user.nickname);
                if (!b.has("timestamp")) b.addProperty("timestamp", System.currentTimeMillis() / 1000);
                String method = LiveServer.str(b, "_method_");
                if ("SendMsg".equals(method)) b.addProperty("heart", m.room.likes.contains(m.user.id) ? "1" : "0");
                String ct = LiveServer.str(b, "ct");
                if ("SendGift".equals(method)) {
                    State.Token t = srv.st.tokens.get(ct);
                    if (t == null || t.from() != m.user || t.room() != m.room) {
                        client.sendEvent(EVENT, List.of(header("000000", "OK", body("SystemNot", "0", "2", "礼物无效或已送出", null))));
                        continue;
                    }
                    srv.st.tokens.remove(ct);
                    State.Gift g = t.gift();
                    b.add("ct", srv.obj("gift_id", String.valueOf(g.id), "gift_name", g.name, "gift_thumb", srv.url(g.thumb),
                            "avatar", m.user.avatar, "zip_addr", g.zip_addr, "zip_name", g.zip_name, "number", String.valueOf(t.number())));
                } else if (ct != null && ct.startsWith("{") && srv.object(ct) != null) {
                    b.add("ct", srv.object(ct));
                }
                out.add(b);
            }
            if (!out.isEmpty()) io.getRoomOperations(m.room.stream).sendEvent(EVENT, List.of(header("000000", "OK", out)));
        }
    }

    /** Distinct users whose sockets are in the room now. */
    List<State.User> users(State.Room r) {
        List<State.User> out = new ArrayList<>();
        for (Member m : members.values()) if (m.room == r && !out.contains(m.user)) out.add(m.user);
        return out;
    }

    void toRoom(State.Room r, JsonObject body) {
        io.getRoomOperations(r.stream).sendEvent(EVENT, List.of(header("000000", "OK", body)));
    }

    /** Sends the event to the user's sockets in the room. */
    void toUser(State.Room r, int uid, Object... args) {
        members.forEach((id, m) -> {
            SocketIOClient c = io.getClient(id);
            if (m.room == r && m.user.id == uid && c != null) c.sendEvent(EVENT, args);
        });
    }

    private void drop(UUID id) {
        SocketIOClient c = io.getClient(id);
        if (c != null) c.disconnect();
    }

    /** A chat body; ct is text or a JSON object. */
    JsonObject body(String method, String action, String msgtype, Object ct, State.User u) {
        return srv.obj("_method_", method, "action", action, "msgtype", msgtype, "ct", ct,
                "uid", u == null ? null : String.valueOf(u.id), "uname", u == null ? null : u.nickname,
                "timestamp", System.currentTimeMillis() / 1000);
    }

    private JsonObject userCt(State.User u) {
        return srv.obj("id", String.valueOf(u.id), "user_nickname", u.nickname, "avatar", u.avatar);
    }

    private String header(String retcode, String retmsg, JsonElement msg) {
        JsonArray list = msg.isJsonArray() ? msg.getAsJsonArray() : new JsonArray();
        if (!msg.isJsonArray()) list.add(msg);
        JsonObject h = new JsonObject();
        h.addProperty("retcode", retcode);
        h.addProperty("retmsg", retmsg);
        h.add("msg", list);
        return srv.gson.toJson(h);
    }
}

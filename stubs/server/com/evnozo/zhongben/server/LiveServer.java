// Stands in for the app's API server (NetUrlUtils) and chat server: one in-memory replacement on 127.0.0.1.
package com.evnozo.zhongben.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class LiveServer {
    private static LiveServer shared;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Chat chat;
    private final String base;
    private final Map<String, Api> apis = new LinkedHashMap<>();
    State st;

    private interface Api {
        JsonElement call(Req r);
    }

    private static final class Err extends RuntimeException {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API call: its parameters (query and form body), the caller from the "token" header, the answer's message. */
    private final class Req {
        final Map<String, String> params = new HashMap<>();
        final State.User user;
        String msg = "成功";

        Req(HttpExchange ex) throws IOException {
            parse(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            String token = ex.getRequestHeaders().getFirst("token");
            user = token == null ? null : st.byToken(token);
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) params.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }

        String opt(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String k) {
            String v = opt(k);
            if (v == null) throw new Err(400, "缺少参数" + k);
            return v;
        }

        int num(String k, Integer def) {
            String v = def == null ? need(k) : opt(k);
            if (v == null) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Err(400, "参数错误：" + k);
            }
        }

        State.User me() {
            if (user == null) throw new Err(401, "登录已失效，请重新登录");
            return user;
        }

        State.Room room() {
            State.Room r = st.room(need("stream"));
            if (r == null) throw new Err(404, "直播间不存在");
            return r;
        }

        State.Room liveRoom() {
            State.Room r = room();
            if (!r.live) throw new Err(409, "直播已结束");
            return r;
        }
    }

    private LiveServer() {
        st = seed();
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        apis.put("lives/enterRoom", this::enterRoom);
        apis.put("lives/addFollow", this::addFollow);
        apis.put("lives/addHeart", this::addHeart);
        apis.put("lives/add_light", this::addLight);
        apis.put("lives/getGiftList", this::giftList);
        apis.put("lives/sendGift", this::sendGift);
        apis.put("lives/goldsList", this::goldsList);
        apis.put("lives/livesGoodsList", this::goodsList);
        apis.put("LivesRecord/get_to_user_album", this::album);
        apis.put("lives/shutUp", this::shutUp);
        apis.put("lives/stopRoom", this::stopRoom);
        apis.put("lives/addOrder", this::addOrder);
        apis.put("lives/get_lives_msg_list", this::msgList);
        apis.put("lives/getUserList", this::userList);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "live-server-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        chat = new Chat(this);
    }

    /** Starts the server once per JVM and points NetUrlUtils at it (zhongben.baseurl / zhongben.imageurl). */
    public static synchronized LiveServer shared() {
        if (shared == null) {
            shared = new LiveServer();
            System.setProperty("zhongben.baseurl", shared.base);
            // the same server under another host name, so an image path joined to the API host shows
            System.setProperty("zhongben.imageurl", shared.base.replace("127.0.0.1", "localhost"));
        }
        return shared;
    }

    public String baseUrl() {
        return base;
    }

    public String chatUrl() {
        return chat.url;
    }

    /** Reseeds the state from /live-data.json and drops every chat socket. */
    public synchronized void reset() {
        st = seed();
        chat.reset();
    }

    public void stop() {
        synchronized (LiveServer.class) {
            if (shared == this) shared = null;
        }
        http.stop(0);
        chat.stop();
    }

    private State seed() {
        try (InputStream in = LiveServer.class.getResourceAsStream("/live-data.json")) {
            if (in == null) throw new IllegalStateException("/live-data.json is not on the class path");
            return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), State.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject env = new JsonObject();
        try {
            String path = ex.getRequestURI().getPath();
            Api api = path.startsWith("/apis_v2/") ? apis.get(path.substring("/apis_v2/".length())) : null;
            if (api == null) throw new Err(404, "接口不存在：" + path);
            JsonElement data;
            Req r;
            synchronized (this) {
                r = new Req(ex);
                data = api.call(r);
            }
            env.addProperty("code", 200);
            env.addProperty("msg", r.msg);
            env.add("data", data);
        } catch (Err e) {
            env.addProperty("code", e.code);
            env.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            env.addProperty("code", 500);
            env.addProperty("msg", "服务器错误：" + e);
        }
        byte[] out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // lives_id: the room as this caller sees it.
    private JsonElement enterRoom(Req r) {
        State.User u = r.me();
        State.Room room = st.roomById(r.need("lives_id"));
        if (room == null) throw new Err(404, "直播间不存在");
        if (!room.live) throw new Err(409, "直播已结束");
        if (room.kicked(u.id)) throw new Err(403, "您已被踢出该直播间");
        State.User a = st.user(String.valueOf(room.anchor));
        if (u != a) room.view_num++;
        JsonObject o = obj("lives_id", room.lives_id, "title", room.title, "user_id", a.id, "stream", room.stream,
                "lives_head_img", a.avatar, "lives_user_name", a.nickname, "nums", String.valueOf(chat.users(room).size()),
                "is_follow", u.follows.contains(a.id) ? 1 : 0, "is_like", room.likes.contains(u.id) ? 1 : 0,
                "lives_money", String.valueOf(u.coins), "pull", obj("rtmp", room.pull), "rtmp", u == a ? room.push : null,
                "nickname", u.nickname, "socket_url", chat.url,
                "socket_handle", obj("uid", String.valueOf(u.id), "nickname", u.nickname, "room", room.stream));
        return counts(o, room);
    }

    private JsonObject counts(JsonObject o, State.Room room) {
        o.addProperty("view_num", room.view_num);
        o.addProperty("collect_num", room.likes.size());
        o.addProperty("follow_num", st.fans(room.anchor).size());
        o.addProperty("heart_num", room.hearts);
        return o;
    }

    // fuid: follow that user, or unfollow when already following; the anchor's live room hears the new fan count.
    private JsonElement addFollow(Req r) {
        State.User u = r.me();
        State.User f = st.user(r.need("fuid"));
        if (f == null) throw new Err(404, "用户不存在");
        if (f == u) throw new Err(400, "不能关注自己");
        boolean follow = !u.follows.remove((Integer) f.id);
        if (follow) u.follows.add(f.id);
        r.msg = follow ? "关注成功" : "已取消关注";
        int fans = st.fans(f.id).size();
        State.Room room = st.liveRoomOf(f.id);
        if (room != null) chat.toRoom(room, chat.body("GuanZhu", null, null, String.valueOf(fans), u));
        return obj("is_follow", follow ? 1 : 0, "follow_num", fans);
    }

    // stream: the caller likes the room (once); the room hears the new like count.
    private JsonElement addHeart(Req r) {
        State.User u = r.me();
        State.Room room = r.liveRoom();
        if (room.likes.contains(u.id)) throw new Err(409, "您已经点过赞了");
        room.likes.add(u.id);
        r.msg = "点赞成功";
        chat.toRoom(room, chat.body("like", null, null, String.valueOf(room.likes.size()), u));
        return obj("is_like", 1, "collect_num", room.likes.size());
    }

    // stream, fuid (the anchor): one more heart; the room hears it (light, action 2, msgtype 0).
    private JsonElement addLight(Req r) {
        State.User u = r.me();
        State.Room room = r.liveRoom();
        String fuid = r.opt("fuid");
        if (fuid != null && !fuid.equals(String.valueOf(room.anchor))) throw new Err(400, "主播与直播间不符");
        room.hearts++;
        chat.toRoom(room, chat.body("light", "2", "0", String.valueOf(room.hearts), u));
        return obj("heart_num", room.hearts);
    }

    private JsonElement giftList(Req r) {
        JsonArray list = new JsonArray();
        for (State.Gift g : st.gifts)
            list.add(obj("id", g.id, "gift_name", g.name, "gift_thumb", url(g.thumb), "money", String.valueOf(g.money)));
        return obj("data", list);
    }

    // gift_id, stream, anchor_id, number: pays the gift from the caller's coins to the anchor; answers its token.
    private JsonElement sendGift(Req r) {
        State.User u = r.me();
        State.Gift g = st.gift(r.need("gift_id"));
        if (g == null) throw new Err(404, "礼物不存在");
        State.Room room = r.liveRoom();
        if (!r.need("anchor_id").equals(String.valueOf(room.anchor))) throw new Err(400, "主播与直播间不符");
        if (u.id == room.anchor) throw new Err(400, "不能给自己送礼物");
        int number = r.num("number", 1);
        if (number < 1) throw new Err(400, "参数错误：number");
        long cost = g.money * number;
        if (u.coins < cost) throw new Err(402, "播币不足，请先充值");
        u.coins -= cost;
        st.user(String.valueOf(room.anchor)).coins += cost;
        String token = hex(12);
        st.tokens.put(token, new State.Token(u, g, room, number));
        r.msg = "赠送成功";
        return obj("gift_token", token, "gift_id", g.id, "number", number, "lives_money", String.valueOf(u.coins));
    }

    private JsonElement goldsList(Req r) {
        JsonArray list = new JsonArray();
        for (State.Gold g : st.golds) list.add(obj("money", g.money, "gold", String.valueOf(g.gold)));
        return list;
    }

    // stream (or user_id, the anchor): the room's goods.
    private JsonElement goodsList(Req r) {
        int anchor;
        if (r.opt("stream") != null) anchor = r.room().anchor;
        else if (st.user(r.need("user_id")) != null) anchor = r.num("user_id", null);
        else throw new Err(404, "用户不存在");
        JsonArray list = new JsonArray();
        for (State.Goods g : st.goods)
            if (g.anchor == anchor) list.add(obj("id", g.id, "goods_name", g.name, "goods_img", url(g.img), "goods_price", g.price));
        return list;
    }

    // type 1 photos / 2 videos, page, limit, user_id: the count and one page.
    private JsonElement album(Req r) {
        int type = r.num("type", null);
        if (type != 1 && type != 2) throw new Err(400, "参数错误：type");
        State.User u = st.user(r.need("user_id"));
        if (u == null) throw new Err(404, "用户不存在");
        List<State.Media> all = new ArrayList<>();
        for (State.Media m : st.album) if (m.user_id == u.id && m.type == type) all.add(m);
        JsonArray list = new JsonArray();
        for (State.Media m : page(all, r, "limit", 10)) list.add(obj("id", m.id, "type", m.type, "url", m.url));
        return obj("count", all.size(), "list", list);
    }

    private <T> List<T> page(List<T> all, Req r, String sizeKey, int def) {
        int page = r.num("page", 1), size = r.num(sizeKey, def);
        if (page < 1 || size < 1) throw new Err(400, "参数错误：分页");
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    // anchor_id, user_id, second, type 0 mute / 1 kick: only the room's anchor, in the anchor's live room.
    // A kicked user's sockets stay, so the anchor's KickUser broadcast reaches them; conn and enterRoom are refused.
    private JsonElement shutUp(Req r) {
        State.User u = r.me();
        if (!r.need("anchor_id").equals(String.valueOf(u.id))) throw new Err(403, "只有主播可以禁言或踢人");
        State.Room room = st.liveRoomOf(u.id);
        if (room == null) throw new Err(404, "直播间不存在");
        State.User t = st.user(r.need("user_id"));
        if (t == null) throw new Err(404, "用户不存在");
        if (t == u) throw new Err(400, "不能对自己操作");
        int second = r.num("second", null), type = r.num("type", null);
        if (second < 1 || (type != 0 && type != 1)) throw new Err(400, "参数错误：" + (second < 1 ? "second" : "type"));
        long until = System.currentTimeMillis() + second * 1000L;
        (type == 0 ? room.muted : room.kicked).put(t.id, until);
        r.msg = type == 0 ? t.nickname + "已被禁言" : t.nickname + "已被踢出直播间";
        return obj("user_id", t.id, "type", type, "until", until);
    }

    // anchor_id, stream, second: ends the room (its anchor or an admin); an admin's stop sends the anchor ["stopplay"].
    private JsonElement stopRoom(Req r) {
        State.User u = r.me();
        State.Room room = r.liveRoom();
        if (!r.need("anchor_id").equals(String.valueOf(room.anchor))) throw new Err(400, "主播与直播间不符");
        if (u.id != room.anchor && !u.admin) throw new Err(403, "无权关闭该直播间");
        room.live = false;
        State.User a = st.user(String.valueOf(room.anchor));
        chat.toRoom(room, chat.body("stoplives", "1", "1", "直播已结束", a));
        if (u != a) chat.toUser(room, a.id, List.of("stopplay"));
        r.msg = "直播已结束";
        return counts(obj("stream", room.stream), room);
    }

    // monery, type al / wx: records an unpaid order; the payment payload is JSON text in the message.
    private JsonElement addOrder(Req r) {
        State.User u = r.me();
        String money = r.need("monery"), type = r.need("type");
        State.Gold gold = null;
        for (State.Gold g : st.golds) if (g.money.equals(money)) gold = g;
        if (gold == null) throw new Err(400, "充值金额无效");
        if (!type.equals("al") && !type.equals("wx")) throw new Err(400, "支付方式无效");
        String no = "ZB" + System.currentTimeMillis() + (st.orders.size() + 1);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_no", no);
        order.put("user_id", u.id);
        order.put("money", money);
        order.put("gold", String.valueOf(gold.gold));
        order.put("type", type);
        order.put("status", "unpaid");
        st.orders.add(order);
        Map<String, Object> pay = new TreeMap<>();
        if (type.equals("wx")) {
            pay.put("appid", st.pay.wx_appid);
            pay.put("partnerid", st.pay.wx_partnerid);
            pay.put("prepayid", "wx" + no);
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", hex(16));
            pay.put("timestamp", System.currentTimeMillis() / 1000);
            StringBuilder s = new StringBuilder();
            pay.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
            pay.put("sign", md5(s + "key=" + st.pay.wx_key));
        } else {
            pay.put("out_trade_no", no);
            pay.put("total_amount", money);
            pay.put("subject", "播币充值" + gold.gold);
        }
        r.msg = gson.toJson(pay);
        return gson.toJsonTree(order);
    }

    // stream, type 1 viewers / 2 fans of author_id / 3 likers, page, num.
    private JsonElement msgList(Req r) {
        int type = r.num("type", null);
        List<State.User> users;
        if (type == 2) {
            State.User a = st.user(r.need("author_id"));
            if (a == null) throw new Err(404, "用户不存在");
            users = st.fans(a.id);
        } else if (type == 1 || type == 3) {
            State.Room room = r.room();
            users = type == 1 ? chat.users(room) : new ArrayList<>();
            if (type == 3) for (int id : room.likes) users.add(st.user(String.valueOf(id)));
        } else throw new Err(400, "参数错误：type");
        return members(page(users, r, "num", 20), "head_img");
    }

    // stream, page, num: who is in the room now.
    private JsonElement userList(Req r) {
        return members(page(chat.users(r.room()), r, "num", 20), "avatar");
    }

    private JsonElement members(List<State.User> users, String avatarKey) {
        JsonArray list = new JsonArray();
        for (State.User u : users) list.add(obj("id", u.id, "user_nickname", u.nickname, avatarKey, url(u.avatar)));
        return obj("lists", list, "nums", list.size());
    }

    /** A JSON object of key, value pairs (null values left out). */
    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    String text(Object data) {
        return data instanceof String ? (String) data : gson.toJson(data);
    }

    JsonObject object(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server and prints where it listens; runs until killed. */
    public static void main(String[] args) {
        LiveServer s = shared();
        System.out.println("api  " + s.baseUrl());
        System.out.println("chat " + s.chatUrl());
        for (State.User u : s.st.users) System.out.println("user " + u.id + " " + u.nickname + " token " + u.token);
        for (State.Room r : s.st.rooms) System.out.println("room lives_id " + r.lives_id + " stream " + r.stream + " anchor " + r.anchor);
    }
}

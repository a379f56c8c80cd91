// Stands in for the app servers' data: the in-memory state of LiveServer, seeded from /live-data.json.
package com.evnozo.zhongben.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the server's data as Gson reads it from /live-data.json, plus gift tokens and orders that
 * start empty. Lookups scan the lists in order and give null when nothing matches. Most of them
 * compare ids by their decimal strings. The muted and kicked maps hold the epoch millisecond at
 * which each ban ends.
 */
final class State {
    static final class User {
        int id;
        String token, nickname, avatar;
        long coins;
        boolean admin;
        List<Integer> follows = new ArrayList<>();
    }

    static final class Room {
        int lives_id, anchor, view_num, hearts;
        String stream, title, pull, push;
        boolean live = true;
        List<Integer> likes = new ArrayList<>();
        Map<Integer, Long> muted = new HashMap<>(), kicked = new HashMap<>();

        boolean kicked(int uid) {
            return kicked.getOrDefault(uid, 0L) > System.currentTimeMillis();
        }

        boolean silenced(int uid) {
            return kicked(uid) || muted.getOrDefault(uid, 0L) > System.currentTimeMillis();
        }
    }

    static final class Gift {
        int id;
        String name, thumb, zip_addr = "", zip_name = "";
        long money;
    }

    static final class Gold {
        String money;
        long gold;
    }

    static final class Goods {
        int id, anchor;
        String name, img, price;
    }

    static final class Media {
        int id, user_id, type;
        String url;
    }

    static final class Pay {
        String wx_appid, wx_partnerid, wx_key;
    }

    /** A gift paid through sendGift, waiting for its chat broadcast. */
    record Token(User from, Gift gift, Room room, int number) {
    }

    List<User> users;
    List<Room> rooms;
    List<Gift> gifts;
    List<Gold> golds;
    List<Goods> goods;
    List<Media> album;
    Pay pay;
    Map<String, Token> tokens = new HashMap<>();
    List<Map<String, Object>> orders = new ArrayList<>();

    User user(String id) {
        for (User u : users) if (String.valueOf(u.id).equals(id)) return u;
        return null;
    }

    User byToken(String token) {
        for (User u : users) if (u.token.equals(token)) return u;
        return null;
    }

    Room room(String stream) {
        for (Room r : rooms) if (r.stream.equals(stream)) return r;
        return null;
    }

    Room roomById(String livesId) {
        for (Room r : rooms) if (String.valueOf(r.lives_id).equals(livesId)) return r;
        return null;
    }

    Room liveRoomOf(int anchor) {
        for (Room r : rooms) if (r.anchor == anchor && r.live) return r;
        return null;
    }

    Gift gift(String id) {
        for (Gift g : gifts) if (String.valueOf(g.id).equals(id)) return g;
        return null;
    }

    List<User> fans(int uid) {
        List<User> out = new ArrayList<>();
        for (User u : users) if (u.follows.contains(uid)) out.add(u);
        return out;
    }
}

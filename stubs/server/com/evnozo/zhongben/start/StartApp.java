/*
 * Drives one plugin entry or screen under Robolectric against LiveServer, in place of a device and
 * the page. The plugin class is read from the app's assets and called by reflection, with an
 * IWebview whose onCallback only prints. The screen it starts is then built and run for about five
 * seconds of looper time. Finally it is printed as a view tree and drawn to a PNG.
 */
package com.evnozo.zhongben.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnozo.zhongben.server.LiveServer;
import com.evnozo.zhongben.ui.activity.PayMoneyActivity;
import com.evnozo.zhongben.ui.activity.SelectAvatarActivity;

import io.dcloud.common.DHInterface.IWebview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The HTML5+ host's part (not a test: surefire's patterns don't match the name). Starts the server replacement, finds the
 * plug-in through assets/data/dcloud_properties.xml and calls -Dstart.entry (lookLive, openLive) with -Dstart.args as the
 * page would (a JSON array: callback id, lives id or for openLive the room JSON or its lives id, user {uid, nickname, token};
 * empty: the seed's first room and users), or starts PayMoneyActivity (pay, args [money]) or SelectAvatarActivity (avatar)
 * by intent; lets the screen run, prints the page callbacks and the screen's texts and writes target/start/<Screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    private static final String FEATURE = "PGPlugintest";

    @Test
    public void start() throws Exception {
        LiveServer server = LiveServer.shared(); // before anything reads NetUrlUtils
        Application app = RuntimeEnvironment.getApplication();
        String entry = System.getProperty("start.entry", "lookLive");
        String given = System.getProperty("start.args", "");
        JSONArray args = given.isEmpty() ? seedArgs(entry) : new JSONArray(given);
        if (entry.equals("openLive") && args.optJSONObject(1) == null) { // a lives id: the page has its room from the server
            args.put(1, anchorRoom(server, args.getString(1), args.getJSONObject(2).getString("token")));
        }
        System.out.println("start " + entry + " " + args);

        Intent intent;
        if (entry.equals("pay")) {
            intent = new Intent(app, PayMoneyActivity.class).putExtra("money", args.optString(0, "0"));
        } else if (entry.equals("avatar")) {
            intent = new Intent(app, SelectAvatarActivity.class);
        } else {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            IWebview page = new IWebview() {
                @Override
                public Activity getActivity() {
                    return host;
                }

                @Override
                public void onCallback(String callbackId, JSONArray message, int status, boolean keepCallback) {
                    System.out.println("page callback " + callbackId + " status " + status + " keep " + keepCallback + ": " + message);
                }
            };
            Object plugin = Class.forName(pluginClass(app)).getConstructor().newInstance();
            plugin.getClass().getMethod(entry, IWebview.class, JSONArray.class).invoke(plugin, page, args);
            intent = shadowOf(host).getNextStartedActivity();
            if (intent == null) throw new IllegalStateException(entry + " started no screen");
        }
        if (entry.equals("openLive")) { // the anchor allowed camera, microphone and storage
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        for (int i = 0; i < 50; i++) { // 5 s: HTTP answers and chat messages arrive on the main looper
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View decor = screen.getWindow().getDecorView();
        dump(decor, "");
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        if (screen.isFinishing()) System.out.println(cls.getSimpleName() + " finished");
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) System.out.println("started: " + next);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.out", "target/start"), cls.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** The class the host loads for FEATURE, as registered in the app's assets. */
    private static String pluginClass(Application app) throws Exception {
        try (InputStream in = app.getAssets().open("data/dcloud_properties.xml")) {
            NodeList features = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("feature");
            for (int i = 0; i < features.getLength(); i++) {
                Element f = (Element) features.item(i);
                if (FEATURE.equals(f.getAttribute("name"))) return f.getAttribute("value");
            }
        }
        throw new IllegalStateException("no feature " + FEATURE + " in data/dcloud_properties.xml");
    }

    /** The page's arguments for the seed's first room: its viewer (the first user who is not its anchor) or its anchor. */
    private static JSONArray seedArgs(String entry) throws Exception {
        JSONObject seed;
        try (InputStream in = StartApp.class.getResourceAsStream("/live-data.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONObject room = seed.getJSONArray("rooms").getJSONObject(0);
        JSONArray users = seed.getJSONArray("users");
        JSONObject anchor = null, viewer = null;
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getInt("id") == room.getInt("anchor")) anchor = u;
            else if (viewer == null) viewer = u;
        }
        JSONObject user = entry.equals("openLive") ? anchor : viewer;
        JSONObject info = new JSONObject().put("uid", String.valueOf(user.getInt("id")))
                .put("nickname", user.getString("nickname")).put("token", user.getString("token"));
        if (entry.equals("pay")) return new JSONArray().put(String.valueOf(viewer.getLong("coins")));
        if (entry.equals("avatar")) return new JSONArray();
        return new JSONArray().put("start-" + entry).put(room.getString("lives_id")).put(info);
    }

    /** The room as its anchor sees it (push address included), from enterRoom. */
    private static JSONObject anchorRoom(LiveServer server, String livesId, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "apis_v2/lives/enterRoom?lives_id=" + livesId).openConnection();
        c.setRequestProperty("token", token);
        try (InputStream in = c.getInputStream()) {
            JSONObject env = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (env.getInt("code") != 200) throw new IllegalStateException("enterRoom: " + env);
            return env.getJSONObject("data");
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + idName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}

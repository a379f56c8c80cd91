/*
 * Shared base for the viewer tests. setUp starts the server and re-enables ButterKnife's click
 * debounce. start opens LookLiveActivity from the intent that PGPlugintest.lookLive starts on a
 * host Activity, and collects the page callbacks in page; open also waits for the viewer's entry
 * row. other connects a second socket.io client as user 3 whose broadcasts go into heard, and body
 * and header build the socket texts the tests feed in. The view helpers create and bind one holder
 * per position rather than reading laid-out children, and tearDown idles the looper, disconnects
 * the client and then destroys the activity.
 */
package com.evnozo.zhongben;

import static com.evnozo.zhongben.LiveTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnozo.zhongben.server.LiveServer;
import com.evnozo.zhongben.ui.activity.LookLiveActivity;
import com.evnozo.zhongben.ui.fragment.LookLiveFragment;

import io.dcloud.common.DHInterface.IWebview;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The viewer's screen opened as the page opens it, the admin's chat client and the server, for the viewer tests. */
public abstract class ViewerScreen {
    LiveServer server;
    ActivityController<LookLiveActivity> ctl;
    LookLiveActivity screen;
    /**
     * A copy-on-write list, so that the callback can add to it while a test reads it.
     */
    final List<JSONArray> page = new CopyOnWriteArrayList<>();
    /**
     * Filled from the socket client's listener while the test thread iterates it in heardBy; a
     * copy-on-write list lets those reads run without ConcurrentModificationException.
     */
    final List<JSONObject> heard = new CopyOnWriteArrayList<>();
    Socket other;

    @Before
    public void setUp() throws Exception {
        server = server();
        // ButterKnife's click debounce is re-enabled by a posted runnable that a test's end may drop
        java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        // The field is static, so the receiver is null.
        f.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        // Posted work runs before teardown; the null checks cover tests that never called start or
        // other, or that failed before doing so.
        shadowOf(Looper.getMainLooper()).idle();
        if (other != null) other.disconnect();
        if (ctl != null) ctl.pause().stop().destroy();
    }

    void open() throws Exception {
        start();
        // 小鱼 is the nickname start passes to lookLive, so this row shows that the viewer itself
        // has entered.
        waitFor(() -> rows(screen.findViewById(R.id.rlv_chat_info)).contains("小鱼进入了房间"));
    }

    /** Opens the screen as the page does, without waiting for the room. */
    void start() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IWebview web = new IWebview() {
            public Activity getActivity() {
                return host;
            }

            public void onCallback(String id, JSONArray msg, int status, boolean keep) {
                // Every callback the page would get is kept; the gift test asserts that none came.
                page.add(msg);
            }
        };
        // The arguments are the callback id, the room 1001 and the user uid 1 with the VIEWER
        // token.
        new PGPlugintest().lookLive(web, new JSONArray().put("cb").put("1001")
                .put(new JSONObject().put("uid", "1").put("nickname", "小鱼").put("token", VIEWER)));
        // lookLive starts the screen from the host, so its intent is taken from the host's started
        // activities and built through the full setup lifecycle.
        ctl = Robolectric.buildActivity(LookLiveActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        screen = ctl.get();
    }

    /** The admin in the room through a plain socket.io client; what it hears goes to heard. */
    void other() throws Exception {
        IO.Options o = new IO.Options();
        // forceNew keeps this client off any connection manager the app's own client holds in the
        // same process.
        o.forceNew = true;
        o.transports = new String[]{"websocket"};
        Socket s = IO.socket(server.chatUrl(), o);
        s.on("broadcastingListen", a -> {
            try {
                // Each event's first argument is an array whose first text is a header; every body
                // in its msg array is kept, and anything that fails to parse is dropped.
                JSONArray msg = new JSONObject(((JSONArray) a[0]).getString(0)).getJSONArray("msg");
                for (int i = 0; i < msg.length(); i++) heard.add(msg.getJSONObject(i));
            } catch (Exception ignored) {
            }
        });
        s.on(Socket.EVENT_CONNECT, a -> s.emit("conn", "{\"uid\":\"3\",\"nickname\":\"超管老王\",\"room\":\"zb1001_2\"}"));
        s.connect();
        other = s;
        // Waits until a SendMsg carrying the admin's name comes back, so the client is in the room
        // before a test emits through it.
        waitFor(() -> heardBy("SendMsg", "超管老王").size() > 0);
    }

    List<String> heardBy(String method, String uname) {
        List<String> cts = new ArrayList<>();
        for (JSONObject b : heard)
            if (method.equals(b.optString("_method_")) && uname.equals(b.optString("uname"))) cts.add(b.optString("ct"));
        return cts;
    }

    static JSONObject body(String method, String action, String type, Object ct) throws Exception {
        // The sender defaults to uid 3, 超管老王; callers that need another sender overwrite uid and
        // uname with put.
        return new JSONObject().put("_method_", method).put("action", action).put("msgtype", type).put("ct", ct)
                .put("uid", "3").put("uname", "超管老王");
    }

    static String header(JSONObject body) throws Exception {
        // Wraps a single body in the success envelope, retcode 000000 with one msg entry, as text,
        // which is the form hear and arg pass on.
        return new JSONObject().put("retcode", "000000").put("retmsg", "OK").put("msg", new JSONArray().put(body)).toString();
    }

    static String header(String method, String action, String type, Object ct) throws Exception {
        return header(body(method, action, type, ct));
    }

    JSONObject api(String path, String token) throws Exception {
        // The token goes in a request header; an HTTP error status makes getInputStream throw, and
        // a reply without data makes getJSONObject throw.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "apis_v2/" + path).openConnection();
        c.setRequestProperty("token", token);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** Texts of a list's rows as its adapter binds them. */
    static List<String> rows(View v) {
        // Every position is counted, not only the rows laid out on screen, because row creates and
        // binds a fresh holder for each one.
        RecyclerView rv = (RecyclerView) v;
        @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) out.add(texts(row(a, rv, i).itemView));
        return out;
    }

    static RecyclerView.ViewHolder row(RecyclerView.Adapter<RecyclerView.ViewHolder> a, ViewGroup parent, int i) {
        // createViewHolder and bindViewHolder run the adapter's own create and bind code for the
        // position's view type.
        RecyclerView.ViewHolder h = a.createViewHolder(parent, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h;
    }

    /**
     * Depth-first with no separator, so a gift cell with 游艇 and 299播币 reads "游艇299播币", and views
     * that are not text add "".
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    LookLiveFragment frag() {
        // The fragment hosted in flyt_look_live, which receives the broadcasts that hear passes
        // in.
        return (LookLiveFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flyt_look_live);
    }

    View view(int id) {
        return screen.findViewById(id);
    }

    static View popup() {
        return layout(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    static <V extends View> V layout(V v) {
        // Measures the view 720 wide and at most 1280 high, then lays it out. ViewPager adds its
        // page views while measuring, so without this the pager could have no children to read.
        v.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    /** The gift cells of every page of the popup, bound. */
    @SuppressWarnings("unchecked")
    static List<RecyclerView.ViewHolder> giftCells(View pop) {
        ViewGroup vp = pop.findViewById(R.id.vp_live_gift);
        // The pager is laid out again on each check until both page views exist, since the gift
        // pages may come in after the popup opens.
        waitFor(() -> layout(vp).getChildCount() == 2);
        List<RecyclerView.ViewHolder> out = new ArrayList<>();
        for (int p = 0; p < vp.getChildCount(); p++) {
            RecyclerView rv = vp.getChildAt(p).findViewById(R.id.rlv_layout);
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(row(rv.getAdapter(), rv, i));
        }
        return out;
    }

    static void tapGift(View pop, String name) {
        for (RecyclerView.ViewHolder h : giftCells(pop))
            if (texts(h.itemView).startsWith(name)) {
                h.itemView.performClick();
                return;
            }
        fail("no gift " + name);
    }

    static int resId(Drawable d) {
        // Robolectric records the resource id a drawable was loaded from, which lets backgrounds
        // be compared as R.drawable or R.color ids.
        return shadowOf(d).getCreatedFromResId();
    }

}

/*
 * Robolectric tests of the anchor's live screen against a local LiveServer. Each test opens
 * OpenLiveActivity through the plug-in entry and may connect extra socket.io clients as other room
 * members. It then checks the chat list, counters, permission flow, member lists, mute, kick and
 * stop paths. Helpers read lists by binding every adapter row, and waitFor takes a condition the
 * test expects to become true. tearDown disconnects the peers, closes the shared SocketIoUtils
 * connection and drains the main looper, so no socket or queued click state carries into the next
 * test.
 */
package com.evnozo.zhongben;

import static com.evnozo.zhongben.LiveTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import com.evnozo.zhongben.ui.activity.MemberListActivity2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.robolectric.shadows.ShadowAlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.server.LiveServer;
import com.evnozo.zhongben.ui.activity.OpenLiveActivity;
import com.evnozo.zhongben.utils.SocketIoUtils;
import com.tencent.rtmp.TXLivePusher;

import io.dcloud.common.DHInterface.IWebview;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.InputStream;
import java.lang.reflect.Field;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnchorJobsTest {
    private LiveServer server;
    /**
     * Every extra client a test connected, so tearDown can disconnect them all.
     */
    private final List<Socket> peers = new ArrayList<>();
    private OpenLiveActivity live;
    /**
     * Kept so a test can drive the activity through pause, stop and destroy itself.
     */
    private org.robolectric.android.controller.ActivityController<OpenLiveActivity> ctl;

    @Before
    public void setUp() {
        server = server();
    }

    /** Also runs what is still queued: ButterKnife's click debounce re-enables itself by a post. */
    @After
    public void tearDown() {
        for (Socket s : peers) s.disconnect();
        // SocketIoUtils is a singleton, so without this its socket and listener would carry into
        // the next test's activity.
        SocketIoUtils.getInstance().onDestory();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the test server directly with the given token header, as another user's app would, and
     * returns the body. HttpURLConnection throws from getInputStream on an error status, so
     * refusals that the tests expect come back as a code inside the body.
     */
    static String http(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(LiveServer.shared().baseUrl() + path).openConnection();
        c.setRequestProperty("token", token);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Reads a private field by reflection; only fields declared on the object's exact class are
     * found, not inherited ones.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Each row of a list as its adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<View> rowViews(View root, int listId) {
        // Idles the main looper first, so posted adapter updates are applied before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(listId);
        RecyclerView.Adapter ad = list.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Binds a fresh holder for each position instead of reading the RecyclerView's
            // children, so every row is seen even if the list has not laid it out.
            RecyclerView.ViewHolder h = ad.createViewHolder(list, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            out.add(h.itemView);
        }
        return out;
    }

    static List<String> rows(View root, int listId, int textId) {
        List<String> out = new ArrayList<>();
        for (View v : rowViews(root, listId)) out.add(((TextView) v.findViewById(textId)).getText().toString());
        return out;
    }

    /** The user scrolls to the end and pulls up (load more). */
    static void pullUp(View root, int refreshId, int listId) {
        ((RecyclerView) root.findViewById(listId)).scrollBy(0, 100000);
        View srl = root.findViewById(refreshId);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp; the move from y=300 to y=100 is the 200 px upward
        // drag, made after scrollBy has pushed the list to its end.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}})
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
    }

    /** The page opens the anchor's room through the plug-in; the screen is built from the intent it started. */
    private void open(boolean grant) throws Exception {
        // The plug-in starts its screen from this activity, and shadowOf(host) later returns the
        // intent it started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IWebview page = new IWebview() {
            public Activity getActivity() {
                return host;
            }

            public void onCallback(String id, JSONArray message, int status, boolean keep) {
            }
        };
        // The room JSON comes from the test server's enterRoom reply, so the push address and
        // counters the screen shows are that server's values.
        String room = new JSONObject(http("apis_v2/lives/enterRoom?lives_id=1001", ANCHOR)).getJSONObject("data").toString();
        // The arguments are the callback id, the room JSON and the anchor's identity with uid 2
        // and the anchor token.
        new PGPlugintest().openLive(page, new JSONArray().put("cb").put(room)
                .put(new JSONObject().put("uid", "2").put("nickname", "主播阿青").put("token", ANCHOR)));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Permissions are granted before the activity is built, so it finds them in place;
        // open(false) leaves them missing.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start, resume and visible before the test
        // touches it.
        ctl = Robolectric.buildActivity(OpenLiveActivity.class, intent).setup();
        live = ctl.get();
    }

    /** Opens the room and waits until the anchor's own entry is shown. */
    private void openJoined() throws Exception {
        open(true);
        // The anchor's own entry row shows that its chat socket has joined the room.
        waitFor(() -> chat().contains("主播阿青进入了房间"));
    }

    /** A second client in the room, as another user's app would be; answers what it hears. */
    private List<String> join(String uid, String name) throws Exception {
        IO.Options o = new IO.Options();
        o.forceNew = true;
        // Uses WebSocket only, like SocketIoUtils, and forceNew keeps each peer on its own
        // connection.
        o.transports = new String[]{"websocket"};
        Socket s = IO.socket(server.chatUrl(), o);
        peers.add(s);
        List<String> heard = new CopyOnWriteArrayList<>();
        String handle = new JSONObject().put("uid", uid).put("nickname", name).put("room", "zb1001_2").toString();
        // Sends the handle as "conn" on connect, records the server's reply as the literal "conn",
        // and records each broadcast's first argument as text.
        s.on(Socket.EVENT_CONNECT, a -> s.emit("conn", handle)).on("conn", a -> heard.add("conn"))
                .on("broadcastingListen", a -> heard.add(a[0].toString()));
        s.connect();
        // Returns only after the server has confirmed the join, so messages sent after it are
        // heard.
        waitFor(() -> heard.contains("conn"));
        return heard;
    }

    private static boolean has(List<String> heard, String text) {
        return heard.stream().anyMatch(s -> s.contains(text));
    }

    /**
     * Builds one header in the chat format, return code "000000" and a one-body msg array, from
     * sender uid 1 named 小鱼. ct may be text or a JSONObject, and org.json drops any key whose
     * value is null.
     */
    private static String msg(String method, String action, String type, Object ct) throws Exception {
        JSONObject b = new JSONObject().put("_method_", method).put("action", action).put("msgtype", type).put("ct", ct)
                .put("uid", "1").put("uname", "小鱼");
        return new JSONObject().put("retcode", "000000").put("retmsg", "OK").put("msg", new JSONArray().put(b)).toString();
    }

    private <T extends View> T view(int id) {
        return live.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private List<String> chat() {
        return rows(root(live), R.id.rlv_chat_info, R.id.tv_message_content);
    }

    /** Builds the screen the activity started last, from its intent. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Builds the class named in the intent's component, so the test follows whichever screen
        // the click started.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    private static List<String> members(Activity a) {
        return rows(root(a), R.id.rv_member, R.id.tv_name);
    }

    private PopupWindow tapRow(String row) {
        // Finds the row's index by its text in chat() and clicks that row's message area, then
        // takes the popup it opened from the application shadow.
        rowViews(root(live), R.id.rlv_chat_info).get(chat().indexOf(row)).findViewById(R.id.rlyt_message).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void job2and12_openLivePushesCountsAndJoinsTheChat() throws Exception {
        http("apis_v2/lives/addHeart?stream=zb1001_2", VIEWER);
        List<String> heard = join("1", "小鱼");
        open(true);
        // Permissions were granted at open, so the activity must not ask for any.
        assertNull(shadowOf(live).getLastRequestedPermission());
        TXLivePusher pusher = (TXLivePusher) field(live, "mLivePusher");
        assertSame(view(R.id.video_view), pusher.getPreviewView());
        assertEquals("rtmp://127.0.0.1:1935/live/zb1001_2?txSecret=5c2e1f&txTime=7FFFFFFF", pusher.getPushUrl());
        assertEquals("1", text(R.id.tv_open_live_collect_num));
        assertEquals("2", text(R.id.tv_open_live_like_num));
        // Waits until the peer has heard the anchor's entry and the anchor has shown it, so the
        // viewer count is read only after the join has gone through both ways.
        waitFor(() -> has(heard, "主播阿青") && chat().contains("主播阿青进入了房间"));
        assertEquals("37", text(R.id.tv_open_live_look_num));

        view(R.id.iv_open_live_refresh).performClick();
        assertFalse(pusher.isFrontCamera());
    }

    @Test
    public void job12_missingCameraIsRequestedAndDenialCloses() throws Exception {
        open(false);
        assertEquals(300, shadowOf(live).getLastRequestedPermission().requestCode);
        String[] perms = shadowOf(live).getLastRequestedPermission().requestedPermissions;
        // Only the first result differs between the two calls: granted keeps the screen and denied
        // finishes it. The other three are 0, which is PERMISSION_GRANTED.
        live.onRequestPermissionsResult(300, perms, new int[]{PackageManager.PERMISSION_GRANTED, 0, 0, 0});
        assertFalse(live.isFinishing());
        live.onRequestPermissionsResult(300, perms, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        assertTrue(live.isFinishing());
    }

    @Test
    public void job12_chatReceivedAndSent() throws Exception {
        openJoined();
        List<String> heard = join("1", "小鱼");
        // The first peer posts as another user would, so the text reaches the anchor's list only
        // through the server.
        peers.get(0).emit("broadcast", msg("SendMsg", "2", "2", "主播好"));
        waitFor(() -> chat().contains("小鱼: 主播好"));

        EditText input = view(R.id.edt_input_content);
        input.setText("欢迎欢迎");
        // Sending through the IME action must clear the field; the send image then sends the
        // second text, and the peer must receive both.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("", input.getText().toString());
        input.setText("谢谢关注");
        view(R.id.image_send).performClick();
        waitFor(() -> has(heard, "欢迎欢迎") && has(heard, "谢谢关注") && chat().contains("主播阿青: 谢谢关注"));
        int n = heard.size();
        // A third tap on the now-empty field must send nothing, which the peer's unchanged count
        // after a pause confirms.
        view(R.id.image_send).performClick();
        settle(300);
        assertEquals(n, heard.size());
    }

    @Test
    public void job13_countsOpenTheMemberLists() throws Exception {
        openJoined();
        join("1", "小鱼");
        view(R.id.tv_open_live_look_num).performClick();
        Activity viewers = next(live);
        assertEquals("观众人数", ((TextView) viewers.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> members(viewers).equals(List.of("主播阿青", "小鱼")));
        // Pulling up for more with only two members must load nothing new and keep the list
        // unchanged.
        pullUp(root(viewers), R.id.refresh_layout, R.id.rv_member);
        settle(300);
        assertEquals(List.of("主播阿青", "小鱼"), members(viewers));

        view(R.id.tv_open_live_collect_num).performClick();
        Activity fans = next(live);
        waitFor(() -> members(fans).equals(List.of("超管老王")));
        // The viewer follows the anchor on the server, and the fans list shows the new follower
        // only after an explicit refresh.
        http("apis_v2/lives/addFollow?fuid=2", VIEWER);
        ((SmartRefreshLayout) fans.findViewById(R.id.refresh_layout)).autoRefresh();
        waitFor(() -> members(fans).equals(List.of("小鱼", "超管老王")));

        view(R.id.tv_open_live_like_num).performClick();
        Activity likes = next(live);
        assertEquals("点赞人数", ((TextView) likes.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> members(likes).equals(List.of("超管老王")));
    }

    @Test
    public void job14_muteAndKickFromAChatRow() throws Exception {
        openJoined();
        List<String> fish = join("1", "小鱼");
        List<String> admin = join("3", "超管老王");
        waitFor(() -> chat().contains("小鱼进入了房间"));
        PopupWindow pop = tapRow("小鱼进入了房间");
        assertEquals("小鱼", ((TextView) pop.getContentView().findViewById(R.id.tv_anchor_set_name)).getText().toString());
        pop.getContentView().findViewById(R.id.tv_anchor_set_mute).performClick();
        // The mute must reach a third party, the admin peer, and also add a system row to the
        // anchor's list.
        waitFor(() -> has(admin, "ShutUpUser") && chat().contains("系统提示:小鱼被主播禁言"));
        assertEquals("小鱼已被禁言", ShadowToast.getTextOfLatestToast());

        peers.get(0).emit("broadcast", msg("SendMsg", "2", "2", "我还能说话吗"));
        // The muted peer gets the 409002 return code for its message, and neither the admin nor
        // the anchor sees the text.
        waitFor(() -> has(fish, "409002"));
        settle(300);
        assertFalse(has(admin, "我还能说话吗") || has(chat(), "我还能说话吗"));

        tapRow("小鱼进入了房间").getContentView().findViewById(R.id.tv_anchor_set_kick).performClick();
        waitFor(() -> has(admin, "KickUser") && has(fish, "KickUser"));
        assertEquals("小鱼已被踢出直播间", ShadowToast.getTextOfLatestToast());
        // After the kick the server refuses the viewer's re-entry, with code 403 in the body.
        assertTrue(http("apis_v2/lives/enterRoom?lives_id=1001", VIEWER).contains("\"code\":403"));
    }

    @Test
    public void job15_stopAfterConfirmation() throws Exception {
        openJoined();
        List<String> fish = join("1", "小鱼");
        live.onBackPressed();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(200);
        assertFalse(live.isFinishing());

        String saved = NetUrlUtils.LIVE_STOP;
        // With LIVE_STOP pointed at a refused address the stop request fails, and the screen must
        // stay open and show the network toast; the field is restored before any later call uses
        // it.
        NetUrlUtils.LIVE_STOP = refusedUrl();
        live.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("网络异常，请稍后再试"));
        NetUrlUtils.LIVE_STOP = saved;
        assertFalse(live.isFinishing());

        view(R.id.iv_back).performClick();
        // Each back press shows a new dialog rather than reusing the cancelled one.
        assertNotSame(alert, ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> live.isFinishing());
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        waitFor(() -> has(fish, "CloseLive"));
        assertTrue(http("apis_v2/lives/enterRoom?lives_id=1001", VIEWER).contains("\"code\":409"));
        TXLivePusher pusher = (TXLivePusher) field(live, "mLivePusher");
        // Destroying the activity must detach the preview from the pusher and close the chat
        // socket, which the peer hears as a disconnect.
        ctl.pause().stop().destroy();
        assertNull(pusher.getPreviewView());
        waitFor(() -> has(fish, "disconnect"));
    }

    @Test
    public void job15_adminForcesTheStop() throws Exception {
        openJoined();
        // A stop made with the admin token from outside must finish the anchor's screen with the
        // forced-stop toast.
        http("apis_v2/lives/stopRoom?anchor_id=2&stream=zb1001_2&second=1", ADMIN);
        waitFor(() -> live.isFinishing());
        assertEquals("您被超管强制下播了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rules_disposeBroadCastMessage() throws Exception {
        openJoined();
        int rows = chat().size();
        JSONObject user = new JSONObject().put("id", "1").put("user_nickname", "小鱼");
        JSONObject gift = new JSONObject().put("gift_id", "1").put("gift_name", "玫瑰").put("avatar", "upload/avatar/1.png");
        // Sixteen inputs: regular bodies of several kinds, counter updates carried in ct, and four
        // malformed ones (an empty string, an array whose item is not JSON, a body with no method,
        // and a gift whose ct is not an object).
        String[] in = {msg("SendMsg", "2", "2", "大家好"), msg("SendMsg", "0", "0", user), msg("SystemNot", "0", "2", "欢迎来到直播间"),
                msg("ShutUpUser", "1", "4", "小鱼被主播禁言"), msg("ShutUpUser", "2", "4", "不显示"), msg("SendGift", "0", "1", gift),
                msg("SendRedEnvelopes", "81", "2", "恭喜发财"), msg("SendRedEnvelopes", "80", "1", "{}"), msg("KickUser", "2", "4", "踢"),
                msg("GuanZhu", null, null, "5"), msg("like", null, null, "9"), msg("light", "2", "0", "13"), "", "[\"no json\"]",
                msg(null, "0", "0", "x"), msg("SendGift", "0", "1", "坏的")};
        // Strings that start with "{" are wrapped in a JSONArray, the shape the socket delivers;
        // the empty string and the array string are passed bare.
        for (String m : in) live.onBroadCastingListener(m.startsWith("{") ? new JSONArray().put(m) : m);
        waitFor(() -> chat().size() == rows + 7);
        assertEquals(List.of("小鱼: 大家好", "小鱼进入了房间", "系统消息：欢迎来到直播间", "系统提示:小鱼被主播禁言", "小鱼:送了一个玫瑰",
                "小鱼：恭喜发财"), chat().subList(rows, rows + 6));
        assertEquals(1, ((ViewGroup) view(R.id.galt_little_gift)).getChildCount());
        // GuanZhu and like carry new totals in ct, and those totals replace the collect and like
        // counters outright: 5 and 9.
        assertEquals("38", text(R.id.tv_open_live_look_num));
        assertEquals("5", text(R.id.tv_open_live_collect_num));
        assertEquals("9", text(R.id.tv_open_live_like_num));

        // Two arguments in one call: a disconnect body and an action-1 body. Both lower the viewer
        // count, from 38 to 36, so every argument is handled and not only the first; neither one
        // finishes the screen.
        live.onBroadCastingListener(new JSONArray().put(msg("disconnect", "1", "0", user)), new JSONArray().put(msg("SendMsg", "1", "0", user)));
        waitFor(() -> text(R.id.tv_open_live_look_num).equals("36"));
        assertFalse(live.isFinishing());
    }

    @Test
    public void rules_viewerListPaging() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MemberListActivity2.class).putExtra("type", 1);
        // An unknown stream shows the server's error toast and an empty list, and the list can
        // still be refreshed afterwards.
        Activity bad = Robolectric.buildActivity(MemberListActivity2.class, new Intent(i).putExtra("stream", "zb404")).setup().get();
        waitFor(() -> "直播间不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), members(bad));
        assertTrue(((SmartRefreshLayout) bad.findViewById(R.id.refresh_layout)).autoRefresh());
        String saved = NetUrlUtils.MSG_LIST2;
        // A refused list URL must give the network toast; the URL is restored right after, so the
        // following activities reach the server.
        NetUrlUtils.MSG_LIST2 = refusedUrl();
        Activity down = Robolectric.buildActivity(MemberListActivity2.class, new Intent(i).putExtra("stream", "zb1001_2")).setup().get();
        waitFor(() -> ShadowToast.showedToast("网络异常，请稍后再试"));
        NetUrlUtils.MSG_LIST2 = saved;
        assertTrue(((SmartRefreshLayout) down.findViewById(R.id.refresh_layout)).autoRefresh());

        // putExtra here changes i itself, unlike the copies made above, so i now carries the real
        // stream.
        Activity a = Robolectric.buildActivity(MemberListActivity2.class, i.putExtra("stream", "zb1001_2")).setup().get();
        settle(300);
        // Empty because no client has joined the room yet in this test.
        assertEquals(List.of(), members(a));
        join("1", "小鱼");
        pullUp(root(a), R.id.refresh_layout, R.id.rv_member);
        waitFor(() -> members(a).equals(List.of("小鱼")));
        join("3", "超管老王");
        // After a second join, load-more adds nothing; only the full refresh below shows both
        // members.
        pullUp(root(a), R.id.refresh_layout, R.id.rv_member);
        settle(300);
        assertEquals(List.of("小鱼"), members(a));
        ((SmartRefreshLayout) a.findViewById(R.id.refresh_layout)).autoRefresh();
        waitFor(() -> members(a).equals(List.of("小鱼", "超管老王")));
    }
}

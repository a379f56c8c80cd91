/*
 * Robolectric tests for the viewer's live screen, which the base class opens. Socket broadcast
 * arrays are fed straight into the fragment's onBroadCastingListener through hear. The chat list,
 * viewer count and gift bar are then read back as their adapters and views bind them. One test
 * adds a real socket.io client and the server's HTTP api to kick and mute the viewer, and the gift
 * test checks the balance on the server afterwards. The last test drives LiveChatMessageAdapter
 * alone on a bare Activity to check the text and colour of each row.
 */
package com.evnozo.zhongben;

import static com.evnozo.zhongben.LiveTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evnozo.commoncore.utils.JSONUtils;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.bean.socket.SendMessageUtils;
import com.evnozo.zhongben.ui.adapter.LiveChatMessageAdapter;
import com.evnozo.zhongben.ui.bean.AdminManagerBean;
import com.evnozo.zhongben.ui.bean.SocketResponseHeaderBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the viewer's jobs rest on: GiftPopup paging, selection and balance; broadcast handling; chat rows. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRulesTest extends ViewerScreen {

    /**
     * Pairs the arguments as key, value, key, value, so ct("id", "3") gives {"id":"3"} and every
     * value stays a string; an odd count throws at kv[i + 1].
     */
    static JSONObject ct(String... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    /** One socket event argument as the client hands it over: an array of header texts. */
    static JSONArray arg(String... headers) {
        // Each header text becomes one element, so a single call delivers several events in one
        // argument, as the seven headers in the second broadcast of the first test do.
        JSONArray a = new JSONArray();
        for (String h : headers) a.put(h);
        return a;
    }

    /**
     * The looper is idled after the call so that anything the handling posts to the main thread
     * has run before the assertions read the views.
     */
    void hear(Object... args) {
        frag().onBroadCastingListener(args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> chat() {
        return rows(view(R.id.rlv_chat_info));
    }

    String viewers() {
        return text(view(R.id.llyt_root), R.id.tv_other_info);
    }

    @Test
    public void broadcastKindsShowRowsCountsAndGiftBar() throws Exception {
        // open returns only once the viewer's own entry row is in the chat, so that row is always
        // the first in the expected list.
        open();
        assertEquals("1", viewers());
        // The two headers are a chat line and an entry, both from the default sender uid 3, and
        // the entry raises the count from 1 to 2.
        hear(arg(header("SendMsg", "2", "2", "来了"), header("SendMsg", "0", "0", ct("id", "3", "user_nickname", "超管老王"))));
        assertEquals("2", viewers());
        // Seven events in one argument: disconnect for id 3 takes the count back to 1, and
        // disconnect and light add no chat row, so seven headers yield five new rows.
        hear(arg(header("disconnect", "1", "0", ct("id", "3")), header("SystemNot", "0", "2", "公告"),
                header("SendGift", "0", "1", ct("gift_id", "2", "gift_name", "棒棒糖", "gift_thumb", "", "avatar", "")),
                header("SendRedEnvelopes", "81", "2", "抢到了红包"), header("SendRedEnvelopes", "80", "1", ct("red_envelopes_id", "7")),
                header("ShutUpUser", "1", "4", "小鱼被主播禁言"),
                header("light", "2", "0", "13")));
        assertEquals("1", viewers());
        assertEquals(List.of("小鱼进入了房间", "超管老王: 来了", "超管老王进入了房间", "系统消息：公告", "超管老王:送了一个棒棒糖",
                "超管老王：抢到了红包", "主播发送了一个红包", "系统提示:小鱼被主播禁言"), chat());
        // texts joins the bar's text views with no separator, so the name, the gift line and the
        // bar count "x1" read as one string.
        assertEquals("超管老王送了棒棒糖x1", texts(view(R.id.galt_little_gift)));

        // kicked for real: the viewer's own screen shows the anchor's KickUser and its next comment is refused
        other();
        // The mute is set with the anchor's token before the admin's client sends the kick
        // message.
        api("lives/shutUp?anchor_id=2&user_id=1&second=60&type=1", ANCHOR);
        other.emit("broadcast", SendMessageUtils.sendKickUserMsg("1", "小鱼"));
        waitFor(() -> chat().contains("小鱼被主播踢出直播间"));
        ((EditText) view(R.id.edt_input_content)).setText("还能说吗");
        view(R.id.image_send).performClick();
        waitFor(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        // The refused comment must not be added as the viewer's own row.
        assertFalse(chat().contains("小鱼: 还能说吗"));
    }

    @Test
    public void mutedRetcodeAndBadPayloadsAndStopplayIgnoredCloseEnds() throws Exception {
        open();
        // The later assertion compares against this snapshot, proving that none of the inputs in
        // between added a row.
        List<String> before = chat();
        // The muted retcode sits on the first header only, yet the SystemNot header after it in
        // the same argument adds no row either, so handling of that argument stops at the refusal.
        hear(arg(new JSONObject(header("SendMsg", "2", "2", "被禁言的话")).put("retcode", "409002").toString(),
                header("SystemNot", "0", "2", "之后的")));
        assertEquals(screen.getString(R.string.text_limit_talk), ShadowToast.getTextOfLatestToast());
        // Empty text, a bare "stopplay" array, an empty array, non-JSON text, a header without
        // msg, an empty msg and a non-numeric red envelope id must all leave the chat unchanged
        // and the screen open.
        hear("", new JSONArray().put("stopplay"), "[]", "xyz", arg("{\"retcode\":\"000000\"}"),
                arg("{\"retcode\":\"000000\",\"msg\":[]}"), arg(header("SendRedEnvelopes", "80", "1", ct("red_envelopes_id", "abc"))));
        assertEquals(before, chat());
        assertFalse(screen.isFinishing());
        // A gift whose ct is plain text rather than an object still adds exactly one row.
        hear(arg(header("SendGift", "0", "1", "坏的")));
        assertEquals(before.size() + 1, chat().size());
        hear(arg(header("CloseLive", "1", "1", "直播已结束")));
        assertTrue(screen.isFinishing());
        assertEquals("直播已结束，请观看其他直播", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsAndBroadcastsBeforeTheRoomThenNetworkFailureEnds() throws Exception {
        // The enter-room URL is a static field, so it is swapped for one that fails and restored
        // in finally; otherwise the refused URL would carry into later tests.
        String saved = NetUrlUtils.LIVE_ENTER_ROOM;
        NetUrlUtils.LIVE_ENTER_ROOM = refusedUrl();
        try {
            start();
            // love_layout is tapped twice; each tap is followed by a looper idle so posted work
            // runs before the room data has arrived.
            for (int id : new int[]{R.id.love_layout, R.id.love_layout, R.id.iv_live_gift, R.id.iv_live_like, R.id.rlyt_guanzhu}) {
                view(id).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            hear(arg(header("light", "2", "0", "13")));
            // The failed enter-room request is what finishes the screen, after the taps and the
            // light broadcast have gone through without it.
            waitFor(screen::isFinishing);
            assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        } finally {
            NetUrlUtils.LIVE_ENTER_ROOM = saved;
        }
    }

    /**
     * Each dot is reduced to the resource id its v_dot background was loaded from, so page one
     * shown reads as [dot_selected, dot_normal].
     */
    List<Integer> dots(View pop) {
        ViewGroup dots = pop.findViewById(R.id.ll_dot);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < dots.getChildCount(); i++) out.add(resId(dots.getChildAt(i).findViewById(R.id.v_dot).getBackground()));
        return out;
    }

    /**
     * The check covers the cells of both pages, so a cell left highlighted on the other page would
     * show up as a second entry.
     */
    List<String> selected(View pop) {
        List<String> out = new ArrayList<>();
        for (RecyclerView.ViewHolder h : giftCells(pop))
            if (resId(h.itemView.getBackground()) == R.color.viewer_selected) out.add(texts(h.itemView));
        return out;
    }

    /**
     * The click alone is not enough, because the balance text changes later; the wait ends once
     * tv_live_balance reads the expected text.
     */
    void send(View pop, String balance) {
        pop.findViewById(R.id.tv_live_gift_send).performClick();
        waitFor(() -> text(pop, R.id.tv_live_balance).equals(balance));
    }

    @Test
    public void giftPopupPagesSelectsAcrossPagesAndChecksBalance() throws Exception {
        open();
        view(R.id.iv_live_gift).performClick();
        View pop = popup();
        // Ten cells over the two pages that giftCells waits for.
        assertEquals(10, giftCells(pop).size());
        assertEquals(List.of(R.drawable.dot_selected, R.drawable.dot_normal), dots(pop));
        ((ViewPager) pop.findViewById(R.id.vp_live_gift)).setCurrentItem(1);
        assertEquals(List.of(R.drawable.dot_normal, R.drawable.dot_selected), dots(pop));

        pop.findViewById(R.id.tv_live_gift_send).performClick();
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());
        // Tapping 玫瑰 and then 游艇, which is on another page here, leaves only 游艇 selected, so the
        // selection is single across pages.
        tapGift(pop, "玫瑰");
        tapGift(pop, "游艇");
        assertEquals(List.of("游艇299播币"), selected(pop));
        tapGift(pop, "玫瑰");
        assertEquals(List.of("玫瑰1播币"), selected(pop));
        // 玫瑰 costs 1 and the balance falls to 299, so the viewer starts with 300; 游艇 at 299 then
        // brings it to exactly 0.
        send(pop, "播币：299");
        tapGift(pop, "游艇");
        send(pop, "播币：0");

        // With a balance of 0, sending 火箭 opens a dialog rather than sending.
        tapGift(pop, "火箭");
        pop.findViewById(R.id.tv_live_gift_send).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_negative).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        // Backing out of the dialog sends nothing to the page callback, leaves the screen open and
        // keeps the balance on the server at 0.
        assertTrue(page.isEmpty());
        assertEquals("0", api("lives/enterRoom?lives_id=1001", VIEWER).getString("lives_money"));
    }

    @Test
    public void chatRowsForAdminAndPlainSenders() throws Exception {
        // No live screen is needed here: the adapter is built on a bare Activity, and only id 3 is
        // listed as an admin.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        LiveChatMessageAdapter a = new LiveChatMessageAdapter(act, false);
        AdminManagerBean admin = new AdminManagerBean();
        admin.setId(3);
        a.setAdminManagerBeanList(List.of(admin));
        // The six rows are three from the admin uid 3 and then three from 小鱼 uid 1, each group
        // being a message with heart 0, one with heart 1 and an entry (action 0).
        String[] h = {header(body("SendMsg", "2", "2", "大家好").put("heart", "0")),
                header(body("SendMsg", "2", "2", "大家好").put("heart", "1")),
                header(body("SendMsg", "0", "0", ct("id", "3", "user_nickname", "超管老王"))),
                header(body("SendMsg", "2", "2", "你好").put("heart", "0").put("uid", "1").put("uname", "小鱼")),
                header(body("SendMsg", "2", "2", "你好").put("heart", "1").put("uid", "1").put("uname", "小鱼")),
                header(body("SendMsg", "0", "0", ct("id", "1", "user_nickname", "小鱼")))};
        // The header texts are joined into one JSON array text so that JSONUtils parses them into
        // one bean per header, in order.
        a.refreshList(JSONUtils.jsonString2Beans("[" + String.join(",", h) + "]", SocketResponseHeaderBean.class));
        FrameLayout parent = new FrameLayout(act);
        List<String> texts = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // The adapter is used raw because row takes an Adapter of plain ViewHolders.
            TextView tv = row((RecyclerView.Adapter) a, parent, i).itemView.findViewById(R.id.tv_message_content);
            texts.add(tv.getText().toString());
            ForegroundColorSpan[] spans = tv.getText() instanceof Spanned
                    ? ((Spanned) tv.getText()).getSpans(0, tv.length(), ForegroundColorSpan.class) : new ForegroundColorSpan[0];
            // The colour is taken from the first ForegroundColorSpan when the text has one, and
            // otherwise from the TextView's own text colour.
            colors.add(spans.length > 0 ? spans[0].getForegroundColor() : tv.getCurrentTextColor());
        }
        // Admin rows join name and text with ":" and no space, a plain message joins them with ":
        // ", and heart messages join them with nothing.
        assertEquals(List.of("超管老王:大家好", "超管老王大家好", "超管老王进入了房间", "小鱼: 你好", "小鱼你好", "小鱼进入了房间"), texts);
        int gold = 0xFFFFD700, purple = Color.parseColor("#D59CFF");
        // Every admin row is gold, whatever its kind; for a plain sender only the heart 0 message
        // is white, and the heart and entry rows are purple.
        assertEquals(List.of(gold, gold, gold, Color.WHITE, purple, purple), colors);
    }
}

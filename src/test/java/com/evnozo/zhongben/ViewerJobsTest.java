/*
 * Robolectric tests of a viewer in live room 1001, using helpers inherited from ViewerScreen: open
 * shows the room screen as the viewer, and other joins a second client that can emit socket events
 * and disconnect. Each test works the UI, then checks both the views and the server state, through
 * api with the VIEWER, ANCHOR or ADMIN token and through heardBy for the socket events a named
 * user sent. Chat, likes, follows, gifts and goods all run against the same reseeded room whose
 * stream is zb1001_2.
 */
package com.evnozo.zhongben;

import static com.evnozo.zhongben.LiveTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnozo.zhongben.config.SystemDir;
import com.evnozo.zhongben.ui.activity.LiveHomePageActivity;
import com.evnozo.zhongben.ui.fragment.LookLiveFragment;
import com.tencent.rtmp.TXLivePlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Viewer jobs 1, 3-9 of the GUIDE, started as the page starts them, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest extends ViewerScreen {
    /**
     * Base64 image data, written twice as gift animation frames in the frame test.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    @Test
    public void lookLiveEntersRoomPlaysAndJoinsChat() throws Exception {
        // The second client joins before the screen opens, so the viewer count of 2 is checked
        // right after open without waiting.
        other();
        open();
        assertEquals("1001", screen.getIntent().getStringExtra(LookLiveFragment.USER_ID));
        assertEquals("主播阿青", text(screen.getWindow().getDecorView(), R.id.tv_user_nickname));
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.tv_other_info));
        assertEquals(View.VISIBLE, view(R.id.rlyt_guanzhu).getVisibility());
        assertEquals(R.mipmap.ic_live_like, resId(((ImageView) view(R.id.iv_live_like)).getDrawable()));
        // Reflection reads the private mLivePlayer to check the play URL built from the room's
        // stream name zb1001_2.
        java.lang.reflect.Field f = LookLiveFragment.class.getDeclaredField("mLivePlayer");
        f.setAccessible(true);
        assertEquals("rtmp://127.0.0.1:1935/live/zb1001_2", ((TXLivePlayer) f.get(frag())).getPlayUrl());
        // Joining the chat sends exactly one SendMsg from the signed-in viewer 小鱼.
        waitFor(() -> heardBy("SendMsg", "小鱼").size() == 1);
        assertEquals(2, api("lives/getUserList?stream=zb1001_2", ANCHOR).getInt("nums"));
    }

    @Test
    public void chatSendsReceivesCountsMutesAndCloses() throws Exception {
        open();
        other();
        waitFor(() -> rows(view(R.id.rlv_chat_info)).contains("超管老王进入了房间"));
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.tv_other_info));
        EditText edt = (EditText) view(R.id.edt_input_content);
        // Blank input must send nothing: the list checked below holds only 你好 and 再见.
        edt.setText("  ");
        view(R.id.image_send).performClick();
        edt.setText("你好");
        view(R.id.image_send).performClick();
        assertEquals("", edt.getText().toString());
        edt.setText("再见");
        // The keyboard's send action sends just like the send button.
        edt.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> heardBy("SendMsg", "小鱼").size() == 2);
        assertEquals(List.of("你好", "再见"), heardBy("SendMsg", "小鱼"));

        other.emit("broadcast", header("SendMsg", "2", "2", "大家好"));
        other.emit("broadcast", header("SystemNot", "0", "2", "今晚有抽奖"));
        waitFor(() -> rows(view(R.id.rlv_chat_info)).contains("系统消息：今晚有抽奖"));
        // Messages from others show the name with no separator, own messages use ": ", and system
        // notices get the 系统消息： prefix, all in arrival order.
        assertEquals(List.of("小鱼进入了房间", "超管老王进入了房间", "小鱼: 你好", "小鱼: 再见", "超管老王大家好", "系统消息：今晚有抽奖"),
                rows(view(R.id.rlv_chat_info)));
        // When the second client leaves, the viewer count falls from 2 to 1.
        other.disconnect();
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tv_other_info).equals("1"));

        // The anchor mutes user 1 for 60 seconds, so the next send is refused with a toast.
        api("lives/shutUp?anchor_id=2&user_id=1&second=60&type=0", ANCHOR);
        edt.setText("还在吗");
        view(R.id.image_send).performClick();
        waitFor(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));

        // When the admin stops the room, the screen finishes and tells the viewer the live has
        // ended.
        api("lives/stopRoom?stream=zb1001_2&anchor_id=2", ADMIN);
        waitFor(screen::isFinishing);
        assertEquals("直播已结束，请观看其他直播", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doubleTapLikesOnceAndTapsLight() throws Exception {
        open();
        other();
        // The single tap and the later pair of quick taps are 400 ms apart so they are not read as
        // one gesture; the double tap leads to one like event.
        view(R.id.love_layout).performClick();
        settle(400);
        view(R.id.love_layout).performClick();
        view(R.id.love_layout).performClick();
        waitFor(() -> heardBy("light", "小鱼").contains("15") && heardBy("like", "小鱼").contains("2"));
        waitFor(() -> resId(((ImageView) view(R.id.iv_live_like)).getDrawable()) == R.mipmap.icon_has_attention);
        // Once liked, tapping the like icon again shows no toast and sends no second like event.
        int toasts = ShadowToast.shownToastCount();
        view(R.id.iv_live_like).performClick();
        settle(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, heardBy("like", "小鱼").size());
    }

    /**
     * Reads the anchor's follower count from the room data with the anchor token.
     */
    int fans() throws Exception {
        return api("lives/enterRoom?lives_id=1001", ANCHOR).getInt("follow_num");
    }

    @Test
    public void followFromHeaderUnfollowFromCard() throws Exception {
        open();
        // Following from the header hides the follow button and raises the fan count from 1 to 2.
        view(R.id.rlyt_guanzhu).performClick();
        waitFor(() -> view(R.id.rlyt_guanzhu).getVisibility() == View.GONE);
        assertEquals(2, fans());
        view(R.id.civ_user_photo).performClick();
        View card = popup();
        assertEquals("已关注", text(card, R.id.tv_info_follow));
        assertEquals("粉丝 2    观看 37", text(card, R.id.tv_info_count));
        // Unfollowing from the card shows the header button again, resets the label and takes the
        // count back to 1.
        card.findViewById(R.id.tv_info_follow).performClick();
        waitFor(() -> view(R.id.rlyt_guanzhu).getVisibility() == View.VISIBLE);
        assertEquals("关注", text(card, R.id.tv_info_follow));
        assertEquals(1, fans());
    }

    @Test
    public void anchorCardOpensHomePage() throws Exception {
        open();
        view(R.id.civ_user_photo).performClick();
        View card = popup();
        assertEquals("主播阿青", text(card, R.id.tv_info_name));
        assertEquals("粉丝 1    观看 37", text(card, R.id.tv_info_count));
        // The home-page button starts LiveHomePageActivity; the captured intent is built to check
        // that it shows the anchor's name.
        card.findViewById(R.id.tv_info_home_page).performClick();
        Intent i = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveHomePageActivity.class.getName(), i.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(LiveHomePageActivity.class, i).setup().get();
        assertEquals("主播阿青", text(home.getWindow().getDecorView(), R.id.tv_home_name));
    }

    @Test
    public void giftsSpendBalanceShowOnEveryClientThenRecharge() throws Exception {
        open();
        other();
        view(R.id.iv_live_gift).performClick();
        View pop = popup();
        assertEquals("播币：300", text(pop, R.id.tv_live_balance));
        // The yacht takes 299 coins, so the balance goes from 300 to 1 on screen and on the
        // server, and the gift shows in chat and in the gift banner.
        tapGift(pop, "游艇");
        pop.findViewById(R.id.tv_live_gift_send).performClick();
        waitFor(() -> rows(view(R.id.rlv_chat_info)).contains("小鱼:送了一个游艇"));
        assertEquals("播币：1", text(pop, R.id.tv_live_balance));
        assertEquals("游艇", new JSONObject(heardBy("SendGift", "小鱼").get(0)).getString("gift_name"));
        assertEquals("小鱼送了游艇x1", texts(view(R.id.galt_little_gift)));
        assertEquals("1", api("lives/enterRoom?lives_id=1001", VIEWER).getString("lives_money"));

        // A rose spends the last coin; at 0 the popup shows its recharge button.
        tapGift(pop, "玫瑰");
        pop.findViewById(R.id.tv_live_gift_send).performClick();
        waitFor(() -> "播币：0".equals(text(pop, R.id.tv_live_balance)));
        assertEquals(View.VISIBLE, pop.findViewById(R.id.tv_live_pay).getVisibility());
        // Recharging from the gift popup finishes the room screen.
        pop.findViewById(R.id.tv_live_pay).performClick();
        assertEquals("[[1,2]]", page.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void giftFramesPlayAndShortOfCoinsCallsPage() throws Exception {
        // Two frame images are written into the rocket icon directory so the frame animation has
        // files to play.
        File icons = new File(SystemDir.DIR_GIFT_FILE, "rocket/icon");
        icons.mkdirs();
        for (String n : new String[]{"1.png", "2.png"}) Files.write(new File(icons, n).toPath(), Base64.getDecoder().decode(PNG));
        open();
        other();
        // The admin buys gift 10 through the API to get a gift token, which the second client then
        // broadcasts as a SendGift event.
        String token = api("lives/sendGift?gift_id=10&stream=zb1001_2&anchor_id=2&number=1", ADMIN).getString("gift_token");
        other.emit("broadcast", header("SendGift", "0", "1", token));
        View frames = view(R.id.frame_animation);
        waitFor(() -> frames.getVisibility() == View.VISIBLE);
        assertEquals("超管老王送了火箭x1", texts(view(R.id.galt_little_gift)));
        // Advancing the main looper by 300 ms ends the frame animation and hides the frame view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.INVISIBLE, frames.getVisibility());

        view(R.id.iv_live_gift).performClick();
        View pop = popup();
        tapGift(pop, "火箭");
        // The rocket costs more than the 300 coins, so a dialog asks the viewer to recharge; its
        // positive button finishes the screen and the server balance stays at 300.
        pop.findViewById(R.id.tv_live_gift_send).performClick();
        assertEquals("播币不足，快去充值", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        assertEquals("[[1,2]]", page.toString());
        assertTrue(screen.isFinishing());
        assertEquals("300", api("lives/enterRoom?lives_id=1001", VIEWER).getString("lives_money"));
    }

    @Test
    public void goodsPopupListsRoomGoods() throws Exception {
        open();
        view(R.id.iv_live_shopping).performClick();
        View pop = popup();
        // The goods list loads asynchronously, so the test waits for all 3 items before reading
        // the rows and checking that the no-goods hint is hidden.
        waitFor(() -> ((RecyclerView) pop.findViewById(R.id.rlv_goods)).getAdapter().getItemCount() == 3);
        assertEquals(List.of("手工花茶礼盒¥59.00", "蓝牙耳机¥129.00", "保温杯¥39.90"), rows(pop.findViewById(R.id.rlv_goods)));
        assertEquals(View.GONE, pop.findViewById(R.id.tv_no_goods).getVisibility());
    }
}

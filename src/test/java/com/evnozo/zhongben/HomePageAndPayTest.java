/*
 * Robolectric tests drive the anchor's home page, the recharge page and the avatar picker against
 * the local server, which setUp reseeds before each test. home builds the page from the enterRoom
 * room data with a swapped user_id, and page, text and count read views out of the fragments it
 * hosts. waitFor and settle run the main looper, because HTTP replies arrive on other threads. The
 * pay tests sign in as the viewer and open the page with a balance of 300. They pick an amount and
 * a button in the payment popup, then check the order handed to PayTask or the request sent
 * through a proxy around the application's IWXAPI.
 */
package com.evnozo.zhongben;

import static com.evnozo.zhongben.AnchorJobsTest.*;
import static com.evnozo.zhongben.LiveTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.jzvd.JzvdStd;

import com.alipay.sdk.app.PayTask;
import com.evnozo.commoncore.utils.JSONUtils;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.ui.activity.LiveHomePageActivity;
import com.evnozo.zhongben.ui.activity.PayMoneyActivity;
import com.evnozo.zhongben.ui.activity.PlayVideoActivity;
import com.evnozo.zhongben.ui.activity.SelectAvatarActivity;
import com.evnozo.zhongben.ui.bean.LiveHomePageBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageAndPayTest {
    private static final String VIDEO_FRAME = "?vframe/jpg/offset/1/h/180";

    @Before
    public void setUp() {
        // Reseeding before every test gives each one the same data, so counts such as the 12
        // photos of user 2 hold whatever ran before.
        server();
    }

    @After
    public void tearDown() {
        // Drains work still queued on the main looper so a callback from this test cannot run
        // inside the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The anchor's home page as the viewer's card opens it, with the room model of LIVE_ENTER_ROOM (user_id changed for other users). */
    private LiveHomePageActivity home(int userId) throws Exception {
        // The room model is fetched with the VIEWER token and only user_id is overwritten, so one
        // room payload opens the home page of any user; the empty and error test passes 3 and 99.
        JSONObject data = new JSONObject(http("apis_v2/lives/enterRoom?lives_id=1001", VIEWER)).getJSONObject("data").put("user_id", userId);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveHomePageActivity.class)
                .putExtra("model", JSONUtils.jsonString2Bean(data.toString(), LiveHomePageBean.class));
        // setup() runs the activity through create, start and resume, so the page sends its first
        // album request here.
        return Robolectric.buildActivity(LiveHomePageActivity.class, i).setup().get();
    }

    /**
     * The index follows the fragment manager's order: 0 is the photo tab and 1 the video tab,
     * whose view can still be null right after its tab is tapped.
     */
    private static View page(FragmentActivity a, int index) {
        Fragment f = a.getSupportFragmentManager().getFragments().get(index);
        return f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(View root) {
        return rowViews(root, R.id.rlv_layout).size();
    }

    @Test
    public void job10and11_homePagePhotosAndVideos() throws Exception {
        LiveHomePageActivity a = home(2);
        assertEquals("主播阿青的主页", text(root(a), R.id.tv_title));
        View photos = page(a, 0);
        // The first page shows 10 rows while the header already reports the total of 12, so the
        // header comes from a total and not from the rows loaded.
        waitFor(() -> text(photos, R.id.tv_live_num).equals("全部（12）") && count(photos) == 10);
        assertEquals(View.GONE, photos.findViewById(R.id.llyt_no_data).getVisibility());
        // The first pull-up loads the last 2 photos (10 + 2 = 12); the second finds nothing more,
        // and after 300 ms the count must still be 12 with nothing duplicated.
        pullUp(photos, R.id.srf_layout, R.id.rlv_layout);
        waitFor(() -> count(photos) == 12);
        pullUp(photos, R.id.srf_layout, R.id.rlv_layout);
        settle(300);
        assertEquals(12, count(photos));
        ((SmartRefreshLayout) photos.findViewById(R.id.srf_layout)).autoRefresh();
        // A pull-down refresh drops the loaded rows and starts again from the first page of 10.
        waitFor(() -> count(photos) == 10);

        // Tapping row index 3 opens the preview with all 10 loaded URLs and index 3; the file name
        // 2_4.jpg shows the album files are numbered from 1.
        rowViews(photos, R.id.rlv_layout).get(3).findViewById(R.id.iv_photo).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(NetUrlUtils.IMAGE_BASE_URL + "upload/album/2_4.jpg", preview.getStringArrayListExtra("images").get(3));
        assertEquals(10, preview.getStringArrayListExtra("images").size());
        assertEquals(3, preview.getIntExtra("index", -1));

        a.findViewById(R.id.tv_tab_video).performClick();
        // The null check is needed because the video fragment's view appears only after the tab
        // switch is processed.
        waitFor(() -> page(a, 1) != null && text(page(a, 1), R.id.tv_live_num).equals("全部（2）") && count(page(a, 1)) == 2);
        rowViews(page(a, 1), R.id.rlv_layout).get(1).findViewById(R.id.iv_photo).performClick();
        String url = NetUrlUtils.IMAGE_BASE_URL + "upload/video/2_2.mp4";
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(url, play.getStringExtra("videoPath"));

        // The captured intent is started for real, to check that the player received the same URL
        // and left its idle state.
        JzvdStd video = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get().findViewById(R.id.video);
        assertEquals(url, video.jzDataSource.getCurrentUrl().toString());
        assertNotEquals(JzvdStd.STATE_IDLE, video.state);
    }

    @Test
    public void rules_homePageEmptyAndError() throws Exception {
        // User 3 has no photos, so the empty view shows and the header reads zero.
        View empty = page(home(3), 0);
        waitFor(() -> empty.findViewById(R.id.llyt_no_data).getVisibility() == View.VISIBLE);
        assertEquals("全部（0）", text(empty, R.id.tv_live_num));
        assertEquals(0, count(empty));

        // For user 99 the page shows the same empty state as for a user with no photos.
        View error = page(home(99), 0);
        waitFor(() -> error.findViewById(R.id.llyt_no_data).getVisibility() == View.VISIBLE);
        assertEquals("全部（0）", text(error, R.id.tv_live_num));
    }

    /**
     * Signs in as user 1 with the viewer token and passes "300" as the balance the page shows; the
     * test waits until all 6 price rows have loaded from the server.
     */
    private PayMoneyActivity pay() {
        signIn("1", "小鱼", VIEWER);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayMoneyActivity.class).putExtra("money", "300");
        PayMoneyActivity a = Robolectric.buildActivity(PayMoneyActivity.class, i).setup().get();
        waitFor(() -> rows(root(a), R.id.rlv_layout, R.id.tv_money).size() == 6);
        return a;
    }

    /**
     * tv_submit opens the payment popup, found as the application's latest popup window, and the
     * given button inside it is then clicked.
     */
    private static void choose(Activity a, int button) {
        a.findViewById(R.id.tv_submit).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(button).performClick();
    }

    @Test
    public void job16_rechargeWithAlipayAndWeChat() throws Exception {
        PayMoneyActivity a = pay();
        assertEquals("300", text(root(a), R.id.tv_balance));
        assertEquals(List.of("¥6", "¥30", "¥68", "¥128", "¥328", "¥648"), rows(root(a), R.id.rlv_layout, R.id.tv_money));
        assertEquals("300", rows(root(a), R.id.rlv_layout, R.id.tv_top).get(1));
        // Selects the second row, ¥30.
        rowViews(root(a), R.id.rlv_layout).get(1).performClick();

        // The comparison below uses reference inequality, so any newly built order string counts
        // as a new order, even one with the same text.
        String before = PayTask.getLastOrderInfo();
        choose(a, R.id.tv_pay_alipay);
        waitFor(() -> PayTask.getLastOrderInfo() != before);
        // total_amount is 30, the amount of the ¥30 row selected above.
        assertEquals("30", new JSONObject(PayTask.getLastOrderInfo()).getString("total_amount"));
        settle(200);
        assertFalse(a.isFinishing());

        // Each sendReq call adds two entries: the request, then the value the real API returned.
        List<Object> sent = new ArrayList<>();
        MyApplication app = (MyApplication) a.getApplication();
        IWXAPI real = app.getWeiChartApi();
        // Replaces the private mWeiChartApi with a dynamic proxy that forwards every call to the
        // real API, so sendReq calls reaching the application's field are recorded.
        Field f = MyApplication.class.getDeclaredField("mWeiChartApi");
        f.setAccessible(true);
        f.set(app, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            Object r = m.invoke(real, args);
            if (m.getName().equals("sendReq")) sent.add(args[0]);
            if (m.getName().equals("sendReq")) sent.add(r);
            return r;
        }));
        // Selects the last row, ¥648, before choosing WeChat.
        rowViews(root(a), R.id.rlv_layout).get(5).performClick();
        choose(a, R.id.tv_pay_wechat);
        // Two entries mean exactly one sendReq call.
        waitFor(() -> sent.size() == 2);
        PayReq req = (PayReq) sent.get(0);
        assertEquals(MyApplication.WX_APP_ID, req.appId);
        assertEquals("1900000109", req.partnerId);
        assertTrue(req.prepayId.startsWith("wxZB"));
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(32, req.sign.length());
        // The forwarded sendReq call returned false.
        assertEquals(false, sent.get(1));
    }

    @Test
    public void rules_payNeedsAnAmount() {
        PayMoneyActivity a = pay();
        String before = PayTask.getLastOrderInfo();
        // With no amount chosen, Alipay shows a toast and does not build an order.
        choose(a, R.id.tv_pay_alipay);
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts so the null check below sees only what follows.
        ShadowToast.reset();
        rowViews(root(a), R.id.rlv_layout).get(0).performClick();
        // Cancel with an amount selected closes the popup with no toast, and assertSame proves no
        // new order string was built.
        choose(a, R.id.tv_pay_cancel);
        settle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertSame(before, PayTask.getLastOrderInfo());
    }

    @Test
    public void job17_selectAvatarOpensTheAlbum() {
        // Opening the activity is enough: setup() alone starts the image picker with request code
        // 1.
        Activity a = Robolectric.buildActivity(SelectAvatarActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(1, pick.requestCode);
    }
}

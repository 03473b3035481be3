/*
 * Drives the chart, discover and shop screens end to end against the local HabitServer. Helpers
 * shift the server clock by whole days to backdate habits and signs, sign through the API client,
 * and read what the screens draw or show. The chart's dots are read back from a ShadowCanvas, the
 * drops and board from the discover screen's views, and shop exchanges through
 * GoodsExchangeDialog, whose fields are checked one at a time. The clock and experience-open flag
 * are reset by AppTestBase after each test.
 */
package com.telvazo.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvazo.habit.acty.ChartActivity;
import com.telvazo.habit.acty.CircleActivity;
import com.telvazo.habit.acty.CircleFragment;
import com.telvazo.habit.acty.GoodsExListActivity;
import com.telvazo.habit.acty.ShopActivity;
import com.telvazo.habit.acty.WebActivity;
import com.telvazo.habit.api.ApiGetSoupList;
import com.telvazo.habit.api.ApiGetStealExpList;
import com.telvazo.habit.api.ApiHabitList;
import com.telvazo.habit.api.ApiHabitSignToday;
import com.telvazo.habit.api.ApiStealExp;
import com.telvazo.habit.api.ApiUser;
import com.telvazo.habit.model.ExpNotes;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.model.Soup;
import com.telvazo.habit.model.User;
import com.telvazo.habit.tableWidget.WidgetHabitUtil;
import com.telvazo.habit.widget.GoodsExchangeDialog;
import com.telvazo.habit.widget.StealExpDialog;
import com.telvazo.habit.widget.StealVipGuideDialog;
import com.telvazo.habit.widget.UserDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import habitserver.HabitServer;

/** Charts, the discover screen (drops, board, articles) and the shop. */
public class DiscoverTest extends AppTestBase {

    @Test
    public void chartShowsTheServersNumbersAndSwitchesHabit() {
        login();
        // The clock moves back before the habit is added, so its start date lies 20 days in the
        // past and 21 daily signs fit up to today.
        day(-20);
        Habit done = add("早起");
        for (int d = -20; d <= 0; d++) { // 21 days: done
            day(d);
            sign(done);
        }
        // 读书 is signed once today and 跑步 never, giving two different weekly curves.
        sign(add("读书"));
        add("跑步");
        // The server's current habit list is stored through WidgetHabitUtil before the chart
        // screen is built; the cast is unchecked.
        WidgetHabitUtil.updateHabitList(ctx(), (ArrayList<Habit>) call(new ApiHabitList(ctx())));
        Activity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        View habitChart = chart.findViewById(R.id.chart_habit), expChart = chart.findViewById(R.id.chart_exp);
        // Both charts draw one point per day of a week; the wait also covers the basic numbers
        // becoming visible.
        waitFor(() -> dots(habitChart).size() == 7 && dots(expChart).size() == 7
                && chart.findViewById(R.id.basic_view).getVisibility() == View.VISIBLE);
        // Lets the number animations finish before the totals are read.
        idle(1100);
        // One habit completed (早起) and 21 + 1 = 22 signs in all.
        assertEquals("1", text(chart, R.id.ok_total));
        assertEquals("22", text(chart, R.id.sign_total));
        assertEquals("目标统计：读书", text(chart, R.id.habit_select_text));
        // 读书 signed today only; exp 5 a day, 6 today: the last dot is drawn above the first
        assertTrue(last(dots(habitChart)) < dots(habitChart).get(0));
        assertTrue(last(dots(expChart)) < dots(expChart).get(0));

        chart.findViewById(R.id.habit_select).performClick();
        // Item 1 is the second habit offered, 跑步.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("目标统计：跑步", text(chart, R.id.habit_select_text));
        waitFor(() -> dots(habitChart).size() == 7);
        // Delta 0: first and last dots must be exactly level.
        assertEquals(dots(habitChart).get(0), last(dots(habitChart)), 0); // never signed: flat
    }

    @Test
    public void discoverShowsAnotherUsersDropAndStealsIt() {
        day(1000); // newer than the drops other tests leave, so A's is listed
        User a = login();
        sign(add("早起"));
        // A second fresh user is now logged in; A's drop is stolen by this one.
        login();
        List<ExpNotes> drops = (List<ExpNotes>) call(new ApiGetStealExpList());
        int index = 0;
        while (drops.get(index).getUserId() != a.getUserId()) index++;
        Activity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        ViewGroup waters = circle.findViewById(R.id.waterContainer);
        waitFor(() -> waters.getChildCount() > 0);
        idle(1000); // the drops come 80 ms apart
        // One water view per listed drop, in the same order, so the index found above addresses
        // A's drop.
        assertEquals(drops.size(), waters.getChildCount());

        waters.getChildAt(index).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StealExpDialog);
        assertEquals("偷取成功", text(ShadowDialog.getLatestDialog(), R.id.title));
        idle(1100);
        // One drop stolen gives this user 1 exp, shown after the count animation and confirmed by
        // the server below.
        assertEquals("1", text(circle, R.id.exp_total));
        assertEquals(1, ((User) call(new ApiUser(ctx()))).getExp());
    }

    @Test
    public void stealLimitIsThreeWithoutVipAndTenWithVip() {
        for (int u = 0; u < 5; u++) { // 15 drops
            login();
            for (int h = 0; h < 3; h++) sign(add("目标" + h));
        }
        login();
        // A non-VIP user makes 3 steals through the API; the fourth, tapped on screen, is refused
        // with the VIP guide.
        assertTrue(stealAfter(3, "升级VIP可增加每日偷取次数") instanceof StealVipGuideDialog);

        // A new VIP user gets 10 steals before the limit dialog appears.
        HabitServer.makeVip(login().getUserId());
        Dialog limit = stealAfter(10, "今日偷取次数已达上限");
        assertTrue(limit instanceof StealExpDialog);
        assertEquals("今日偷取次数已达上限", text(limit, R.id.text));
        // the older discover fragment answered after it has left its screen shows nothing
        new CircleFragment().Failed("habit/stealExp", "今日偷取次数已达上限");
        new CircleFragment().Success("habit/stealExp", new ExpNotes());
        // Neither call on the detached fragments showed a dialog, so the limit dialog is still the
        // latest.
        assertEquals(limit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void boardRowShowsItsUserAndArticleOpensTheWebPage() {
        login();
        sign(add("早起")); // exp today: the board has rows
        Soup first = ((List<Soup>) call(new ApiGetSoupList())).get(0);
        Activity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        waitFor(() -> circle.findViewById(R.id.board_layout).getVisibility() == View.VISIBLE
                && circle.findViewById(R.id.soup_layout).getVisibility() == View.VISIBLE);
        View row = circle.findViewById(R.id.b_1), article = circle.findViewById(R.id.s_1);
        // The board's first row is ranked 1.
        assertEquals("1", text(row, R.id.board_rank));
        row.performClick();
        Dialog user = ShadowDialog.getLatestDialog();
        assertTrue(user instanceof UserDialog);
        // The user dialog shows the name from the tapped row.
        assertEquals(text(row, R.id.board_name), text(user, R.id.name));

        assertEquals(first.getTitle(), text(article, R.id.soap_title));
        article.performClick();
        assertEquals(WebActivity.class.getName(), startedClass(circle));
        // The article's URL is handed to WebActivity through the static Application.tempSoupUrl.
        assertEquals(first.getUrl(), Application.tempSoupUrl);
    }

    @Test
    public void submittedLinkIsCheckedAndListed() {
        login();
        Activity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        // nanoTime makes the link unique, so the newest soup can be matched to this submission.
        String url = "https://example.org/p/" + System.nanoTime();
        // Spaces only count as empty.
        assertEquals("网页地址不能为空", submit(circle, "  "));
        // A link without a scheme is refused before anything is sent.
        assertEquals("请填写有效的网页链接", submit(circle, "example.org/p"));
        assertEquals("感谢您的投稿", submit(circle, url));
        // The submission is stored asynchronously; the list is polled until its first entry is
        // this link.
        waitFor(() -> url.equals(((List<Soup>) call(new ApiGetSoupList())).get(0).getUrl()));

        Activity again = Robolectric.buildActivity(CircleActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.soup_layout).getVisibility() == View.VISIBLE);
        // A fresh screen titles the shared link by its host.
        assertEquals("来自 example.org 的分享", text(again.findViewById(R.id.s_1), R.id.soap_title));
    }

    @Test
    public void shopChecksTheDetailsAndExchangesExpForGoods() {
        login();
        // Backdated like the chart test, so six signs from day -5 to today fit.
        day(-5);
        Habit habit = add("早起");
        for (int d = -5; d <= 0; d++) { // 1+2+3+4+5+5 = 20 exp
            day(d);
            sign(habit);
        }
        // The shop reads exp from preferences, so the server's value is copied there; the header
        // then reads 20.
        HabitSharedPre.instance().setInt(HabitSharedPre.EXP, ((User) call(new ApiUser(ctx()))).getExp());
        Activity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        ViewGroup goods = shop.findViewById(R.id.goods_list);
        // The shop lists three goods.
        waitFor(() -> goods.getChildCount() == 3);
        assertEquals("我的水滴：20", text(shop, R.id.exp));
        assertEquals("[3习惯定制笔记本  300水滴, 兑换]", visibleTexts(goods.getChildAt(2)).toString());

        // Each press reports the first invalid field, in order: name, empty phone, a 10-digit
        // phone, mail, then address.
        Dialog d = exchange(goods, 2); // needs an address
        assertEquals("请填写正确的收件人姓名", press(d));
        fill(d, R.id.name, "张三");
        assertEquals("请填写手机号", press(d));
        fill(d, R.id.phone_input, "1380013800");
        assertEquals("请填写正确的手机号", press(d));
        fill(d, R.id.phone_input, "13800138000");
        fill(d, R.id.mail, "a@b");
        assertEquals("请填写正确的邮箱", press(d));
        fill(d, R.id.mail, "zs@a.cn");
        fill(d, R.id.address, "北京");
        assertEquals("请填写正确的收货地址", press(d));
        fill(d, R.id.address, "北京市海淀区");
        // All details now pass, so the request reaches the server, which refuses 300 against 20
        // exp.
        press(d);
        waitFor(() -> "水滴不足".equals(lastToast()));

        d = exchange(goods, 0); // 20 exp, no address; the details are kept
        // The recipient details typed into the previous dialog are filled in again.
        assertEquals("张三 13800138000 zs@a.cn", text(d, R.id.name) + " " + text(d, R.id.phone_input) + " " + text(d, R.id.mail));
        assertEquals(View.GONE, d.findViewById(R.id.address).getVisibility());
        press(d);
        waitFor(() -> "兑换成功".equals(lastToast()));
        // 20 - 20 = 0, both on screen and on the server.
        assertEquals("我的水滴：0", text(shop, R.id.exp));
        assertEquals(0, ((User) call(new ApiUser(ctx()))).getExp());

        shop.findViewById(R.id.ex_list).performClick();
        Intent next = nextStarted(shop);
        assertEquals(GoodsExListActivity.class.getName(), next.getComponent().getClassName());
        Activity records = Robolectric.buildActivity(GoodsExListActivity.class, next).setup().get();
        waitFor(() -> {
            // Advances the looper clock 20 ms each round so posted list updates run.
            idle(20);
            return visibleTexts(records.findViewById(R.id.recycler)).contains("精选手机壁纸一套");
        });
        assertTrue(visibleTexts(records.findViewById(R.id.recycler)).contains("消耗 20 水滴"));
    }

    // ---- helpers ----

    /** Moves the server's clock to today + offset days. */
    private static void day(int offset) {
        // Offsets the system clock, so every date the server computes shifts by whole days.
        HabitServer.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(offset));
    }


    private static void sign(Habit habit) {
        // Any failure answer is a String, so the instanceof check fails the test.
        assertTrue(call(new ApiHabitSignToday(ctx(), habit.getHabitId(), 0)) instanceof Habit);
    }

    private static void idle(long millis) {
        // Advances Robolectric's main looper clock, running delayed tasks such as animations
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The heights of the dots a chart draws (one fill and one ring per point). */
    private static List<Float> dots(View chart) {
        // A plain Canvas whose shadow records each drawCircle call with its centre.
        Canvas canvas = new Canvas();
        chart.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<Float> ys = new ArrayList<>();
        // Circles come in fill/ring pairs, so stepping by 2 keeps one y per point.
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i += 2) ys.add(drawn.getDrawnCircle(i).centerY);
        return ys;
    }

    private static float last(List<Float> values) {
        // Throws on an empty list.
        return values.get(values.size() - 1);
    }

    /** Steals the given number of drops through the api, then taps a drop on the discover screen. */
    private static Dialog stealAfter(int steals, String toast) {
        List<ExpNotes> drops = (List<ExpNotes>) call(new ApiGetStealExpList());
        // The first steals drops are taken through the API, each required to succeed.
        for (int i = 0; i < steals; i++) assertTrue(call(new ApiStealExp(drops.get(i).getId())) instanceof ExpNotes);
        Activity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
        ViewGroup waters = circle.findViewById(R.id.waterContainer);
        waitFor(() -> waters.getChildCount() > 0);
        // After the API steals, a tap on the first drop shown makes one more steal attempt, whose
        // toast is awaited.
        waters.getChildAt(0).performClick();
        waitFor(() -> toast.equals(lastToast()));
        return ShadowDialog.getLatestDialog();
    }

    private static String submit(Activity circle, String link) {
        // Tapping the article title opens the link input dialog.
        circle.findViewById(R.id.soap_title).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first text field receives the link.
        input(dialog.getWindow().getDecorView()).setText(link);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        return lastToast();
    }

    private static Dialog exchange(ViewGroup goods, int row) {
        // The row's second child is tapped as its exchange button.
        View button = ((ViewGroup) goods.getChildAt(row)).getChildAt(1);
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GoodsExchangeDialog);
        return dialog;
    }

    private static void fill(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static String press(Dialog dialog) {
        // Returns the latest toast at once; answers that come from the server must be waited for
        // instead.
        dialog.findViewById(R.id.exchange).performClick();
        return lastToast();
    }
}

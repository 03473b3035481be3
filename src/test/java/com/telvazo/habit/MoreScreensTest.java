/*
 * Exercises the secondary screens against the test server. It opens the done (type 1) and failed
 * (type 2) lists, flips MoreSetActivity switches that HabitListActivity applies when it resumes,
 * and logs out back through splash to login. It also checks the exp page, the picture and web
 * pages, and a LotteryDialog built directly. Server state is shaped beforehand through API calls
 * and HabitServer's static clock and expOpen fields, and the clock is reset to system time once a
 * test has used it.
 */
package com.telvazo.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvazo.habit.acty.EndListActivity;
import com.telvazo.habit.acty.ExpActivity;
import com.telvazo.habit.acty.HabitListActivity;
import com.telvazo.habit.acty.LoginActivity;
import com.telvazo.habit.acty.MoreSetActivity;
import com.telvazo.habit.acty.PictureViewActivity;
import com.telvazo.habit.acty.SplashActivity;
import com.telvazo.habit.acty.WebActivity;
import com.telvazo.habit.api.ApiAddHabit;
import com.telvazo.habit.api.ApiHabitSignToday;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.widget.LotteryDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.util.List;

import habitserver.HabitServer;

/** Ended lists, more settings, the exp, picture and web pages, and the dialog no screen opens. */
public class MoreScreensTest extends AppTestBase {

    /** Opens an ended list, checks its title and returns its rows once the server has answered. */
    private static List<String> endList(int type, String title) {
        // The "type" extra picks which ended list the screen loads, and the title check confirms
        // the screen picked up that mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndListActivity.class).putExtra("type", type);
        Activity screen = Robolectric.buildActivity(EndListActivity.class, intent).setup().get();
        assertEquals(title, text(screen, R.id.title));
        LinearLayout list = screen.findViewById(R.id.list);
        View empty = screen.findViewById(R.id.empty_view);
        // The list is filled after the server answers, so the wait ends on whichever comes first:
        // at least one row, or the visible empty note.
        waitFor(() -> list.getChildCount() > 0 || empty.getVisibility() == View.VISIBLE);
        // Collecting from the empty view's parent covers both outcomes, giving a single-element
        // list here: either the empty note or the one row.
        return visibleTexts((View) empty.getParent()); // the empty note and the rows
    }

    @Test
    public void endedListsShowDoneAndFailedHabits() {
        login();
        Context app = RuntimeEnvironment.getApplication();
        Habit done = (Habit) call(new ApiAddHabit(app, "冥想"));
        Habit failed = (Habit) call(new ApiAddHabit(app, "戒糖"));
        // Each pass moves the server clock one more day ahead, so the done habit is signed on 21
        // consecutive days, from day 0 through day 20.
        for (int day = 0; day < 21; day++) {
            HabitServer.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(day));
            call(new ApiHabitSignToday(app, done.getHabitId(), day));
        }
        // day 20: ten days left and no sign, so 21 can no longer be reached
        call(new ApiHabitSignToday(app, failed.getHabitId(), 0));
        // The clock goes back to system time so that the screens below, and later tests, run
        // against real time.
        HabitServer.clock = Clock.systemDefaultZone();

        // The done row reads the habit name and its 21 signed days, and the failed row reads 0
        // days.
        assertEquals(List.of("冥想    已打卡 21 天"), endList(1, "已完成目标"));
        assertEquals(List.of("戒糖    已打卡 0 天"), endList(2, "失败目标"));
        // After logging in again, the done list shows only the empty note.
        login();
        assertEquals(List.of("暂无目标"), endList(1, "已完成目标"));
    }

    @Test
    public void serverExpOpenAndDepositSwitchDriveHomeAndLogoutReturnsToLogin() {
        login();
        // The test reads the app's own preferences file directly; mode 0 is MODE_PRIVATE. This
        // lets it check whether keys exist and read their defaults.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_preference", 0);
        ActivityController<HabitListActivity> home = Robolectric.buildActivity(HabitListActivity.class).setup();
        waitFor(() -> prefs.contains(HabitSharedPre.EXP_OPEN)); // the server's config has arrived
        View circle = home.get().findViewById(R.id.circle_layout);
        assertEquals(View.VISIBLE, circle.getVisibility());
        // The chart layout stays hidden here because only the settings wire it up.
        assertEquals(View.GONE, home.get().findViewById(R.id.chart_layout).getVisibility()); // wired only in settings

        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        View deposit = more.findViewById(R.id.deposit_after_add);
        deposit.performClick();
        // The default of true in the read means false can only come from a value the switch
        // actually wrote.
        assertFalse(prefs.getBoolean(HabitSharedPre.DEPOSIT_AFTER_ADD, true));
        // HabitListActivity applies the switch on resume, so a pause and resume is what hides the
        // circle.
        home.pause().resume();
        assertEquals(View.GONE, circle.getVisibility());
        deposit.performClick();
        home.pause().resume();
        assertEquals(View.VISIBLE, circle.getVisibility());

        // With expOpen off on the server, a newly built home fetches a config that stores EXP_OPEN
        // as false.
        HabitServer.expOpen = false;
        ActivityController<HabitListActivity> closed = Robolectric.buildActivity(HabitListActivity.class).setup();
        // The default of true keeps the wait going until the false value has actually been
        // written.
        waitFor(() -> !prefs.getBoolean(HabitSharedPre.EXP_OPEN, true));
        closed.pause().resume();
        assertEquals(View.GONE, closed.get().findViewById(R.id.circle_layout).getVisibility());

        // Logout clears the token, finishes the screen and starts splash. Splash, finding no
        // token, sends the user on to LoginActivity.
        more.findViewById(R.id.logout).performClick();
        assertNull(HabitSharedPre.instance().getString(HabitSharedPre.TOKEN));
        assertTrue(more.isFinishing());
        Intent splash = nextStarted(more);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Activity next = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(LoginActivity.class.getName(), startedClass(next));
    }

    @Test
    public void expPageShowsServerExpAndLevel() {
        login();
        Habit habit = (Habit) call(new ApiAddHabit(RuntimeEnvironment.getApplication(), "喝水"));
        call(new ApiHabitSignToday(RuntimeEnvironment.getApplication(), habit.getHabitId(), 0)); // +1 exp
        ExpActivity screen = Robolectric.buildActivity(ExpActivity.class).setup().get();
        // The level name arrives from the server, so it marks that the exp data has loaded.
        waitFor(() -> "萌芽".equals(text(screen, R.id.level_name)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the number's roll-up
        assertEquals("1", text(screen, R.id.exp_total));
    }

    @Test
    public void pictureViewClosesOnTap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureViewActivity.class)
                .putExtra("url", "http://127.0.0.1:8765/head.png");
        Activity screen = Robolectric.buildActivity(PictureViewActivity.class, intent).setup().get();
        screen.findViewById(R.id.picture).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webPageShowsSoupTitleAndLoadsItsUrl() {
        // WebActivity reads its title and url from these static fields, so they must be set before
        // the screen is built.
        Application.tempSoupTitle = "坚持21天，养成一个好习惯";
        Application.tempSoupUrl = "https://example.com/soup/1";
        Activity screen = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals("坚持21天，养成一个好习惯", text(screen, R.id.title));
        assertEquals("https://example.com/soup/1", shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl());
        // The chained assignment clears both fields so that later tests do not see this soup.
        Application.tempSoupTitle = Application.tempSoupUrl = null;
    }

    @Test
    public void lotteryDialogShowsItsText() {
        // MoreSetActivity serves only as a host window for the dialog.
        Activity host = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        new LotteryDialog(host, "恭喜获得 5 滴水").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog puts the string it was given into its text view unchanged.
        assertEquals("恭喜获得 5 滴水", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
    }
}

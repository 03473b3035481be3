/*
 * Tests signing a habit on HabitListActivity's first RecyclerView cell: by checkbox tap, through a
 * long-press menu, and through SignYesterdayDialog. The server's static clock is shifted by days
 * or fixed at an instant. deviceHour changes the JVM's default time zone so the device-side noon
 * rule sees a chosen hour, and the @After method restores the zone saved when the test instance
 * was made. Assertions combine the Habit tag bound to the cell, toasts, dialogs and the server's
 * own habit list.
 */
package com.telvazo.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvazo.habit.acty.GetVipActivity;
import com.telvazo.habit.acty.HabitListActivity;
import com.telvazo.habit.api.ApiEndHabitList;
import com.telvazo.habit.api.ApiHabitList;
import com.telvazo.habit.api.ApiHabitSignToday;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.widget.HabitFailedDialog;
import com.telvazo.habit.widget.HabitSuccessDialog;
import com.telvazo.habit.widget.SignYesterdayDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.TimeZone;

import habitserver.HabitServer;

/** Signing habits on the home list: checkbox, long-press menu, yesterday, 21 days, failure. */
public class SignTest extends AppTestBase {
    /**
     * Saved before any test changes the zone. JUnit makes a new instance for each test, so every
     * test restores the zone it started with.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreDeviceZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void checkboxSignsTodayAndExpFollows() {
        login();
        add("读书");
        ActivityController<HabitListActivity> home = Robolectric.buildActivity(HabitListActivity.class).setup();
        cell(home.get(), R.id.checkbox_view).performClick();
        // The sign reaches the server first, then the cell's progress text updates, so the check
        // waits for it.
        settle(() -> "1".equals(text(cell(home.get(), R.id.habit_progress_text))));
        assertEquals(1, serverHabit().getTotalDay());
        home.pause().resume(); // the sign asked for the user's exp again
        settle(() -> HabitSharedPre.instance().getInt(HabitSharedPre.EXP) == 1);
        // A freshly opened home shows one addition on today's board.
        Activity again = home();
        settle(() -> "1".equals(text(again.findViewById(R.id.board_today_add))));
    }

    @Test
    public void longPressCancelsTodayAndRefusesYesterdayForNewHabit() {
        login();
        // The habit is signed on the server before home opens, so its cell starts out signed.
        call(new ApiHabitSignToday(ctx(), add("读书").getHabitId(), 0));
        Activity home = home();
        AlertDialog menu = longPress(home);
        assertEquals("取消打卡", menu.getListView().getAdapter().getItem(0));
        assertEquals("补签昨日", menu.getListView().getAdapter().getItem(1));
        // Item 1 is the yesterday sign, which is refused because the habit was created today.
        shadowOf(menu).clickOnItem(1);
        assertEquals("新目标不支持补签昨日", lastToast());
        shadowOf(longPress(home)).clickOnItem(0);
        // The cell's tag holds its bound Habit, so a cleared isSignToday shows that the rebind
        // happened after the cancel.
        settle(() -> "已取消今日的打卡".equals(lastToast()) && !((Habit) cell(home, R.id.cell_layout).getTag()).isSignToday());
        assertEquals(0, serverHabit().getTotalDay());
        // A second cancel finds no sign for today and only shows a toast.
        shadowOf(longPress(home)).clickOnItem(0);
        assertEquals("今日未打卡", lastToast());
    }

    @Test
    public void vipSignsYesterdayBeforeNoon() {
        HabitServer.makeVip(login().getUserId());
        HabitSharedPre.instance().setBoolean(HabitSharedPre.IS_VIP, true);
        // The device clock now reads 9:00, and the same offset is used for the server's fixed
        // clock.
        ZoneOffset zone = deviceHour(9);
        Instant nine = LocalDate.now(zone).atTime(9, 0).atZone(zone).toInstant();
        // The habit is created three days before, so it is not new and can take a sign for
        // yesterday.
        HabitServer.clock = Clock.fixed(nine.minus(Duration.ofDays(3)), zone);
        add("读书");
        // The device still reads 9:00 and offers the yesterday dialog, but the server, at 13:00,
        // refuses the sign.
        HabitServer.clock = Clock.fixed(nine.plus(Duration.ofHours(4)), zone); // 13:00 on the server
        Activity home = home();
        choose(home, R.id.sign_yesterday);
        settle(() -> "每天12:00前，可为昨日补签".equals(lastToast()));
        // With the server set back to 9:00, the same choice is accepted.
        HabitServer.clock = Clock.fixed(nine, zone);
        choose(home, R.id.sign_yesterday);
        settle(() -> ((Habit) cell(home, R.id.cell_layout).getTag()).isSignYesterday());
        // The only sign so far is yesterday's, so the total is 1.
        assertEquals(1, serverHabit().getTotalDay());
        shadowOf(longPress(home)).clickOnItem(1);
        assertEquals("昨日已打卡，不需要补签", lastToast());
    }

    @Test
    public void twentyFirstSignShowsSuccess() {
        login();
        // The habit is created 20 days back. The loop signs days -20 through -1, which is 20
        // signs, so today's tap is the 21st.
        serverDay(-20);
        int habitId = add("读书").getHabitId();
        for (int day = -20; day < 0; day++) {
            serverDay(day);
            call(new ApiHabitSignToday(ctx(), habitId, 0));
        }
        serverDay(0);
        Activity home = home();
        cell(home, R.id.checkbox_view).performClick();
        settle(() -> ShadowDialog.getLatestDialog() instanceof HabitSuccessDialog);
        assertEquals("你已坚持「读书」21天，习惯养成成功！", text(ShadowDialog.getLatestDialog().findViewById(R.id.text)));
    }

    @Test
    public void signThatCannotFinishFailsTheHabit() {
        login();
        deviceHour(9); // before noon the device offers yesterday's sign too
        // Created 20 days back with no signs, the habit has one day left, and 21 signs can no
        // longer be reached.
        serverDay(-20);
        add("读书");
        serverDay(0);
        Activity home = home();
        choose(home, R.id.sign_yesterday);
        // A non-VIP who picks yesterday is sent to GetVipActivity and not signed.
        assertEquals(GetVipActivity.class.getName(), startedClass(home)); // not a VIP
        choose(home, R.id.sign_today);
        settle(() -> ShadowDialog.getLatestDialog() instanceof HabitFailedDialog);
        assertEquals("根据您设定的打卡计划，已无法完成，目标失败", lastToast());
        // Type 2 asks for the failed list, where the habit now sits first.
        assertEquals("读书", ((List<Habit>) call(new ApiEndHabitList(2))).get(0).getName());
    }

    private static Habit serverHabit() {
        // Each test adds a single habit, so the server's first habit is the one under test.
        return ((List<Habit>) call(new ApiHabitList(ctx()))).get(0);
    }

    /** Moves the server's clock by whole days from now. */
    private static void serverDay(int days) {
        // The offset is taken from the running system clock, so server time keeps moving, shifted
        // by whole days.
        HabitServer.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(days));
    }

    /** Moves the device to the time zone where it is now the given hour (Util.canSignYesterday reads it). */
    private static ZoneOffset deviceHour(int hour) {
        // Example: for a target of 9 with a UTC hour of 14, the sum is 9 - 14 + 12 = 7, floorMod
        // 24 keeps it 7, and minus 12 gives UTC-5, where it is 9:00.
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // floorMod keeps the offset between -12 and +11 hours, which ZoneOffset accepts.
        ZoneOffset zone = ZoneOffset.ofHours(Math.floorMod(hour - utcHour + 12, 24) - 12);
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        return zone;
    }

    /** The first habit cell's view, once the list has answered. */
    private static View cell(Activity home, int id) {
        RecyclerView list = home.findViewById(R.id.recycler);
        // Rows appear only after the server answers, so the wait ends once a first child exists.
        settle(() -> list.getChildCount() > 0);
        return list.getChildAt(0).findViewById(id);
    }

    /** Presses the first cell, holds it past the long-press time and lifts the finger. */
    private static AlertDialog longPress(Activity home) {
        View cell = cell(home, R.id.cell_layout);
        long down = SystemClock.uptimeMillis();
        // Pressing at (1,1) lands inside the cell, and the final 0 is the meta state.
        cell.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Time moves past the tap timeout plus the long-press timeout, with a 100 ms margin, so
        // the long-press callback fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The UP event reuses the DOWN time, so the view treats it as the end of the same gesture.
        cell.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(home)); // the release opens no detail over the menu
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the checkbox and picks today or yesterday in the dialog it opens. */
    private static void choose(Activity home, int button) {
        cell(home, R.id.checkbox_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a cell that offers yesterday opens this dialog. choose therefore only fits cases
        // where the device clock reads before noon.
        assertTrue(dialog instanceof SignYesterdayDialog);
        dialog.findViewById(button).performClick();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}

/*
 * Covers the home screen and habit detail against the local HabitServer: the habit list, the sync
 * banner, update offers, the agreement dialog, token expiry, widget extras and VIP backgrounds.
 * Tests create server data through the API client, write session values into HabitSharedPre, then
 * build HabitListActivity or an older HabitListFragment host and check views, dialogs and started
 * intents. HabitServer.updateVersionCode is raised inside try blocks and set back to 1 in finally
 * so later tests see no update.
 */
package com.telvazo.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvazo.habit.acty.AddHabitActivity;
import com.telvazo.habit.acty.GetVipActivity;
import com.telvazo.habit.acty.HabitDetailActivity;
import com.telvazo.habit.acty.HabitListActivity;
import com.telvazo.habit.acty.HabitListFragment;
import com.telvazo.habit.acty.LockActivity;
import com.telvazo.habit.acty.SplashActivity;
import com.telvazo.habit.api.ApiHabitList;
import com.telvazo.habit.api.ApiHabitSignToday;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.tableWidget.WidgetHabitUtil;
import com.telvazo.habit.widget.AgreementDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import habitserver.HabitServer;

/** The home screen (HabitListActivity) and the habit detail's background choice. */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsServerHabitsExpAndSyncBanner() {
        login();
        Habit read = add("读书");
        add("跑步");
        call(new ApiHabitSignToday(ctx(), read.getHabitId(), 0));
        // A stored exp of 42 that differs from the server's, to show which one home displays.
        HabitSharedPre.instance().setInt(HabitSharedPre.EXP, 42);
        Application.tempNeedRefreshUser = false; // a fresh start: the stored exp is not fetched again
        Activity home = home();
        // Waits until both habits are laid out as rows.
        RecyclerView list = list(home, 2);
        assertEquals("读书", text(list.getChildAt(0), R.id.title_text));
        // One sign today shows progress 1.
        assertEquals("1", text(list.getChildAt(0), R.id.habit_progress_text));
        assertEquals("跑步", text(list.getChildAt(1), R.id.title_text));
        // Looked up from the window's decor view rather than the content view.
        assertEquals("42", text(home.getWindow().getDecorView(), R.id.board_today_add));
        // A signed day exists and the user is not VIP, so the banner shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.sync_log).getVisibility());
    }

    @Test
    public void syncBannerHiddenWithoutSignedDaysAndForVip() {
        login();
        add("读书");
        // The only habit is unsigned, so the banner stays hidden.
        assertEquals(View.GONE, syncLog());
        // A new user made VIP on the server and locally.
        HabitServer.makeVip(login().getUserId());
        HabitSharedPre.instance().setBoolean(HabitSharedPre.IS_VIP, true);
        // A signed day now exists, yet the banner stays hidden for a VIP.
        call(new ApiHabitSignToday(ctx(), add("读书").getHabitId(), 0));
        assertEquals(View.GONE, syncLog());
    }

    @Test
    public void newerServerVersionOffersUpdate() {
        login();
        // The server now reports a newer version code.
        HabitServer.updateVersionCode = 2;
        try {
            // a widget tap with a lock set finishes this home for the lock screen: no dialog on it
            HabitSharedPre.instance().setString(HabitSharedPre.LOCK_KEY, "1234");
            Robolectric.buildActivity(HabitListActivity.class,
                    new Intent().putExtra("new_main_todo", HabitListActivity.NEW_INTENT_WIDGET_DETAIL)).setup();
            // Cleared before the second home, which then stays and can show the dialog.
            HabitSharedPre.instance().setString(HabitSharedPre.LOCK_KEY, null);
            Activity home = home();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // Exactly one update dialog across both homes: the finished one showed none.
            assertEquals(1, updateDialogs());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本 v1.0", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The click is handed on through the dialog's handler, so the looper is run before the
            // started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(HabitServer.downloadUrl, nextStarted(home).getDataString());
        } finally {
            HabitServer.updateVersionCode = 1;
        }
    }

    @Test
    public void olderHomeFragmentGreetsBeforeTheNameArrivesAndOffersUpdateOnce() {
        login();
        // No stored name, as before the profile has arrived.
        HabitSharedPre.instance().setString(HabitSharedPre.USER_NAME, null);
        HabitServer.updateVersionCode = 2;
        try {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
            // The plain host gets the app's theme before it is created.
            host.get().setTheme(Application.currentTheme);
            host.setup().get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HabitListFragment()).commitNow();
            // The name edit field shows while no name is stored.
            assertEquals(View.VISIBLE, host.get().findViewById(R.id.edit_user_name).getVisibility());
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(1, updateDialogs());
        } finally {
            HabitServer.updateVersionCode = 1;
        }
    }

    @Test
    public void agreementAskedOnFirstRunOnly() {
        login();
        home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog);
        dialog.findViewById(R.id.agree).performClick();
        // Agreeing stores the flag checked on later starts.
        assertTrue(HabitSharedPre.instance().getBoolean("show_agreement"));
        home();
        // The second home showed no new agreement dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AgreementDialog).count());
    }

    @Test
    public void expiredTokenLogsOutToSplash() {
        login();
        // A token the server will refuse.
        HabitSharedPre.instance().setString(HabitSharedPre.TOKEN, "bad");
        Activity home = home();
        waitFor(home::isFinishing);
        assertEquals("用户登录Token过期", lastToast());
        assertEquals(SplashActivity.class.getName(), startedClass(home));
        // Logging out clears the stored session.
        assertNull(HabitSharedPre.instance().getString(HabitSharedPre.TOKEN));
        assertEquals(0, HabitSharedPre.instance().getInt(HabitSharedPre.USER_ID));
    }

    @Test
    public void widgetExtrasOpenTheirScreens() {
        login();
        Habit habit = add("读书");
        list(home(), 1); // the list answered to home is kept
        // a new process: nothing is left in memory, the app's preferences are kept
        Map<String, ?> kept = ctx().getSharedPreferences("app_preference", 0).getAll();
        WidgetHabitUtil.logout(ctx());
        kept.forEach((key, value) -> {
            // Only String values are written back, such as the token and name.
            if (value instanceof String) HabitSharedPre.instance().setString(key, (String) value);
        });
        // One intent asks for the add screen, the VIP screen and the habit's detail together.
        Intent widget = new Intent().putExtra("toAdd", true).putExtra("toVip", true)
                .putExtra("new_main_todo", HabitListActivity.NEW_INTENT_WIDGET_DETAIL).putExtra("habitId", habit.getHabitId());
        // Only created, so the extras are handled before home has its own list.
        ActivityController<HabitListActivity> home = Robolectric.buildActivity(HabitListActivity.class, widget).create();
        Intent detail = assertWidgetScreens(home.get(), habit.getHabitId()); // before home's own list answer
        Activity shown = Robolectric.buildActivity(HabitDetailActivity.class, detail).setup().get();
        assertEquals("读书", text(shown, R.id.name));
        // The same extras arriving through onNewIntent open the same three screens.
        home.newIntent(widget); // the widget tapped while home is open
        assertWidgetScreens(home.get(), habit.getHabitId());
        HabitSharedPre.instance().setString(HabitSharedPre.LOCK_KEY, "1234");
        widget = new Intent().putExtra("new_main_todo", HabitListActivity.NEW_INTENT_WIDGET_DETAIL);
        // With a lock set, the widget intent leads to the lock screen and nothing else.
        Activity locked = Robolectric.buildActivity(HabitListActivity.class, widget).setup().get();
        assertEquals(LockActivity.class.getName(), startedClass(locked));
        assertNull(nextStarted(locked));
        assertTrue(locked.isFinishing());
    }

    @Test
    public void vipBackgroundShowsOnHomeList() {
        int userId = login().getUserId();
        add("读书");
        ActivityController<HabitListActivity> home = Robolectric.buildActivity(HabitListActivity.class).setup();
        RecyclerView list = list(home.get(), 1);
        list.getChildAt(0).findViewById(R.id.cell_layout).performClick();
        Intent open = nextStarted(home.get());
        // Home is paused and stopped as if the detail covered it.
        home.pause().stop();
        Activity detail = Robolectric.buildActivity(HabitDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.change_back).performClick();
        // A non-VIP choosing the second background is sent to the VIP screen instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.bg_2).performClick();
        assertEquals(GetVipActivity.class.getName(), startedClass(detail));
        HabitServer.makeVip(userId);
        HabitSharedPre.instance().setBoolean(HabitSharedPre.IS_VIP, true);
        detail.findViewById(R.id.change_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bg_7).performClick();
        // Waits until the detail's background is drawn from habit_bg7.
        settle(() -> backOf(detail.getWindow().getDecorView()) == R.mipmap.habit_bg7);
        // The server stores the choice as 7.
        assertEquals(7, ((List<Habit>) call(new ApiHabitList(ctx()))).get(0).getBackImage());
        detail.finish();
        home.restart().resume();
        // Home restarts, reloads, and its row shows the new background.
        settle(() -> list.getChildCount() == 1 && backOf(list.getChildAt(0)) == R.mipmap.habit_bg7);
    }

    private static RecyclerView list(Activity home, int size) {
        RecyclerView list = home.findViewById(R.id.recycler);
        // settle lets animations run while waiting for the given number of rows.
        settle(() -> list.getChildCount() == size);
        return list;
    }

    /** The update dialogs shown, once answers still on their way have had half a second. */
    private static long updateDialogs() {
        long until = System.currentTimeMillis() + 500;
        // Waits half a second of real time while the main looper keeps running, so late answers
        // can still show a dialog.
        waitFor(() -> System.currentTimeMillis() > until);
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && shadowOf((AlertDialog) d).getTitle().toString().startsWith("发现新版本")).count();
    }

    private static int syncLog() {
        // A new home each call, so the banner reflects the current server state.
        Activity home = home();
        list(home, 1);
        return home.findViewById(R.id.sync_log).getVisibility();
    }

    /** The screens opened, the latest first. */
    private static Intent assertWidgetScreens(Activity home, int habitId) {
        // getNextStartedActivity removes the latest start each time, so detail, then VIP, then add
        // are read back.
        Intent detail = nextStarted(home);
        assertEquals(HabitDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(habitId, detail.getIntExtra("habitId", 0));
        Intent vip = nextStarted(home);
        assertEquals(GetVipActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP screen is told it was opened from source 7.
        assertEquals(7, vip.getIntExtra("rechargeFrom", 0));
        assertEquals(AddHabitActivity.class.getName(), startedClass(home));
        return detail;
    }

    private static int backOf(View root) {
        // The drawable's source resource id identifies which background is shown.
        return shadowOf(((ImageView) root.findViewById(R.id.habit_bg)).getDrawable()).getCreatedFromResId();
    }
}

/*
 * Tests the PIN lock by building LockActivity with Robolectric, pressing its keypad buttons
 * through enter and key, and reading the prompt that the screen rewrites after each full entry.
 * The stored PIN is checked in HabitSharedPre under LOCK_KEY. Setting a PIN uses an intent whose
 * "type" extra is 1. Unlocking uses the intent that SplashActivity starts. The settings tests
 * remove the lock through a confirmation dialog, and only reach lock setup once the server has
 * marked the user as VIP.
 */
package com.telvazo.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvazo.habit.acty.HabitListActivity;
import com.telvazo.habit.acty.LockActivity;
import com.telvazo.habit.acty.SetActivity;
import com.telvazo.habit.acty.SplashActivity;
import com.telvazo.habit.widget.VipGuideDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import habitserver.HabitServer;

/** The PIN lock: set it, unlock with it, remove it from the settings screen. */
public class LockTest extends AppTestBase {

    /** Presses the PIN keypad's digit buttons, found by their text. */
    private static void enter(Activity lock, String pin) {
        // Digits are pressed in the order given. If no button shows a digit, key returns null and
        // the click throws a NullPointerException.
        for (char digit : pin.toCharArray()) {
            key(lock.findViewById(R.id.pin_lock_view), String.valueOf(digit)).performClick();
        }
    }

    /**
     * Searches the view tree depth-first, children in index order, and returns the first Button
     * whose text matches exactly. Returns null when nothing matches.
     */
    private static View key(View view, String text) {
        // A Button is tested before the ViewGroup branch, so a matching button is returned without
        // its own children being searched.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * set_pass_text is the one line the screen uses for every prompt and error, so it reflects the
     * outcome of the last complete entry.
     */
    private static String prompt(Activity lock) {
        return ((TextView) lock.findViewById(R.id.set_pass_text)).getText().toString();
    }

    @Test
    public void setPinTwiceAndStartOverOnMismatch() {
        login();
        // A "type" of 1 puts the screen in set mode, as the assertions that follow show.
        Activity lock = Robolectric.buildActivity(LockActivity.class, new Intent().putExtra("type", 1)).setup().get();
        enter(lock, "1234");
        // After the first entry nothing is stored yet. The screen only asks for the same digits
        // again.
        assertEquals("设置新密码，请输入第二次", prompt(lock));
        enter(lock, "5678");
        // A second entry that differs resets the flow, and LOCK_KEY stays unset.
        assertEquals("两次输入的不一致，开始重新设置", prompt(lock));
        assertNull(HabitSharedPre.instance().getString(HabitSharedPre.LOCK_KEY));
        // After the reset, two matching entries store the PIN, show a toast and finish the screen.
        enter(lock, "2580");
        enter(lock, "2580");
        assertEquals("2580", HabitSharedPre.instance().getString(HabitSharedPre.LOCK_KEY));
        assertEquals("密码锁设置成功", lastToast());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void unlockFromStart() {
        login();
        HabitSharedPre.instance().setString(HabitSharedPre.LOCK_KEY, "2580");
        // The splash screen sees the stored PIN, and the lock is built from the intent it started,
        // so any extras that splash set reach LockActivity.
        Intent fromSplash = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Activity lock = Robolectric.buildActivity(LockActivity.class, fromSplash).setup().get();
        enter(lock, "1111");
        assertEquals("密码错误，请重试", prompt(lock));
        // A wrong PIN keeps the user on the lock screen and starts nothing.
        assertNull(nextStarted(lock));
        enter(lock, "2580");
        assertEquals(HabitListActivity.class.getName(), startedClass(lock));
    }

    @Test
    public void removeLockFromSettings() {
        login();
        HabitSharedPre.instance().setString(HabitSharedPre.LOCK_KEY, "2580");
        Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        TextView setLock = set.findViewById(R.id.set_lock);
        // While a PIN is stored, the settings row is labelled for removing the lock.
        assertEquals("取消密码锁", setLock.getText().toString());
        setLock.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要取消密码锁？取消后你可以重新设置。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive click is delivered through a posted message, so the main looper
        // must run before the result can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(HabitSharedPre.instance().getString(HabitSharedPre.LOCK_KEY));
        // After removal, the row goes back to its label for setting up privacy protection.
        assertEquals("隐私保护", setLock.getText().toString());
    }

    @Test
    public void settingLockNeedsVip() {
        int userId = login().getUserId();
        Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // LEVEL_NAME appears once the screen's user load has finished, so the tap below sees the
        // server's non-VIP answer.
        waitFor(() -> HabitSharedPre.instance().getString(HabitSharedPre.LEVEL_NAME) != null);
        set.findViewById(R.id.set_lock).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipGuideDialog);
        assertNull(nextStarted(set));

        // A fresh SetActivity is needed because the first one has already loaded the non-VIP user.
        HabitServer.makeVip(userId);
        Activity vipSet = Robolectric.buildActivity(SetActivity.class).setup().get();
        waitFor(() -> HabitSharedPre.instance().getBoolean(HabitSharedPre.IS_VIP));
        vipSet.findViewById(R.id.set_lock).performClick();
        Intent next = nextStarted(vipSet);
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        // The default of 2 makes sure the asserted 1 comes from the intent and not from the
        // fallback.
        assertEquals(1, next.getIntExtra("type", 2));
    }
}

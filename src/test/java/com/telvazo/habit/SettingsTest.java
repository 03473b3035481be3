/*
 * Tests the settings screens against the test server. SetActivity is checked for name changes, the
 * user number, and VIP-only sync. AppThemeActivity and SetWidgetThemeActivity are checked for
 * storing their choices in HabitSharedPre, and the author links for needing another app.
 * openSettings waits for the server-loaded user before a test acts. rename drives the name dialog
 * and runs the main looper so the positive click takes effect.
 */
package com.telvazo.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvazo.habit.acty.AppThemeActivity;
import com.telvazo.habit.acty.GetVipActivity;
import com.telvazo.habit.acty.SetActivity;
import com.telvazo.habit.acty.SetWidgetThemeActivity;
import com.telvazo.habit.api.ApiUser;
import com.telvazo.habit.model.User;
import com.telvazo.habit.widget.SmoothCheckBox;
import com.telvazo.habit.widget.VipGuideDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import habitserver.HabitServer;

/** The settings screen (name, user number, sync), the app theme and the widget theme. */
public class SettingsTest extends AppTestBase {

    @Test
    public void nameChangeIsCheckedAndShownBesideTheUserNumber() {
        User me = login();
        Activity set = openSettings();
        String created = String.valueOf(me.getCreateTime());
        // The user number is "NO.", then the user id, then the last two digits of createTime. For
        // example, id 7 with a createTime ending in 34 gives "NO.734".
        assertEquals("NO." + me.getUserId() + created.substring(created.length() - 2), text(set, R.id.user_id));

        // The input starts with the current name. A blank name is refused with a toast.
        assertEquals(me.getUserName(), rename(set, " "));
        assertEquals("昵称不能为空", lastToast());
        // Thirteen characters exceed the 12-character limit and are refused.
        rename(set, "一二三四五六七八九十一二三");
        assertEquals("昵称过长，不能超过12个字符", lastToast());
        rename(set, " 一二三四五六七八九十一二 "); // 12 characters once trimmed
        waitFor(() -> "修改昵称成功".equals(lastToast()));
        // The new name appears on the screen only after the server has accepted it, hence the
        // wait.
        waitFor(() -> text(set, R.id.user).equals("一二三四五六七八九十一二"));
        // A fresh user load confirms the server stored the trimmed name.
        assertEquals("一二三四五六七八九十一二", ((User) call(new ApiUser(RuntimeEnvironment.getApplication()))).getUserName());
    }

    @Test
    public void syncNeedsVip() {
        User me = login();
        Activity set = openSettings();
        set.findViewById(R.id.sync).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipGuideDialog);
        // A lastSync of 0 on the server shows that the non-VIP tap synced nothing.
        assertEquals(0, ((User) call(new ApiUser(RuntimeEnvironment.getApplication()))).getLastSync());

        HabitServer.makeVip(me.getUserId());
        Activity vip = openSettings();
        // The wait ends when vip_text takes the form the screen shows for a VIP, which proves the
        // VIP user has loaded before sync is tapped.
        waitFor(() -> text(vip, R.id.vip_text).startsWith("至"));
        vip.findViewById(R.id.sync).performClick();
        waitFor(() -> "同步成功".equals(lastToast()));
        // The sync label then reports that the last sync happened just now.
        waitFor(() -> text(vip, R.id.sync_text).equals("上次同步 刚刚"));
    }

    @Test
    public void appThemeIsForVipOnly() {
        User me = login();
        Activity themes = Robolectric.buildActivity(AppThemeActivity.class).setup().get();
        themes.findViewById(R.id.theme_3).performClick();
        // A non-VIP tap opens GetVipActivity instead of switching. THEME_TYPE_NEXT stays 0 and the
        // checkbox stays clear.
        assertEquals(GetVipActivity.class.getName(), startedClass(themes));
        assertEquals(0, HabitSharedPre.instance().getInt(HabitSharedPre.THEME_TYPE_NEXT));
        assertFalse(((SmoothCheckBox) themes.findViewById(R.id.checkbox_3)).isChecked());

        HabitServer.makeVip(me.getUserId()); // the app learns it from the user it loads
        HabitSharedPre.instance().setBoolean(HabitSharedPre.IS_VIP,
                ((User) call(new ApiUser(RuntimeEnvironment.getApplication()))).isVip());
        themes.findViewById(R.id.theme_3).performClick();
        assertNull(nextStarted(themes));
        // The choice is stored as the next theme, and the toast says it applies after the app
        // restarts.
        assertEquals(3, HabitSharedPre.instance().getInt(HabitSharedPre.THEME_TYPE_NEXT));
        assertEquals("切换成功，重启APP后生效", lastToast());
        assertTrue(((SmoothCheckBox) themes.findViewById(R.id.checkbox_3)).isChecked());
        // Picking theme 3 also clears the default theme's checkbox, so only one checkbox is on.
        assertFalse(((SmoothCheckBox) themes.findViewById(R.id.checkbox_0)).isChecked());
    }

    @Test
    public void widgetThemeIsStoredAndCheckedWhenReopened() {
        login();
        RadioGroup types = Robolectric.buildActivity(SetWidgetThemeActivity.class).setup().get().findViewById(R.id.widget_types);
        // On first open the first radio button is checked.
        assertTrue(((RadioButton) types.getChildAt(0)).isChecked());
        types.getChildAt(2).performClick();
        // Clicking the child at index 2 stores 2, so the child index and the stored value match.
        assertEquals(2, HabitSharedPre.instance().getInt(HabitSharedPre.WIDGET_TYPE));

        RadioGroup again = Robolectric.buildActivity(SetWidgetThemeActivity.class).setup().get().findViewById(R.id.widget_types);
        // A newly built screen restores its check from WIDGET_TYPE.
        assertTrue(((RadioButton) again.getChildAt(2)).isChecked());
        assertFalse(((RadioButton) again.getChildAt(0)).isChecked());
    }

    @Test
    public void authorPagesNeedTheirAppInstalled() {
        login();
        Activity set = openSettings();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The taps below must handle that without closing the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        set.findViewById(R.id.developer).performClick(); // no app here to open them
        set.findViewById(R.id.ui).performClick();
        assertFalse(set.isFinishing());
    }

    // ---- helpers ----

    /** Opens the settings screen and waits for the user it loads from the server. */
    private static Activity openSettings() {
        Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // sync_text stays empty until the user arrives from the server.
        waitFor(() -> text(set, R.id.sync_text).length() > 0);
        return set;
    }

    /** Taps the name, types the new one and confirms; returns the name the input started with. */
    private static String rename(Activity set, String name) {
        set.findViewById(R.id.user).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's EditText is found by searching its decor view.
        EditText input = input(dialog.getWindow().getDecorView());
        String before = input.getText().toString();
        input.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        return before;
    }
}

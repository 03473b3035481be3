/*
 * Robolectric tests for adding a habit, the deposit guide that may follow, and unfinished Alipay
 * payments for a deposit or VIP. Each test logs in, drives the real activities and dialogs by
 * clicks, and checks toasts, started activities and the habits or user state read back through the
 * API classes.
 */
package com.telvazo.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvazo.habit.acty.AddHabitActivity;
import com.telvazo.habit.acty.DepositActivity;
import com.telvazo.habit.acty.GetVipActivity;
import com.telvazo.habit.api.ApiAddHabit;
import com.telvazo.habit.api.ApiHabitList;
import com.telvazo.habit.api.ApiUser;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.model.User;
import com.telvazo.habit.widget.DepositGuideDialog;
import com.telvazo.habit.widget.PaySelectDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Adding a habit, the deposit guide after it, and paying a deposit or for VIP. */
public class AddHabitTest extends AppTestBase {

    /**
     * An empty name is rejected; tapping a preset fills the name field; saving adds the habit, and
     * the guide's "go" opens DepositActivity and finishes the add screen.
     */
    @Test
    public void presetHabitIsAddedThenDepositOffered() {
        login();
        Activity add = Robolectric.buildActivity(AddHabitActivity.class).setup().get();
        add.findViewById(R.id.save).performClick();
        assertEquals("目标名不能为空", lastToast());
        // The preset is found by its visible label, as a user would find it.
        button(add.getWindow().getDecorView(), "早睡").performClick(); // android:onClick="add_habit_3"
        assertEquals("早睡", ((EditText) add.findViewById(R.id.edit)).getText().toString());
        add.findViewById(R.id.save).performClick();
        // The test waits until the guide dialog appears before it checks the toast and the server
        // list.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DepositGuideDialog);
        assertEquals("添加成功", lastToast());
        assertEquals("早睡", serverHabits().get(0).getName());
        ShadowDialog.getLatestDialog().findViewById(R.id.go).performClick();
        assertEquals(DepositActivity.class.getName(), startedClass(add));
        assertTrue(add.isFinishing());
    }

    /**
     * A name of only spaces is rejected like an empty one; with DEPOSIT_AFTER_ADD off, saving just
     * finishes the screen and no dialog is shown.
     */
    @Test
    public void blankNameRefusedAndNoGuideWhenDepositOff() {
        login();
        HabitSharedPre.instance().setBoolean(HabitSharedPre.DEPOSIT_AFTER_ADD, false);
        Activity add = Robolectric.buildActivity(AddHabitActivity.class).setup().get();
        EditText edit = add.findViewById(R.id.edit);
        edit.setText("  ");
        add.findViewById(R.id.save).performClick();
        assertEquals("目标名不能为空", lastToast());
        edit.setText("读书");
        add.findViewById(R.id.save).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", lastToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("读书", serverHabits().get(0).getName());
    }

    /**
     * DepositActivity shows the habit held in Application.tempDepositHabit; once that is cleared,
     * a new deposit screen finishes as soon as it opens.
     */
    @Test
    public void depositPaymentNotCompleted() {
        login();
        Application.tempDepositHabit = (Habit) call(new ApiAddHabit(ctx(), "读书"));
        Activity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        assertEquals("读书", ((TextView) deposit.findViewById(R.id.name)).getText().toString());
        payByAlipay(deposit);
        Application.tempDepositHabit = null;
        assertTrue(Robolectric.buildActivity(DepositActivity.class).setup().get().isFinishing());
    }

    /**
     * An Alipay payment that does not finish leaves the user non-VIP both on the server and in the
     * local IS_VIP flag.
     */
    @Test
    public void vipPaymentNotCompletedLeavesUserNonVip() {
        login();
        payByAlipay(Robolectric.buildActivity(GetVipActivity.class).setup().get());
        assertFalse(((User) call(new ApiUser(ctx()))).isVip());
        assertFalse(HabitSharedPre.instance().getBoolean(HabitSharedPre.IS_VIP));
    }

    /**
     * The screen must have a pay view that opens PaySelectDialog; the helper waits for the
     * payment-not-completed toast.
     */
    private static void payByAlipay(Activity screen) {
        screen.findViewById(R.id.pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaySelectDialog);
        dialog.findViewById(R.id.alipay).performClick();
        waitFor(() -> "支付未完成".equals(lastToast()));
    }

    /**
     * The result of call is cast to the habit list.
     */
    private static List<Habit> serverHabits() {
        return (List<Habit>) call(new ApiHabitList(ctx()));
    }

    /** The button showing the text, as the user finds it. */
    private static View button(View view, String text) {
        // Depth-first, in child order, so the first matching button is returned; contentEquals
        // compares the shown text without converting it to a String.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}

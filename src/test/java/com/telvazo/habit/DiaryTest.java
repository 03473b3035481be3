/*
 * Tests the diary editor and the diary book against the local HabitServer. Each test logs in a
 * fresh user, creates habits and diaries through the app's API client, then builds the screen with
 * Robolectric and checks toasts, visible rows and what the server returns afterwards. The second
 * test moves the server clock ten days ahead for one sign and puts it back before the diary book
 * is opened.
 */
package com.telvazo.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvazo.habit.acty.AllDiaryActivity;
import com.telvazo.habit.acty.EditDiaryActivity;
import com.telvazo.habit.api.ApiAddHabit;
import com.telvazo.habit.api.ApiAddSignDiary;
import com.telvazo.habit.api.ApiAllSignDiaryList;
import com.telvazo.habit.api.ApiHabitSignToday;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.model.SignDiary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Clock;
import java.time.Duration;
import java.util.List;

import habitserver.HabitServer;

/** Writing a diary, the diary book with its filter and delete. */
public class DiaryTest extends AppTestBase {

    /**
     * Same as the base class's add(), with the application as context; a failure answer comes back
     * as a "failed: ..." String, so the cast throws.
     */
    private static Habit addHabit(String name) {
        return (Habit) call(new ApiAddHabit(RuntimeEnvironment.getApplication(), name));
    }

    /** Lays the list out and counts its rows. */
    private static int rows(RecyclerView list) {
        // RecyclerView makes child views only during layout, so it is measured and laid out at a
        // fixed 1080x1920 first; getChildCount then counts the rows that fit, which for these
        // short lists is every item.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    @Test
    public void writeDiaryRefusesEmptyThenSaves() {
        login();
        Habit habit = addHabit("读书");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDiaryActivity.class)
                .putExtra("habitId", habit.getHabitId()).putExtra("habitName", "读书");
        EditDiaryActivity screen = Robolectric.buildActivity(EditDiaryActivity.class, intent).setup().get();
        assertEquals("读书", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        // With the content still empty, the save is refused locally with a toast and the screen
        // stays open.
        screen.findViewById(R.id.save).performClick();
        assertEquals("日记内容不能为空", lastToast());

        ((EditText) screen.findViewById(R.id.content)).setText("今天读了十页");
        // Cleared first so the later assertion proves that this save is what set the flag.
        Application.tempNeedRefreshDiary = false;
        screen.findViewById(R.id.save).performClick();
        // Saving goes through the server, so the screen finishes only when the answer arrives.
        waitFor(screen::isFinishing);
        assertEquals("保存成功", lastToast());
        assertTrue(Application.tempNeedRefreshDiary);
        // The flag is static and would otherwise carry over into later tests in the same process.
        Application.tempNeedRefreshDiary = false;
        // The user is new, so the saved diary is the only entry and sits at index 0.
        List<?> saved = (List<?>) call(new ApiAllSignDiaryList());
        assertEquals("今天读了十页", ((SignDiary) saved.get(0)).getContent());
    }

    /**
     * Two habits each get one diary; one habit is then made to fail so the filter has something to
     * hide.
     */
    @Test
    public void diaryBookFiltersToHabitsInProgressAndDeletes() {
        login();
        Habit going = addHabit("跑步"), ended = addHabit("早起");
        call(new ApiAddSignDiary(going.getHabitId(), "跑了三公里"));
        call(new ApiAddSignDiary(ended.getHabitId(), "六点起床"));
        // ten days on, too few days are left for 21 signs: the sign fails the habit
        HabitServer.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(10));
        call(new ApiHabitSignToday(RuntimeEnvironment.getApplication(), ended.getHabitId(), 0));
        // Reset before the screen is built, so its list request is answered with today's date.
        HabitServer.clock = Clock.systemDefaultZone();

        AllDiaryActivity screen = Robolectric.buildActivity(AllDiaryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Unfiltered, both diaries are listed, including the one for the failed habit.
        waitFor(() -> rows(list) == 2);
        assertTrue(visibleTexts(list).contains("六点起床"));

        screen.findViewById(R.id.more_op).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not really shown, so its listener is called directly with the filter item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.check2));
        waitFor(() -> rows(list) == 1);
        assertTrue(visibleTexts(list).contains("跑了三公里"));
        // The empty view stays hidden while one row remains.
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view).getVisibility());

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        // Deleting is asynchronous: the test waits for both the toast and the emptied list.
        waitFor(() -> "删除成功".equals(lastToast()) && rows(list) == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
        // The server still holds the other diary, so the filter only hid it and the delete removed
        // just one.
        assertEquals(1, ((List<?>) call(new ApiAllSignDiaryList())).size());
    }
}

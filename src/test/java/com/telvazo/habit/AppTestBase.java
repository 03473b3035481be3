package com.telvazo.habit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.telvazo.habit.acty.HabitListActivity;
import com.telvazo.habit.api.ApiAddHabit;
import com.telvazo.habit.api.ApiBase;
import com.telvazo.habit.api.ApiPhoneLogin;
import com.telvazo.habit.api.ApiSmsCode;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import habitserver.HabitServer;

/**
 * Plays the host: starts the server stand-in on this machine and Picasso's provider, then lets a
 * test drive the app's screens. Each test logs in as a fresh user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Seeded from the wall clock so phone numbers differ between runs; the modulo keeps the seed
     * within eight digits.
     */
    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    @Before
    public void startHost() {
        // Runs before every test, so it is called again while the server on port 8765 may already
        // be listening.
        HabitServer.startIfFree(8765);
        // Picasso's provider has to be set up before any screen loads an image through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void forgetPreferences() throws Exception {
        // HabitSharedPre is a process-wide singleton; the next test has a new application.
        Field field = HabitSharedPre.class.getDeclaredField("sPreference");
        field.setAccessible(true);
        field.set(null, null);
        // Tests move the server clock and switch expOpen; both are reset after every test so a
        // failing test cannot carry them into the next.
        HabitServer.clock = Clock.systemDefaultZone();
        HabitServer.expOpen = true;
    }

    protected static String newPhone() {
        // Always 11 digits: a counter value of 123 gives "13900000123", and the modulo wraps the
        // counter after 100000000 numbers.
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each wait gets 15 seconds of real time before the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs the tasks posted to the main thread, where the client's answers are
            // delivered; the short sleep gives the network thread time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Sends one request through the app's client and returns its answer: the data or the message. */
    protected static Object call(ApiBase request) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // variables.
        final Object[] answer = new Object[1];
        HttpRestClient.api(request, new OnApiListener() {
            @Override
            public void Success(String api, Object data) {
                // A success without data still needs a non-null answer, or the wait below would
                // time out.
                answer[0] = data == null ? "ok" : data;
            }

            @Override
            public void Failed(String api, String msg) {
                // A failure comes back as a String, so a caller that casts the answer to a model
                // type fails right there.
                answer[0] = "failed: " + msg;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Logs a new phone user in and stores the session the way LoginActivity does. */
    protected static User login() {
        String phone = newPhone();
        // The code must be requested first; the login then uses the code read straight from the
        // server.
        call(new ApiSmsCode(phone));
        User user = (User) call(new ApiPhoneLogin(RuntimeEnvironment.getApplication(), phone, HabitServer.smsCode(phone)));
        HabitSharedPre.instance().setInt(HabitSharedPre.USER_ID, user.getUserId());
        HabitSharedPre.instance().setString(HabitSharedPre.TOKEN, user.getToken());
        HabitSharedPre.instance().setString(HabitSharedPre.USER_NAME, user.getUserName());
        HabitSharedPre.instance().setBoolean(HabitSharedPre.IS_VIP, user.isVip());
        HabitSharedPre.instance().setLong("createTime", user.getCreateTime());
        return user;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String startedClass(Activity activity) {
        Intent intent = nextStarted(activity);
        // Null when the activity started nothing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    protected static Habit add(String name) {
        return (Habit) call(new ApiAddHabit(ctx(), name));
    }

    protected static Activity home() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(HabitListActivity.class).setup().get();
    }

    /** Waits for answers, letting layout and number animations run. */
    protected static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            // Every poll advances the looper clock by 1.1 s, so delayed posts and animations
            // finish between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            return condition.getAsBoolean();
        });
    }

    /** The text of a view found by id in an activity, a dialog or a view. */
    protected static String text(Object parent, int id) {
        // Anything that is neither an Activity nor a Dialog is cast to View and throws if it is
        // not one.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The first text field in a view tree, e.g. an input dialog's. */
    protected static EditText input(View view) {
        // Depth-first in child order; null when the tree has no EditText.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = input(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a user sees in a view tree. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

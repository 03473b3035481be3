/*
 * Drives the app's start-up and sign-in screens under Robolectric and checks where each one
 * routes. The splash test expects LoginActivity when nothing is stored, HabitListActivity after
 * login() and LockActivity once a lock PIN is saved. The sign-in tests drive LoginActivity's
 * phone, account, WeChat and QQ paths by typing into fields and clicking buttons, then wait for a
 * toast and read the next started intent. The WeChat tests build the intent WXEntryActivity
 * receives, and the code reaches LoginActivity through the static Application.WechatLoginCode.
 * Session state such as the token is read back from HabitSharedPre after each sign-in.
 */
package com.telvazo.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvazo.habit.acty.HabitListActivity;
import com.telvazo.habit.acty.LockActivity;
import com.telvazo.habit.acty.LoginActivity;
import com.telvazo.habit.acty.SplashActivity;
import com.telvazo.habit.api.ApiUser;
import com.telvazo.habit.model.User;
import com.telvazo.habit.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import habitserver.HabitServer;

/** Start-up routing and the four ways to sign in on LoginActivity. */
public class StartLoginTest extends AppTestBase {
    /**
     * The class name that the splash and each successful sign-in are expected to open; it is
     * compared with what splashOpens() and opened() return.
     */
    private static final String HOME = HabitListActivity.class.getName();

    /**
     * Creates and sets up a fresh SplashActivity on each call and returns whatever startedClass
     * reports for it, so each assert sees routing from the state stored at that moment.
     */
    private static String splashOpens() {
        return startedClass(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The screen an activity opened; LoginActivity's permission request (no component) is passed over. */
    private static String opened(Activity a) {
        // Takes started intents one at a time until one names a component. It returns null when
        // the queue runs out, and the tests read null as "stayed on this screen".
        for (Intent i = nextStarted(a); i != null; i = nextStarted(a)) {
            if (i.getComponent() != null) return i.getComponent().getClassName();
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * equals is called on text, not on lastToast(), so a null toast keeps the wait going instead
     * of throwing.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(lastToast()));
    }

    @Test
    public void splashOpensLoginHomeOrLock() {
        // With no session stored, the splash routes to the login screen.
        assertEquals(LoginActivity.class.getName(), splashOpens());
        login();
        assertEquals(HOME, splashOpens());
        // The same signed-in state now routes to LockActivity, so a stored lock PIN takes
        // precedence over going straight home.
        HabitSharedPre.instance().setString(HabitSharedPre.LOCK_KEY, "2580");
        assertEquals(LockActivity.class.getName(), splashOpens());
    }

    @Test
    public void themeChosenLastRunIsInForceAfterRestart() {
        // Only the next theme is written, so the running theme must still be AppTheme0 until the
        // application's onCreate runs again.
        HabitSharedPre.instance().setInt(HabitSharedPre.THEME_TYPE_NEXT, 3);
        assertEquals(R.style.AppTheme0, Application.currentTheme);
        // A second onCreate plays a restart: THEME_TYPE_NEXT 3 is expected to become AppTheme3 and
        // to be copied into THEME_TYPE_NOW.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(R.style.AppTheme3, Application.currentTheme);
        assertEquals(3, HabitSharedPre.instance().getInt(HabitSharedPre.THEME_TYPE_NOW));
    }

    @Test
    public void phoneLogin() {
        LoginActivity a = loginScreen();
        // get_code checks the number before sending anything: first an empty field, then a
        // malformed one ("1391234" has only 7 digits).
        click(a, R.id.get_code);
        assertEquals("请填写手机号", lastToast());
        type(a, R.id.phone_input, "1391234");
        click(a, R.id.get_code);
        assertEquals("请填写正确的手机号", lastToast());

        String phone = newPhone();
        type(a, R.id.phone_input, phone);
        click(a, R.id.get_code);
        Button getCode = a.findViewById(R.id.get_code);
        // After a valid number the button becomes a countdown showing seconds ("59秒"), and it
        // stays disabled while the count runs.
        waitFor(() -> "59秒".equals(getCode.getText().toString()));
        assertFalse(getCode.isEnabled());

        // HabitServer.smsCode returns the code issued for this phone, so this sign-in uses the
        // correct one.
        type(a, R.id.code, HabitServer.smsCode(phone));
        click(a, R.id.login_phone);
        waitToast("登录成功");
        assertEquals(HOME, opened(a));
        // A successful sign-in must leave a token; ApiUser is then called through it, and the user
        // it returns must carry the same phone number.
        assertNotNull(HabitSharedPre.instance().getString(HabitSharedPre.TOKEN));
        assertEquals(phone, ((User) call(new ApiUser(a))).getPhoneNumber());
    }

    @Test
    public void unknownAccountSignsUpThenWrongPasswordIsRefused() {
        // The account name is built from a fresh phone number, so the first attempt is expected to
        // hit the unregistered-account prompt.
        String account = "u" + newPhone();
        LoginActivity a = loginScreen();
        type(a, R.id.account, account);
        type(a, R.id.password, "pass1");
        click(a, R.id.login_account);
        // The prompt arrives asynchronously as an appcompat AlertDialog. Waiting on its type first
        // keeps the message from being read before the dialog exists.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该账号尚未注册，是否快速注册？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button register = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("注册并登录", register.getText().toString());
        // The positive button registers with "pass1" and signs in at once, ending on the same
        // success toast and home screen.
        register.performClick();
        waitToast("登录成功");
        assertEquals(HOME, opened(a));

        LoginActivity again = loginScreen();
        // A new login screen is expected to prefill the last account used.
        assertEquals(account, ((EditText) again.findViewById(R.id.account)).getText().toString());
        // A different password for that now-registered account must give the wrong-password toast
        // and start no screen.
        type(again, R.id.password, "pass2");
        click(again, R.id.login_account);
        waitToast("密码错误");
        assertNull(opened(again));
    }

    /** The intent the WeChat app sends back, in the SDK's own format (what IWXAPI.handleIntent checks). */
    private static Intent wechatAnswer(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response fields under the SDK's own keys, and WXEntryActivity reads
        // them back from these extras.
        resp.toBundle(extras);
        String wechat = "com.tencent.mm";
        // The token, SDK version, package and CHECK_SUM extras let handleIntent accept the intent
        // as a WeChat answer. The checksum comes from the SDK call over the same version and
        // package name, so all of them agree.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, wechat)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, wechat));
    }

    /**
     * Builds a SendAuth response from an error code and an authorisation code. The error code
     * decides whether WXEntryActivity passes the code on: ERR_OK does, and ERR_USER_CANCEL does
     * not.
     */
    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_login_3habit_state";
        return resp;
    }

    @Test
    public void wechatLogin() {
        String code = "wx" + newPhone();
        // The entry screen finishes at once; its only hand-off is the code left in
        // Application.WechatLoginCode.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(auth(BaseResp.ErrCode.ERR_OK, code))).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(code, Application.WechatLoginCode);

        // The next LoginActivity picks up the pending code without any click, signs in with it and
        // resets WechatLoginCode to "", so the code is not used twice.
        LoginActivity a = loginScreen();
        waitToast("微信登录成功");
        assertEquals(HOME, opened(a));
        assertEquals("", Application.WechatLoginCode);
        assertNotNull(HabitSharedPre.instance().getString(HabitSharedPre.TOKEN));
    }

    @Test
    public void qqLogin() {
        LoginActivity a = loginScreen();
        // QQ sign-in needs no typed input here; one click is expected to reach the success toast.
        click(a, R.id.qq_login);
        waitToast("QQ登录成功");
        assertEquals(HOME, opened(a));
        assertNotNull(HabitSharedPre.instance().getString(HabitSharedPre.TOKEN));
        LoginActivity again = loginScreen(); // back after a logout, the QQ session still valid
        click(again, R.id.qq_login);
        // The second QQ sign-in has no toast checked, so the test waits for the home screen to be
        // started instead.
        waitFor(() -> HOME.equals(opened(again)));
    }

    @Test
    public void accountFieldsAreCheckedInOrder() {
        LoginActivity a = loginScreen();
        // The checks run in a fixed order: empty account, empty password, account length, password
        // length. A 2-character account fails while "abc" (3) passes, and a 3-character password
        // is too short.
        click(a, R.id.login_account);
        assertEquals("账号不能为空", lastToast());
        type(a, R.id.account, "ab");
        click(a, R.id.login_account);
        assertEquals("密码不能为空", lastToast());
        type(a, R.id.password, "1234");
        click(a, R.id.login_account);
        assertEquals("账号过短", lastToast());
        type(a, R.id.account, "abc");
        type(a, R.id.password, "123");
        click(a, R.id.login_account);
        assertEquals("密码过短", lastToast());
    }

    @Test
    public void codeChecksWrongCodeAndCountdownEnd() {
        LoginActivity a = loginScreen();
        String phone = newPhone();
        type(a, R.id.phone_input, phone);
        // The code field is checked before its value is used: first empty, then malformed (3
        // digits instead of 4).
        click(a, R.id.login_phone);
        assertEquals("请填写验证码", lastToast());
        type(a, R.id.code, "123");
        click(a, R.id.login_phone);
        assertEquals("请填写正确的验证码", lastToast());

        click(a, R.id.get_code);
        Button getCode = a.findViewById(R.id.get_code);
        waitFor(() -> "59秒".equals(getCode.getText().toString()));
        int right = Integer.parseInt(HabitServer.smsCode(phone));
        // (right + 1) % 10000, padded to four digits, is a well-formed code that differs from the
        // issued one; for example, 0041 gives 0042 and 9999 wraps to 0000.
        type(a, R.id.code, String.format("%04d", (right + 1) % 10000));
        click(a, R.id.login_phone);
        waitToast("验证码错误");
        assertNull(opened(a));

        // Idling the main looper 61 seconds runs the countdown past its end. The button is
        // expected to read "重新获取" and be enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void wechatAnswerThatIsNoSignInSendsNothing() {
        // A cancelled authorisation still finishes the entry screen but must leave no code behind.
        Activity cancelled = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(auth(BaseResp.ErrCode.ERR_USER_CANCEL, "wx" + newPhone()))).setup().get();
        assertTrue(cancelled.isFinishing());
        // This intent carries the response extras but none of the token, package or checksum
        // extras, so it is rejected even with ERR_OK.
        Activity notWechat = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtras(bundleOf(auth(BaseResp.ErrCode.ERR_OK, "wx" + newPhone())))).setup().get();
        assertTrue(notWechat.isFinishing());
        assertEquals("", Application.WechatLoginCode);

        // onResume disables WeChat login while it sends a code
        assertTrue(loginScreen().findViewById(R.id.wechat_login).isEnabled());
    }

    /**
     * Holds the same response extras that wechatAnswer writes, but none of its WeChat extras; used
     * for the rejected-intent case.
     */
    private static Bundle bundleOf(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        return b;
    }
}

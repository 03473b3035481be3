/*
 * Checks the rules that screens depend on: Util's yesterday-sign answer, url, month and
 * elapsed-time helpers, HabitSharedPre's list storage, and the error strings the API client
 * returns. Habit objects are built from JSON with Gson, so only the listed fields are set. The
 * failure test points HttpRestClient's private static baseUrl at a port that was just released,
 * using reflection, and restores it in a finally block.
 */
package com.telvazo.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.telvazo.habit.api.ApiSmsCode;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.util.Util;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.List;

/** The rules the screens rest on: yesterday's sign, urls, dates, list storage and the client's failures. */
public class RulesTest extends AppTestBase {
    /**
     * Holds 86,400,000 ms. The L suffix makes DAY a long, so 400 * DAY, about 34.56 billion, does
     * not overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private static Habit habit(String json) {
        return new Gson().fromJson(json, Habit.class);
    }

    @Test
    public void canSignYesterdayAnswersInOrder() {
        long now = System.currentTimeMillis();
        // A signYesterday flag gives 3 even for a habit created just now, so the flag is checked
        // before the habit's age.
        assertEquals(3, Util.canSignYesterday(habit("{\"signYesterday\":true,\"createTime\":" + now + "}")));
        // A habit created just now, without the flag, gives 2.
        assertEquals(2, Util.canSignYesterday(habit("{\"createTime\":" + now + "}")));
        // A habit created two days ago falls to the clock rule: 1 from 12:00 on the device, 0
        // before that.
        int expected = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12 ? 1 : 0;
        assertEquals(expected, Util.canSignYesterday(habit("{\"createTime\":" + (now - 2 * DAY) + "}")));
    }

    @Test
    public void urlMonthAndTimeRules() throws Exception {
        // Only http and https count, the scheme match ignores case, and a port is allowed. Other
        // schemes, plain text and the empty string are all rejected.
        assertTrue(Util.isHttpUrl("http://example.com/a?b=1"));
        assertTrue(Util.isHttpUrl("HTTPS://example.com:8443"));
        assertFalse(Util.isHttpUrl("ftp://example.com/file"));
        assertFalse(Util.isHttpUrl("example text"));
        assertFalse(Util.isHttpUrl(""));

        // Months are numbered from 1, and a number past 12 gives an empty string instead of an
        // error.
        assertEquals("Jan", Util.getEngMon(1));
        assertEquals("Dec", Util.getEngMon(12));
        assertEquals("", Util.getEngMon(13));

        // getZeroTime is midnight today in the system zone, in epoch milliseconds.
        assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), Util.getZeroTime());

        long now = System.currentTimeMillis();
        // Worked cases: 65 days back reads as 2 months ago, and 400 days back as 1 year ago.
        assertEquals("刚刚", Util.compareCurrentTime(now));
        assertEquals("5分钟前", Util.compareCurrentTime(now - 5 * 60000L));
        assertEquals("3小时前", Util.compareCurrentTime(now - 3 * 3600000L));
        assertEquals("2天前", Util.compareCurrentTime(now - 2 * DAY));
        assertEquals("2个月前", Util.compareCurrentTime(now - 65 * DAY));
        assertEquals("1年前", Util.compareCurrentTime(now - 400 * DAY));
    }

    @Test
    public void listStorageUsesItsDivider() {
        HabitSharedPre pre = HabitSharedPre.instance();
        pre.setList("names", List.of("a", "b"));
        // Items are joined with the divider "^#", so ["a","b"] is stored as "a^#b".
        assertEquals("a^#b", pre.getString("names"));
        assertEquals(List.of("a", "b"), pre.getList("names"));
        // A null list writes nothing, so the previous value survives.
        pre.setList("names", null);
        assertEquals(List.of("a", "b"), pre.getList("names"));
        pre.setList("names", List.of());
        assertEquals("", pre.getString("names"));
        // An empty list is stored as "", and reading "" back gives null, not an empty list.
        assertNull(pre.getList("names"));
    }

    @Test
    public void clientReportsServerAndNetworkFailures() throws Exception {
        // The server's rejection of "123" comes back as its message with the prefix "failed: ".
        assertEquals("failed: 请输入正确的手机号", call(new ApiSmsCode("123")));

        Field baseUrl = HttpRestClient.class.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        Object saved = baseUrl.get(null);
        int closedPort;
        // Port 0 makes the system pick a free port. The socket closes at the end of the try block,
        // so connections to that port are then refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        try {
            baseUrl.set(null, "http://127.0.0.1:" + closedPort + "/");
            // A refused connection is reported with the client's network-failure text.
            assertEquals("failed: 网络连接失败，请稍后重试", call(new ApiSmsCode(newPhone())));
        } finally {
            // baseUrl is restored even if the assertion fails, so other tests still reach the real
            // test server.
            baseUrl.set(null, saved);
        }
    }
}

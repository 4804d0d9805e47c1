/*
 * Checks VoiceLockScreenActivity.getCurrentDateTime against English SimpleDateFormat output at
 * three local hours. It does this by switching the JVM default time zone and restoring it
 * afterwards.
 */
package com.brivotix.voicescreenlock;

import static org.junit.Assert.assertArrayEquals;

import com.brivotix.voicescreenlock.LockScreenActivities.VoiceLockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The date and 12-hour time that both lock screens show, checked in the morning, at noon and after. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeTest {

    /**
     * Expected pair: the day-month-year date and 12-hour time with lower-case am or pm, such as
     * 03:05 pm.
     */
    private static String[] clock() {
        Date now = new Date();
        return new String[] {new SimpleDateFormat("d-MMMM-yyyy", Locale.ENGLISH).format(now),
                new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(now).toLowerCase(Locale.ENGLISH)};
    }

    @Test
    public void dateAndTimeAgreeWithTheClock() {
        TimeZone original = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        try {
            for (int hour : new int[] {9, 12, 15}) {
                // Picks a whole-hour offset in -12..+11 that makes local time equal hour. With
                // utcHour 20 and hour 9: (9-20+36)%24-12 = 1-12 = -11, giving GMT-11:00, where
                // 20-11 = 9.
                int offset = (hour - utcHour + 36) % 24 - 12;
                TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset)));
                String[] before;
                String[] shown;
                // Retries until the clock reads the same before and after the call, so a minute
                // rollover between them cannot fail the test.
                do {
                    before = clock();
                    shown = VoiceLockScreenActivity.getCurrentDateTime();
                } while (!Arrays.equals(before, clock()));
                assertArrayEquals("at " + hour, before, shown);
            }
        } finally {
            // Restored in finally so a failed assertion does not leak the zone into later tests.
            TimeZone.setDefault(original);
        }
    }
}

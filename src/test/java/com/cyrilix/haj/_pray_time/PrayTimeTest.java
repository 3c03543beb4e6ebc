/*
 * Checks the prayer-time calculation with no Android runtime: a low-latitude day against reference
 * times, a high-latitude day where the angle-based share of the night takes over, and the midnight
 * helper. The times helper sets one configuration so the Jafari method, Shafii Asr, 24-hour output
 * and angle-based high-latitude rule apply to both location tests. Results are compared as minutes
 * of the day, with a tolerance that wraps round midnight.
 */
package com.cyrilix.haj._pray_time;

import com.cyrilix.haj._pray_time.utils.CalculateMidnight;
import com.cyrilix.haj._pray_time.utils.PrayTime;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

/** The prayer-time calculation that job 9 rests on. */
public class PrayTimeTest {

    static ArrayList<String> times(int year, int month, int day, double lat, double lng, double zone) {
        PrayTime prayers = new PrayTime();
        // Output is 24-hour "HH:MM", which the minutes helper parses.
        prayers.setTimeFormat(prayers.Time24);
        prayers.setCalcMethod(prayers.Jafari);
        prayers.setAsrJuristic(prayers.Shafii);
        prayers.setAdjustHighLats(prayers.AngleBased);
        // Seven zero offsets leave every computed time untuned.
        prayers.tune(new int[7]);
        // Calendar months start at 0, so the 1-based month is lowered by one.
        return prayers.getPrayerTimes(new GregorianCalendar(year, month - 1, day), lat, lng, zone);
    }

    /**
     * "19:06" gives 19 * 60 + 6 = 1146.
     */
    static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    static void assertNear(int expected, String actual, int tolerance) {
        int diff = Math.abs(expected - minutes(actual));
        // The distance is taken round the 1440-minute day, so 23:59 and 00:01 are 2 minutes apart.
        diff = Math.min(diff, 1440 - diff);
        // diff / (tolerance + 1) is 0 exactly when diff is at most the tolerance; with tolerance
        // 2, a diff of 2 passes and 3 fails.
        assertEquals("expected " + expected / 60 + ":" + expected % 60 + ", got " + actual, 0, diff / (tolerance + 1));
    }

    @Test
    public void meccaAtTheSolsticeAgreesWithAnIndependentCalculation() {
        // NOAA's solar-position equations, Jafari angles, Shafii Asr: Mecca, 21 June 2024, UTC+3
        String[] expected = {"04:24", "05:39", "12:22", "15:42", "19:06", "19:21", "20:10"};
        ArrayList<String> actual = times(2024, 6, 21, 21.3890824, 39.8579118, 3);
        // Index 3 of the results is Asr, which pins the order of the expected array.
        assertEquals(new PrayTime().getTimeNames().get(3), "Asr");
        for (int i = 0; i < 7; i++)
            assertNear(minutes(expected[i]), actual.get(i), 2);
    }

    @Test
    public void highLatitudeTimesTakeTheirShareOfTheNight() {
        // London, 21 June 2024, UTC+1: the sun never goes 16 degrees down, and reaches 14 only
        // near 00:05, later than 14/60 of the night after sunset
        ArrayList<String> t = times(2024, 6, 21, 51.5, -0.13, 1);
        int sunrise = minutes(t.get(1)), sunset = minutes(t.get(4));
        // The night runs from sunset to the next sunrise; for example sunset 1281 and sunrise 283
        // give 283 + 1440 - 1281 = 442 minutes.
        int night = sunrise + 1440 - sunset;
        // Fajr sits 16/60 of the night before sunrise, so with a 442-minute night it is 117
        // minutes earlier.
        assertNear(sunrise - night * 16 / 60, t.get(0), 1);
        // Isha sits 14/60 of the night after sunset, 103 minutes with the same night.
        assertNear(sunset + night * 14 / 60, t.get(6), 1);
        assertNear(21 * 60 + 50, t.get(5), 2); // maghrib is reached before its share, so it stays
    }

    @Test
    public void midnightIsHalfwayFromSunsetToFajrAcrossMidnight() {
        // From sunset 18:45 to fajr 04:30 is 585 minutes; half is 292.5, so midnight is 23:37 with
        // the half minute dropped.
        assertEquals("23:37", new CalculateMidnight().calculateMidnight("04:30", "18:45"));
        // From 20:00 to 05:00 is 540 minutes; half is 270, and adding it to 20:00 crosses midnight
        // to 00:30.
        assertEquals("00:30", new CalculateMidnight().calculateMidnight("05:00", "20:00"));
    }
}

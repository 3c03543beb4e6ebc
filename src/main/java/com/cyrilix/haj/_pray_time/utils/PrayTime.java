package com.cyrilix.haj._pray_time.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Prayer times from the sun's position for a date and place. The sun's declination and the
 * equation of time come from the low-precision solar coordinates of the Astronomical Almanac
 * (good to about a minute of time until 2100). A time is when the sun's centre stands at a given
 * angle below the horizon before or after noon.
 */
public class PrayTime {

    // time format: 24-hour "HH:mm"
    public final int Time24 = 0;
    // calculation method: Ithna Ashari (fajr 16, maghrib 4, isha 14 degrees below the horizon)
    public final int Jafari = 0;
    // Asr juristic method: shadow length = object + its noon shadow
    public final int Shafii = 0;
    // high latitudes: a part of the night in proportion to the angle
    public final int AngleBased = 3;

    private static final String[] TIME_NAMES =
            {"Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"};
    private static final String INVALID_TIME = "-----";
    private static final double SUNRISE_ANGLE = 0.833;

    private int timeFormat;
    private int asrJuristic;
    private int adjustHighLats;
    private double fajrAngle, maghribAngle, ishaAngle;
    private int[] offsets = new int[7];

    private double lat, lng, timeZone, jDate;

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setCalcMethod(int calcMethod) {
        if (calcMethod == Jafari) {
            fajrAngle = 16;
            maghribAngle = 4;
            ishaAngle = 14;
        }
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    /**
     * Minutes added to each of the seven times, in getTimeNames() order.
     */
    public void tune(int[] offsetTimes) {
        offsets = Arrays.copyOf(offsetTimes, 7);
    }

    public ArrayList<String> getTimeNames() {
        return new ArrayList<>(Arrays.asList(TIME_NAMES));
    }

    /**
     * The seven times of the calendar's day at the place, in the given time zone (hours from UTC).
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
        lat = latitude;
        lng = longitude;
        timeZone = timezone;
        jDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)) - longitude / (15.0 * 24.0);

        // first guesses in local solar hours, refined twice with the sun at each estimate
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        for (int i = 0; i < 2; i++)
            times = computeTimes(times);
        adjustTimes(times);

        ArrayList<String> result = new ArrayList<>();
        for (double time : times)
            result.add(formatTime(time));
        return result;
    }

    private double[] computeTimes(double[] t) {
        return new double[]{
                sunAngleTime(fajrAngle, t[0], true),
                sunAngleTime(SUNRISE_ANGLE, t[1], true),
                midDay(t[2]),
                asrTime(1 + asrJuristic, t[3]),
                sunAngleTime(SUNRISE_ANGLE, t[4], false),
                sunAngleTime(maghribAngle, t[5], false),
                sunAngleTime(ishaAngle, t[6], false)};
    }

    private void adjustTimes(double[] times) {
        for (int i = 0; i < times.length; i++)
            times[i] += timeZone - lng / 15;
        if (adjustHighLats == AngleBased)
            adjustHighLatTimes(times);
        for (int i = 0; i < times.length; i++)
            times[i] += offsets[i] / 60.0;
    }

    /**
     * Where the sun never reaches an angle, or reaches it later than a share of the night
     * (angle / 60 of it), that share of the night sets the time instead.
     */
    private void adjustHighLatTimes(double[] times) {
        double night = fixHour(times[1] - times[4]);

        double fajrDiff = fajrAngle / 60 * night;
        if (Double.isNaN(times[0]) || fixHour(times[1] - times[0]) > fajrDiff)
            times[0] = times[1] - fajrDiff;

        double maghribDiff = maghribAngle / 60 * night;
        if (Double.isNaN(times[5]) || fixHour(times[5] - times[4]) > maghribDiff)
            times[5] = times[4] + maghribDiff;

        double ishaDiff = ishaAngle / 60 * night;
        if (Double.isNaN(times[6]) || fixHour(times[6] - times[4]) > ishaDiff)
            times[6] = times[4] + ishaDiff;
    }

    /**
     * Local solar hour of noon, when the sun crosses the meridian.
     */
    private double midDay(double hour) {
        return fixHour(12 - sunPosition(jDate + hour / 24)[1]);
    }

    /**
     * Hour at which the sun is angle degrees below the horizon, before noon when ccw.
     */
    private double sunAngleTime(double angle, double hour, boolean ccw) {
        double decl = sunPosition(jDate + hour / 24)[0];
        double noon = midDay(hour);
        double t = Math.toDegrees(Math.acos((-sin(angle) - sin(decl) * sin(lat))
                / (cos(decl) * cos(lat)))) / 15;
        return noon + (ccw ? -t : t);
    }

    /**
     * Asr: the shadow is factor times the object plus its noon shadow.
     */
    private double asrTime(int factor, double hour) {
        double decl = sunPosition(jDate + hour / 24)[0];
        double altitude = Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
        return sunAngleTime(-altitude, hour, false);
    }

    /**
     * Declination (degrees) and equation of time (hours) of the sun at a Julian date.
     */
    private double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * sin(g) + 0.020 * sin(2 * g));
        double e = 23.439 - 0.00000036 * d;

        double ra = fixHour(Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15);
        double eqt = q / 15 - ra;
        double decl = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        return new double[]{decl, eqt};
    }

    private static double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    private String formatTime(double time) {
        if (Double.isNaN(time))
            return INVALID_TIME;
        time = fixHour(time + 0.5 / 60); // round to the nearest minute
        int hours = (int) Math.floor(time);
        int minutes = (int) Math.floor((time - hours) * 60);
        return String.format(Locale.US, "%02d:%02d", hours, minutes);
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double fixAngle(double a) {
        a = a - 360 * Math.floor(a / 360.0);
        return a < 0 ? a + 360 : a;
    }

    private static double fixHour(double a) {
        a = a - 24 * Math.floor(a / 24.0);
        return a < 0 ? a + 24 : a;
    }
}

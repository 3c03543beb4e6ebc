package com.cyrilix.haj._pray_time.utils;

public class CalculateMidnight {
    /**
     * Calculates midnight as the midpoint between the time of Sunset [end]
     * and the time of the following Fajr [start].
     * <p/>
     * Returns the time of midnight in 24 hours (HH:mm)
     */
    public String calculateMidnight(String start, String end) {
        Double start_dbl = time2double(start);
        Double end_dbl = time2double(end);

        String midnight = diffMidnight(start_dbl, end_dbl);

        return calculateMidnight(midnight);
    }

    /**
     * Converts "HH:mm" to fractional hours, so "04:30" becomes 4.5. The string must contain a
     * colon, or sub[1] throws.
     */
    private double time2double(String time) {
        String[] sub = time.split(":");
        double minToHr = Double.parseDouble(sub[1]) / 60;
        double hours = Double.parseDouble(sub[0]);

        return hours + minToHr;
    }

    /**
     * Equals (end + start + 24) / 2. Example: sunset 18.75 and fajr 4.5 give diffOne 5.25, middle
     * 4.875 and midnight 23.625. The result passes 24 when start + end > 24.
     */
    private String diffMidnight(Double start, Double end) {
        double diffOne = 24 - end;
        double middle = (start + diffOne) / 2;
        double midnight = end + middle;
        return String.valueOf(midnight);
    }

    /**
     * String.valueOf of a double always contains a '.', so sub[1] exists. The hour is wrapped once
     * past 24. Minutes are truncated, so 23.625 becomes 23:37.
     */
    private String calculateMidnight(String midnight) {
        String[] sub = midnight.split("\\.");
        int hour = Integer.parseInt(sub[0]);
        if (Integer.parseInt(sub[0]) >= 24) {
            hour -= 24;
        }

        String decimal = "." + sub[1];
        double minute = Double.parseDouble(decimal) * 60;

        return String.format("%02d", hour) + ':' + String.format("%02d", (int) minute);
    }

}

package org.bralevan.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

public final class NumberUtil {

    private static final DecimalFormat DECIMAL = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private NumberUtil() {
    }

    /** A random integer between min and max, both included; min when the range is empty. */
    public static int randomRange(int min, int max) {
        if (max <= min) return min;
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    /** Up to two decimals, none when the value is whole: 100.0 gives "100", 0.25 gives "0.25". */
    public static String format(double value) {
        synchronized (DECIMAL) {
            return DECIMAL.format(value);
        }
    }

    /** Seconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatTime(int seconds) {
        int s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format("%d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
        }
        return String.format("%02d:%02d", s / 60, s % 60);
    }
}

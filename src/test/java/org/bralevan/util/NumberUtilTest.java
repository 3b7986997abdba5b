/*
 * Checks NumberUtil's inclusive random range, its plain number formatting and its time formatting.
 */
package org.bralevan.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class NumberUtilTest {
    @Test
    void randomRangeIncludesBothEndsAndGivesMinForAnEmptyRange() {
        Set<Integer> seen = new TreeSet<>();
        // Missing one of the three values in 300 draws has odds of about 3 × (2/3)^300, far too
        // small to make the test flaky.
        for (int i = 0; i < 300; i++) seen.add(NumberUtil.randomRange(2, 4));
        assertEquals(Set.of(2, 3, 4), seen);
        assertEquals(7, NumberUtil.randomRange(7, 7));
        assertEquals(7, NumberUtil.randomRange(7, 3));
    }

    @Test
    void formatsNumbersAndTimes() {
        assertEquals("100", NumberUtil.format(100.0));
        assertEquals("0.25", NumberUtil.format(0.25));
        assertEquals("2.46", NumberUtil.format(2.456));
        assertEquals("00:00", NumberUtil.formatTime(-5));
        assertEquals("01:05", NumberUtil.formatTime(65));
        // 3661 seconds is 1 hour, 1 minute and 1 second; hours appear unpadded, and only when
        // present.
        assertEquals("1:01:01", NumberUtil.formatTime(3661));
    }
}

// Stand-in for Brigadier's StringRange, written for AxoMobs' calls.
package com.mojang.brigadier.context;

/**
 * Unlike Brigadier's StringRange, it has no equals or hashCode.
 */
public class StringRange {
    private final int start;
    private final int end;

    public StringRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static StringRange between(int start, int end) { return new StringRange(start, end); }

    public int getStart() { return start; }
    public int getEnd() { return end; }
}

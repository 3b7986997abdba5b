// Stand-in for Bukkit's Color (Paper API), written for AxoMobs' calls.
package org.bukkit;

/**
 * Lacks Bukkit's equals, so two colors with the same components compare unequal here.
 */
public final class Color {
    private final int alpha, red, green, blue;

    private Color(int alpha, int red, int green, int blue) {
        for (int c : new int[] {alpha, red, green, blue}) {
            if (c < 0 || c > 255) throw new IllegalArgumentException("Color component out of range: " + c);
        }
        this.alpha = alpha; this.red = red; this.green = green; this.blue = blue;
    }

    public static Color fromARGB(int alpha, int red, int green, int blue) { return new Color(alpha, red, green, blue); }

    public int getAlpha() { return alpha; }
    public int getRed() { return red; }
    public int getGreen() { return green; }
    public int getBlue() { return blue; }
}

// Stand-in for Bukkit's PotionEffect (Paper API), written for AxoMobs' calls.
package org.bukkit.potion;

/**
 * Omits Bukkit's ambient, particles and icon flags.
 */
public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    @Override
    public String toString() { return type + ":" + amplifier + " (" + duration + " ticks)"; }
}

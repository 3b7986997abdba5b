/*
 * Turns loosely written trigger text into a TriggerType, falling back to TIMER for null or
 * unrecognized input.
 */
package org.bralevan.mob;

public enum TriggerType {
    TIMER,
    SPAWN,
    DEATH,
    DAMAGED,
    KILL_PLAYER,
    INTERACT,
    LOW_HEALTH;

    public static TriggerType parse(String raw) {
        if (raw == null) return TIMER;
        // Every "on" is removed, not just a leading one, so "~OnDamage" becomes "damage" and maps
        // to DAMAGED.
        String clean = raw.trim().toLowerCase().replace("~", "").replace("on", "");
        return switch (clean) {
            case "spawn" -> SPAWN;
            case "death", "die", "kill" -> DEATH;
            case "damaged", "damage", "hit" -> DAMAGED;
            case "killplayer", "playerkill" -> KILL_PLAYER;
            case "interact", "click", "rightclick" -> INTERACT;
            case "lowhealth", "healthbelow" -> LOW_HEALTH;
            default -> TIMER;
        };
    }
}

/*
 * Checks that TriggerType.parse maps names with the ~on prefix and bare aliases, trimmed, to
 * trigger types, and falls back to TIMER for unknown text and null.
 */
package org.bralevan.mob;

import static org.bralevan.mob.TriggerType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TriggerTypeTest {
    @Test
    void parsesAliasesWithOrWithoutTheOnPrefix() {
        // Map.of takes at most ten pairs, and this holds exactly ten; another alias needs
        // Map.ofEntries.
        Map.of("~onSpawn", SPAWN, " die ", DEATH, "kill", DEATH, "~onDamaged", DAMAGED, "hit", DAMAGED,
                "~onKillPlayer", KILL_PLAYER, "rightclick", INTERACT, "~onLowHealth", LOW_HEALTH,
                "healthbelow", LOW_HEALTH, "~onTimer", TIMER)
                .forEach((raw, type) -> assertEquals(type, TriggerType.parse(raw), raw));
        assertEquals(TIMER, TriggerType.parse("bogus"));
        assertEquals(TIMER, TriggerType.parse(null));
    }
}

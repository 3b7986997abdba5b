/*
 * Checks that BossPhaseConfig.fromConfig turns phase-N sections into PhaseEntry records ordered by
 * phase number and keeps only well-formed actions. A null section with a null logger must give a
 * disabled config without throwing.
 */
package org.bralevan.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class BossPhaseConfigTest {
    @Test
    void phasesSortedWithValidActionsOnly() throws Exception {
        YamlConfiguration c = new YamlConfiguration();
        // phase-3 comes before phase-2, and other and phase-x carry no phase number, so the
        // expected list holds just phases 2 and 3 in ascending order. Of the four phase-2 actions
        // only the lowercase broadcast remains: the unknown type, the CHANGE_DAMAGE with a numeric
        // value and the bare string are all absent.
        c.loadFromString("""
                enabled: true
                phase-3: {health-percent: 20}
                phase-2:
                  health-percent: 50
                  actions:
                    - {type: broadcast, value: hi}
                    - {type: NOPE, value: x}
                    - {type: CHANGE_DAMAGE, value: 5}
                    - CHANGE_SPEED
                other: {health-percent: 10}
                phase-x: {health-percent: 5}
                """);
        BossPhaseConfig config = BossPhaseConfig.fromConfig(c, Logger.getLogger("test"));
        assertEquals(List.of(new PhaseEntry(2, 50, List.of(new PhaseAction(PhaseActionType.BROADCAST, "hi"))),
                new PhaseEntry(3, 20, List.of())), config.getPhases());
        assertFalse(BossPhaseConfig.fromConfig(null, null).isEnabled());
    }
}

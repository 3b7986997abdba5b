/*
 * Mob instance with extra boss state: a stored boss bar reference, the UUIDs of engaged players,
 * and the time combat began.
 */
package org.bralevan.boss;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;

import org.bralevan.mob.MobDefinition;
import org.bralevan.mob.MobInstance;

public class BossInstance extends MobInstance {

    private BossBar bossBar;
    private final Set<UUID> engagedPlayers = new HashSet<>();
    /**
     * Zero means combat has not started yet.
     */
    private long combatStartTime;

    public BossInstance(MobDefinition definition, UUID entityUuid, int level) {
        super(definition, entityUuid, level);
    }

    public BossBar getBossBar() { return bossBar; }
    public void setBossBar(BossBar bossBar) { this.bossBar = bossBar; }

    public Set<UUID> getEngagedPlayers() { return engagedPlayers; }
    public void engagePlayer(UUID playerId) { engagedPlayers.add(playerId); }

    public long getCombatStartTime() { return combatStartTime; }

    /**
     * Only the first call records the time; later calls keep the original start.
     */
    public void startCombat() {
        if (combatStartTime == 0) {
            combatStartTime = System.currentTimeMillis();
        }
    }
}

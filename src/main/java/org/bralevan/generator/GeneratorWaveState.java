/*
 * Tracks the runtime progress of a wave sequence: the current wave index, a status, the UUIDs of
 * living wave mobs, a countdown and the wave's mob total. Volatile fields and a copy-on-write list
 * let each read see the latest value written from another thread.
 */
package org.bralevan.generator;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeneratorWaveState {

    public enum Status {
        WAITING_START,
        COUNTDOWN,
        IN_PROGRESS,
        WAVE_CLEARED,
        COMPLETED,
        COOLDOWN
    }

    private volatile int currentWaveIndex = 0;
    private volatile Status status = Status.WAITING_START;
    /**
     * Returned directly by getAliveWaveMobs, so callers add and remove UUIDs on this same list.
     */
    private final List<UUID> aliveWaveMobs = new CopyOnWriteArrayList<>();
    private volatile int countdownSeconds = 0;
    private volatile int totalMobsInWave = 0;

    public int getCurrentWaveIndex() {
        return currentWaveIndex;
    }

    public void setCurrentWaveIndex(int currentWaveIndex) {
        this.currentWaveIndex = currentWaveIndex;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<UUID> getAliveWaveMobs() {
        return aliveWaveMobs;
    }

    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    public int getTotalMobsInWave() {
        return totalMobsInWave;
    }

    public void setTotalMobsInWave(int totalMobsInWave) {
        this.totalMobsInWave = totalMobsInWave;
    }

    /**
     * Derived from the list size, independent of totalMobsInWave, which is only set explicitly.
     */
    public int getAliveMobsCount() {
        return aliveWaveMobs.size();
    }

    /**
     * Puts every field back to its starting value so a new run begins at index 0 in WAITING_START.
     */
    public void reset() {
        this.currentWaveIndex = 0;
        this.status = Status.WAITING_START;
        this.aliveWaveMobs.clear();
        this.countdownSeconds = 0;
        this.totalMobsInWave = 0;
    }
}

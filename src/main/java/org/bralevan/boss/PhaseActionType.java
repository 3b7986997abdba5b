/*
 * Seven constants naming the kinds of action a phase can perform.
 */
package org.bralevan.boss;

public enum PhaseActionType {
    SPAWN_MINIONS,
    PLAY_SOUND,
    BROADCAST,
    EFFECT,
    CHANGE_DAMAGE,
    CHANGE_SPEED,
    CHANGE_NAME
}

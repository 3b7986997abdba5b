/*
 * Pairs a phase action type with its raw string value, which BossPhaseManager parses per type.
 */
package org.bralevan.boss;

public record PhaseAction(PhaseActionType type, String value) {}

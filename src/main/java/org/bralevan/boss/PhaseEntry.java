/*
 * Record pairing a phase number and health percentage with that phase's action list.
 */
package org.bralevan.boss;

import java.util.ArrayList;
import java.util.List;

public record PhaseEntry(
    int phaseNumber,
    double healthPercent,
    List<PhaseAction> actions
) {
    public PhaseEntry {
        // A null list is replaced with an empty one, so actions is never null.
        if (actions == null) actions = new ArrayList<>();
    }
}

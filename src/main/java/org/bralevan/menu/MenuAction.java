/*
 * Names the actions a menu item can trigger; config strings are parsed into these values.
 */
package org.bralevan.menu;

public enum MenuAction {

    OPEN_MENU,
    CLOSE,
    COMMAND,

    // Stats editor actions
    EDIT_NAME,
    EDIT_ATTRIBUTE,
    EDIT_LEVEL,
    TOGGLE_BOSSBAR,

    // Config editor actions
    EDIT_DISPLAY,
    EDIT_DROPS,
    EDIT_BOSSBAR,
    EDIT_PHASES,
    EDIT_ABILITIES,
    EDIT_TIMEOUTS,
    CREATE_MOB,
    CREATE_BOSS,

    // Save / cancel
    SAVE,
    CANCEL,
    CONFIRM,

    // Equipment editor
    SAVE_EQUIPMENT,
    EQUIPMENT_SLOT,
    EDIT_SPAWN_CHANCE,
    BACK,
    NONE;

    public static MenuAction fromString(String s) {
        if (s == null || s.isEmpty()) return NONE;
        try {
            // Matching ignores case and turns hyphens into underscores, so "open-menu" gives
            // OPEN_MENU. Null, empty or unknown names give NONE instead of throwing.
            return MenuAction.valueOf(s.toUpperCase().replace("-", "_"));
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }
}

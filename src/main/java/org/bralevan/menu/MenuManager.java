/*
 * Drives the plugin's inventory editor: it loads YAML menu layouts, opens them or list screens
 * built in code, routes inventory clicks to actions, and turns chat messages into edits of mob,
 * boss, drop and generator definitions. Three per-player maps keyed by UUID carry state between
 * these steps: openMenus records which screen a player has open, editingMob records which
 * definition the editor screens act on, and chatSessions records what the next chat line should
 * change. A click handled by handleClick either reopens another screen or calls startChatEdit,
 * which stores a session and closes the inventory. handleChatInput later removes that session,
 * applies and saves the change through the mob registry or generator manager, and reopens the
 * matching editor or list. Layouts must be loaded with loadAll or reload before openMenu can find
 * any of them by id.
 */
package org.bralevan.menu;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bralevan.AxoMobs;
import org.bralevan.config.MenuConfig;
import org.bralevan.level.LevelConfig;
import org.bralevan.menu.editor.EquipmentEditorMenu;
import org.bralevan.menu.editor.MobEditorMenu;
import org.bralevan.mob.MobDefinition;
import org.bralevan.util.Keys;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Ties menu layouts to per-player editing state; a screen is recognised later only by the id
 * string stored in openMenus, so the ids written by the open methods must match the literals that
 * handleClick compares against.
 */
public class MenuManager {

    /**
     * Source of the data folder, logger, mob registry, generator manager, mob tracker and message
     * manager used throughout the handlers.
     */
    private final AxoMobs plugin;
    /**
     * Layouts loaded from the menus folder, keyed by file name without extension; a plain HashMap
     * that loadAll clears and refills.
     */
    private final Map<String, Menu> menus = new HashMap<>();
    /**
     * Player UUID to the id of the screen last opened for them; ids are either keys of menus or
     * the fixed ids mobs-list, bosses-list and generators-list, and handleClick dispatches on this
     * value.
     */
    private final Map<UUID, String> openMenus = new ConcurrentHashMap<>();
    /**
     * Player UUID to the mob or boss id the editor screens act on; set whenever an editor is
     * opened, kept across screen changes and chat prompts, and removed in this class only by
     * handleCancel.
     */
    private final Map<UUID, String> editingMob = new ConcurrentHashMap<>();
    /**
     * Player UUID to the pending chat edit; at most one per player, because a new startChatEdit
     * overwrites the previous entry and handleChatInput removes it before acting.
     */
    private final Map<UUID, ChatEditSession> chatSessions = new ConcurrentHashMap<>();

    /**
     * Returns the live map, not a copy, so callers that read or write it share state with
     * handleClick and handleClose.
     */
    public Map<UUID, String> getOpenMenusMap() {
        return openMenus;
    }

    /**
     * Exposes the live editing map itself; writing through it changes which mob the editor actions
     * in handleClick target.
     */
    public Map<UUID, String> getEditingMobMap() {
        return editingMob;
    }

    /**
     * Selects how handleChatInput reads the next chat message; NEW_GENERATOR_MOB and
     * EDIT_GEN_LEVEL carry a generator id in the session's mobId field, and NEW_MOB_ID,
     * NEW_BOSS_ID and NEW_GENERATOR_ID start with no id at all.
     */
    public enum ChatEditType {
        NAME,
        HEALTH,
        DAMAGE,
        SPEED,
        ARMOR,
        LEVEL_RANGE,
        NEW_MOB_ID,
        NEW_BOSS_ID,
        DROPS,
        NEW_GENERATOR_ID,
        NEW_GENERATOR_MOB,
        EDIT_GEN_LEVEL,
        EXP_DROP,
        EDIT_DROP_AMOUNT,
        EDIT_DROP_CHANCE,
        SPAWN_CHANCE
    }

    /**
     * One pending chat edit: the target id (mob or generator, or null when creating), what to
     * edit, and, for drop edits, the position of the entry in the drop table's entry list.
     */
    public record ChatEditSession(String mobId, ChatEditType type, int dropIndex) {
        /**
         * Shorthand for sessions that do not address one drop entry; dropIndex defaults to 0 and
         * is read only by the EDIT_DROP_AMOUNT and EDIT_DROP_CHANCE cases.
         */
        public ChatEditSession(String mobId, ChatEditType type) {
            this(mobId, type, 0);
        }
    }

    /**
     * Stores the plugin only; no layouts are available until loadAll or reload runs.
     */
    public MenuManager(AxoMobs plugin) {
        this.plugin = plugin;
    }

    /**
     * Rebuilds the layout table from every file ending in .yml in the plugin's menus folder and
     * logs how many were loaded.
     */
    public void loadAll() {
        // Clearing first means layouts whose files were deleted disappear after a reload.
        menus.clear();
        File dir = new File(plugin.getDataFolder(), "menus");
        // A newly created folder has no layouts yet, so returning here leaves the table empty.
        if (!dir.exists()) {
            dir.mkdirs();
            return;
        }
        File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
        // listFiles yields null when the path cannot be listed, for example when menus exists as a
        // plain file rather than a folder.
        if (files == null) return;
        for (File file : files) {
            // The id is the file name without .yml, so main.yml becomes the id main that openMenu
            // and the layout actions refer to.
            String id = file.getName().replace(".yml", "");
            MenuConfig config = MenuConfig.load(file);
            menus.put(id, new Menu(id, config));
        }
        plugin.getLogger().info("Loaded " + menus.size() + " menus.");
    }

    /**
     * Convenience overload with no placeholder substitutions.
     */
    public void openMenu(Player player, String menuId) {
        openMenu(player, menuId, Map.of());
    }

    /**
     * Looks up a loaded layout, builds a fresh inventory for this player with the given
     * placeholders, shows it and records the id; an unknown id only sends an error message and
     * leaves openMenus unchanged.
     */
    public void openMenu(Player player, String menuId, Map<String, String> placeholders) {
        Menu menu = menus.get(menuId);
        if (menu == null) {
            player.sendMessage(TextUtil.parse("<red>Menú no encontrado: " + menuId));
            return;
        }
        Inventory inv = menu.createInventory(player, placeholders);
        player.openInventory(inv);
        // Recorded after openInventory: opening a new inventory closes the previous one, so if a
        // close listener calls handleClose, that removal happens before this put and the new id
        // survives.
        openMenus.put(player.getUniqueId(), menuId);
    }

    /**
     * Shows mobs or bosses from the registry in a 54-slot chest, each as a head item whose
     * persistent data holds the definition id under Keys.menu(), so a click can find the
     * definition without reading the item's name.
     */
    public void openMobList(Player player, boolean bossesOnly) {
        String titleStr = bossesOnly ? "<dark_red><bold>Lista de Bosses" : "<dark_gray><bold>Lista de Mobs";
        // With a null holder the inventory has no owner object; the screen is recognised later
        // only through the id stored in openMenus.
        Inventory inv = Bukkit.createInventory(null, 54, TextUtil.parse(titleStr));

        Map<String, MobDefinition> targetMap = bossesOnly ? plugin.getMobRegistry().getBosses() : plugin.getMobRegistry().getMobs();

        // Fills the inner seven columns of rows 1 to 4: starting at 10, slot 17 satisfies
        // (17+1)%9==0 so the loop jumps to 19, and likewise 26 to 28 and 35 to 37; reaching 44
        // stops the loop, so at most 28 entries appear in 10-16, 19-25, 28-34 and 37-43.
        int slot = 10;
        // Entries follow the registry map's iteration order, and any beyond the 28th are not
        // shown.
        for (MobDefinition def : targetMap.values()) {
            if (slot >= 44) break;
            if ((slot + 1) % 9 == 0) slot += 2;

            Material mat = bossesOnly ? Material.WITHER_SKELETON_SKULL : Material.ZOMBIE_HEAD;
            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();
            // When getItemMeta returns null the head is placed without name, lore or id, and a
            // click on it does nothing because handleClick needs the id tag.
            if (meta != null) {
                meta.displayName(TextUtil.parse(def.getName()));
                List<Component> lore = new java.util.ArrayList<>();
                lore.add(TextUtil.parse("<gray>ID: <white>" + def.getId()));
                lore.add(TextUtil.parse("<gray>Tipo: <white>" + def.getType().name()));
                // Attributes missing from the base map are shown as 20.0 health and 2.0 damage on
                // the icon only; the definition itself is not changed.
                lore.add(TextUtil.parse("<gray>Vida: <white>" + def.getBaseAttributes().getOrDefault(Attribute.MAX_HEALTH, 20.0)));
                lore.add(TextUtil.parse("<gray>Daño: <white>" + def.getBaseAttributes().getOrDefault(Attribute.ATTACK_DAMAGE, 2.0)));
                lore.add(Component.empty());
                lore.add(TextUtil.parse("<yellow>¡Haz clic para editar!"));
                meta.lore(lore);
                // handleClick reads this tag back in its mobs-list and bosses-list branch to open
                // the right editor.
                meta.getPersistentDataContainer().set(Keys.menu(), PersistentDataType.STRING, def.getId());
                item.setItemMeta(meta);
            }
            inv.setItem(slot++, item);
        }

        // Add return navigation button
        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta backMeta = back.getItemMeta();
        if (backMeta != null) {
            backMeta.displayName(TextUtil.parse("<yellow>← Volver"));
            back.setItemMeta(backMeta);
        }
        // Slot 49 is handled by position in handleClick, so this arrow needs no persistent-data
        // tag to return to the main layout.
        inv.setItem(49, back);

        player.openInventory(inv);
        // These ids are not keys of the layout table; handleClick matches them literally before
        // falling back to loaded layouts.
        openMenus.put(player.getUniqueId(), bossesOnly ? "bosses-list" : "mobs-list");
    }

    /**
     * Lists generator templates in the same seven-column grid as the mob lists, using each
     * generator's own item as the icon with its name and lore replaced, and tags each icon with
     * the generator id for handleClick.
     */
    public void openGeneratorList(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, TextUtil.parse("<dark_gray><bold>AxoMobs - Generadores"));
        Map<String, org.bralevan.generator.GeneratorDefinition> gens = plugin.getGeneratorManager().getAll();

        int slot = 10;
        for (org.bralevan.generator.GeneratorDefinition def : gens.values()) {
            if (slot >= 44) break;
            if ((slot + 1) % 9 == 0) slot += 2;

            ItemStack item = plugin.getGeneratorManager().createGeneratorItem(def.getId());
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.displayName(TextUtil.parse("<gold><bold>Generador: <white>" + def.getId()));
                List<Component> lore = new java.util.ArrayList<>();
                lore.add(TextUtil.parse("<gray>Mob: <yellow>" + def.getMobId()));
                
                // Level label: both bounds positive gives a range such as 50 - 60; only min
                // positive gives a single number, so min 10 with max 0 shows 10; otherwise, for
                // example after entering -1, the mob-default label is shown.
                String lvlStr = (def.getMinLevel() > 0 && def.getMaxLevel() > 0) 
                        ? (def.getMinLevel() + " - " + def.getMaxLevel()) 
                        : (def.getMinLevel() > 0 ? String.valueOf(def.getMinLevel()) : "Por defecto (Mob)");
                lore.add(TextUtil.parse("<gray>Nivel Override: <gold>" + lvlStr));
                
                lore.add(TextUtil.parse("<gray>Intervalo: <white>" + def.getIntervalSeconds() + "s"));
                
                Location loc = def.getLocation();
                // A generator without a location, or whose location has no world, is reported as
                // not placed.
                if (loc != null && loc.getWorld() != null) {
                    lore.add(TextUtil.parse("<gray>Posición: <white>" + loc.getWorld().getName() + " (" + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ")"));
                } else {
                    lore.add(TextUtil.parse("<gray>Posición: <red>No colocado"));
                }
                
                lore.add(Component.empty());
                // These hints follow the order of checks in handleClick, where shift is tested
                // before the mouse button, so shift with either button deletes.
                lore.add(TextUtil.parse("<yellow>Clic Izquierdo: <white>Obtener ítem en inventario"));
                lore.add(TextUtil.parse("<green>Clic Derecho: <white>Editar nivel del generador"));
                lore.add(TextUtil.parse("<red>Shift + Clic: <white>Eliminar generador"));
                meta.lore(lore);
                // The id tag doubles as the action value; the create and back buttons use the
                // fixed values create_generator and back_main, which handleClick tests before
                // treating the value as a generator id.
                meta.getPersistentDataContainer().set(Keys.menu(), PersistentDataType.STRING, def.getId());
                item.setItemMeta(meta);
            }
            inv.setItem(slot++, item);
        }

        // Botón Crear Generador
        ItemStack createBtn = new ItemStack(Material.NETHER_STAR);
        ItemMeta createMeta = createBtn.getItemMeta();
        if (createMeta != null) {
            createMeta.displayName(TextUtil.parse("<green><bold>+ Crear Nuevo Generador"));
            createMeta.lore(List.of(TextUtil.parse("<gray>Crea una nueva plantilla de generador.")));
            createMeta.getPersistentDataContainer().set(Keys.menu(), PersistentDataType.STRING, "create_generator");
            createBtn.setItemMeta(createMeta);
        }
        inv.setItem(40, createBtn);

        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta backMeta = back.getItemMeta();
        if (backMeta != null) {
            backMeta.displayName(TextUtil.parse("<yellow>← Volver"));
            // The tag back_main repeats what the slot 49 check in handleClick does; that check
            // runs first and returns before the tag is read.
            backMeta.getPersistentDataContainer().set(Keys.menu(), PersistentDataType.STRING, "back_main");
            back.setItemMeta(backMeta);
        }
        inv.setItem(49, back);

        player.openInventory(inv);
        // Recorded after opening for the same reason as in openMenu.
        openMenus.put(player.getUniqueId(), "generators-list");
    }

    /**
     * Unknown ids return silently; otherwise the mob id is remembered before opening, so actions
     * on the mob-editor layout act on this mob.
     */
    public void openMobEditor(Player player, String mobId) {
        MobDefinition def = plugin.getMobRegistry().getAny(mobId);
        if (def == null) return;
        editingMob.put(player.getUniqueId(), mobId);
        // Placeholders are computed from the current definition, so reopening after each edit
        // shows the updated values.
        openMenu(player, "mob-editor", MobEditorMenu.buildPlaceholders(def));
    }

    /**
     * Same as openMobEditor but with the boss-editor layout and BossEditorMenu placeholders;
     * callers pick between the two from the definition's isBoss.
     */
    public void openBossEditor(Player player, String mobId) {
        MobDefinition def = plugin.getMobRegistry().getAny(mobId);
        if (def == null) return;
        editingMob.put(player.getUniqueId(), mobId);
        openMenu(player, "boss-editor", org.bralevan.menu.editor.BossEditorMenu.buildPlaceholders(def));
    }

    /**
     * Opens the equipment layout with only %name% substituted, then places the definition's
     * current equipment into it before showing it.
     */
    public void openEquipmentEditor(Player player, String mobId) {
        MobDefinition def = plugin.getMobRegistry().getAny(mobId);
        if (def == null) return;
        // editingMob is set even when the equipment layout turns out to be missing below, so later
        // editor actions still target this mob.
        editingMob.put(player.getUniqueId(), mobId);

        // Open equipment menu with pre-populated items
        Menu menu = menus.get("equipment");
        if (menu == null) {
            player.sendMessage(TextUtil.parse("<red>Menú de equipamiento no encontrado."));
            return;
        }
        Inventory inv = menu.createInventory(player, Map.of("%name%", def.getName()));
        // Items are inserted before openInventory so they are present when the screen appears;
        // SAVE_EQUIPMENT later reads them back from the same inventory.
        EquipmentEditorMenu.populateEquipment(inv, def.getEquipmentConfig());
        player.openInventory(inv);
        // Stored under the layout id, so clicks go through the generic layout branch of
        // handleClick, which includes SAVE_EQUIPMENT.
        openMenus.put(player.getUniqueId(), "equipment");
    }

    /**
     * Routes a click by the screen id stored for the player: list and drop screens built in code
     * are handled by fixed slots and item tags, and any other id is looked up as a loaded layout
     * whose MenuItem at the clicked slot names the action. Players with no recorded screen are
     * ignored, so clicks in other inventories pass through untouched.
     */
    public void handleClick(Player player, int slot, InventoryClickEvent event) {
        String menuId = openMenus.get(player.getUniqueId());
        if (menuId == null) return;

        // Both list screens share one branch; the click is cancelled first so no item can be
        // taken, whatever happens next.
        if ("mobs-list".equals(menuId) || "bosses-list".equals(menuId)) {
            event.setCancelled(true);
            if (slot == 49) {
                openMenu(player, "main");
                return;
            }
            ItemStack item = event.getCurrentItem();
            if (item == null || !item.hasItemMeta()) return;
            // The icon carries the definition id; the current definition's isBoss, not which list
            // was open, picks the boss or mob editor.
            PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
            if (!pdc.has(Keys.menu(), PersistentDataType.STRING)) return;
            String mobId = pdc.get(Keys.menu(), PersistentDataType.STRING);
            MobDefinition def = plugin.getMobRegistry().getAny(mobId);
            if (def == null) return;
            if (def.isBoss()) {
                openBossEditor(player, mobId);
            } else {
                openMobEditor(player, mobId);
            }
            return;
        }

        // Generator screen: the tag value is either a fixed action (create_generator or back_main)
        // or a generator id.
        if ("generators-list".equals(menuId)) {
            event.setCancelled(true);
            if (slot == 49) {
                openMenu(player, "main");
                return;
            }
            ItemStack item = event.getCurrentItem();
            if (item == null || !item.hasItemMeta()) return;
            PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
            if (!pdc.has(Keys.menu(), PersistentDataType.STRING)) return;
            String actionVal = pdc.get(Keys.menu(), PersistentDataType.STRING);

            // Creating takes two chat steps, generator id then mob id, so the session starts with
            // no id.
            if ("create_generator".equalsIgnoreCase(actionVal)) {
                startChatEdit(player, null, ChatEditType.NEW_GENERATOR_ID, "<yellow>Escribe el ID (sin espacios) para el nuevo <gold>Generador<yellow>:");
                return;
            } else if ("back_main".equalsIgnoreCase(actionVal)) {
                openMenu(player, "main");
                return;
            } else if (event.isShiftClick()) {
                plugin.getGeneratorManager().removeGenerator(actionVal);
                player.sendMessage(TextUtil.parse("<red>¡Generador '<white>" + actionVal + "<red>' eliminado permanentemente!"));
                openGeneratorList(player);
            } else if (event.getClick().isRightClick()) {
                startChatEdit(player, actionVal, ChatEditType.EDIT_GEN_LEVEL, "<yellow>Escribe el nivel o rango para el generador '<white>" + actionVal + "<yellow>' (ejemplo: '<white>50 60<yellow>' o '<white>10<yellow>'). Escribe '<white>-1<yellow>' para nivel por defecto:");
            } else {
                // Give the generator item to the player
                ItemStack genItem = plugin.getGeneratorManager().createGeneratorItem(actionVal);
                player.getInventory().addItem(genItem);
                player.sendMessage(TextUtil.parse("<green>¡Has recibido el generador <white>" + actionVal + "<green> en tu inventario!"));
            }
            return;
        }

        // Drop editor: the mob comes from editingMob rather than the clicked item, and nothing
        // happens when no mob is being edited or its definition no longer exists.
        if ("drops-editor".equals(menuId)) {
            event.setCancelled(true);
            String mobId = editingMob.get(player.getUniqueId());
            if (mobId == null) return;
            MobDefinition def = plugin.getMobRegistry().getAny(mobId);
            if (def == null) return;

            ItemStack item = event.getCurrentItem();
            if (item == null || !item.hasItemMeta()) return;
            PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
            if (!pdc.has(Keys.menu(), PersistentDataType.STRING)) return;
            String actionVal = pdc.get(Keys.menu(), PersistentDataType.STRING);

            if ("back_to_editor".equalsIgnoreCase(actionVal)) {
                if (def.isBoss()) {
                    openBossEditor(player, mobId);
                } else {
                    openMobEditor(player, mobId);
                }
                return;
            } else if ("add_hand_item".equalsIgnoreCase(actionVal)) {
                ItemStack hand = player.getInventory().getItemInMainHand();
                // isAir covers every air variant, so an empty hand is rejected with a message.
                if (hand == null || hand.getType().isAir()) {
                    player.sendMessage(TextUtil.parse("<red>¡Debes sostener un ítem en tu mano principal!"));
                    return;
                }
                // The entries are copied into a new list and the definition receives a new
                // DropTable, instead of adding to the table's own list.
                List<org.bralevan.drop.DropEntry> entries = new java.util.ArrayList<>(def.getDropTable().getEntries());
                // The held stack becomes a drop of 1 up to its stack size at 100% chance, so
                // holding 16 items gives amounts 1-16; the clone keeps later changes to the hand
                // stack out of the stored drop.
                entries.add(new org.bralevan.drop.DropEntry(hand.clone(), null, null, 1, hand.getAmount() > 0 ? hand.getAmount() : 1, 100.0, null, 0));
                def.setDropTable(new org.bralevan.drop.DropTable(entries));
                plugin.getMobRegistry().saveMob(def);
                player.sendMessage(TextUtil.parse("<green>¡Ítem en mano añadido a las recompensas con 100% de drop!"));
                // Reopening the drop editor redraws the list so the new entry's icon and index
                // appear.
                org.bralevan.menu.editor.DropsEditorMenu.open(plugin, player, mobId);
            } else if ("add_chat_drop".equalsIgnoreCase(actionVal)) {
                startChatEdit(player, mobId, ChatEditType.DROPS, "<yellow>Escribe el drop con formato '<white>MATERIAL MIN MAX PROBABILIDAD<yellow>' (ejemplo: '<white>DIAMOND 1 3 50.0<yellow>') o '<red>cancelar<yellow>':");
            } else if ("add_exp_drop".equalsIgnoreCase(actionVal)) {
                startChatEdit(player, mobId, ChatEditType.EXP_DROP, "<yellow>Escribe la cantidad de experiencia (XP) que soltará el mob (ejemplo: '<white>25<yellow>'):");
            } else if (actionVal != null && actionVal.startsWith("drop_entry_")) {
                try {
                    int index = Integer.parseInt(actionVal.replace("drop_entry_", ""));
                    List<org.bralevan.drop.DropEntry> entries = new java.util.ArrayList<>(def.getDropTable().getEntries());
                    if (index < 0 || index >= entries.size()) return;

                    // Shift is checked first, as in the generator list; removing an entry moves
                    // later indexes down by one, which is why the editor is reopened to refresh
                    // every icon's tag.
                    if (event.isShiftClick()) {
                        entries.remove(index);
                        def.setDropTable(new org.bralevan.drop.DropTable(entries));
                        plugin.getMobRegistry().saveMob(def);
                        player.sendMessage(TextUtil.parse("<red>¡Drop eliminado exitosamente!"));
                        org.bralevan.menu.editor.DropsEditorMenu.open(plugin, player, mobId);
                    } else if (event.getClick().isRightClick()) {
                        // Amount and chance edits keep the entry index in the session and are
                        // applied in handleChatInput; the session is stored before the inventory
                        // closes, as in startChatEdit.
                        chatSessions.put(player.getUniqueId(), new ChatEditSession(mobId, ChatEditType.EDIT_DROP_AMOUNT, index));
                        player.closeInventory();
                        player.sendMessage(TextUtil.parse("<yellow>Escribe la cantidad mínima y máxima para este drop (ejemplo: '<white>1 5<yellow>' o '<white>3<yellow>'):"));
                    } else if (event.getClick().isLeftClick()) {
                        chatSessions.put(player.getUniqueId(), new ChatEditSession(mobId, ChatEditType.EDIT_DROP_CHANCE, index));
                        player.closeInventory();
                        player.sendMessage(TextUtil.parse("<yellow>Escribe la probabilidad de drop (0.1 a 100.0)%:"));
                    }
                } catch (NumberFormatException ignored) {}
            }
            return;
        }

        // Any other id must be a loaded layout, whose items are looked up by the clicked slot.
        Menu menu = menus.get(menuId);
        if (menu == null) return;

        MenuItem item = menu.getItems().get(slot);
        if (item == null) return;
        // The event is cancelled only after an item the player has permission for is found; clicks
        // on empty layout slots or on items without permission return here without cancelling.
        if (!item.hasPermission(player)) return;

        event.setCancelled(true);

        // May be null when no editor is active; the chat-prompt cases pass it on as it is, while
        // the cases that load a definition check it first.
        String mobId = editingMob.get(player.getUniqueId());

        switch (item.getAction()) {
            case OPEN_MENU -> {
                // Some targets open screens built in code instead of layout files; equipment needs
                // an active mob and otherwise falls through to opening a layout named equipment
                // with nothing placed in it.
                String target = item.getActionValue();
                if ("mobs".equalsIgnoreCase(target)) {
                    openMobList(player, false);
                } else if ("bosses".equalsIgnoreCase(target)) {
                    openMobList(player, true);
                } else if ("generators".equalsIgnoreCase(target)) {
                    openGeneratorList(player);
                } else if ("equipment".equalsIgnoreCase(target) && mobId != null) {
                    openEquipmentEditor(player, mobId);
                } else {
                    openMenu(player, target);
                }
            }
            case CLOSE -> player.closeInventory();
            case SAVE -> handleSave(player);
            case CANCEL -> handleCancel(player);

            case EDIT_NAME -> {
                startChatEdit(player, mobId, ChatEditType.NAME, "<yellow>Escribe el nuevo nombre para el mob en el chat (soporta colores/MiniMessage) o escribe '<red>cancelar<yellow>':");
            }

            // The action value picks the attribute; armor opens the equipment editor instead of a
            // numeric prompt, and any other value does nothing.
            case EDIT_ATTRIBUTE -> {
                String attr = item.getActionValue();
                if ("health".equalsIgnoreCase(attr)) {
                    startChatEdit(player, mobId, ChatEditType.HEALTH, "<yellow>Escribe el nuevo valor de <red>Vida Máxima <yellow>(número):");
                } else if ("damage".equalsIgnoreCase(attr)) {
                    startChatEdit(player, mobId, ChatEditType.DAMAGE, "<yellow>Escribe el nuevo valor de <gold>Daño de Ataque <yellow>(número):");
                } else if ("speed".equalsIgnoreCase(attr)) {
                    startChatEdit(player, mobId, ChatEditType.SPEED, "<yellow>Escribe la nueva <aqua>Velocidad de Movimiento <yellow>(ejemplo: 0.28):");
                } else if ("armor".equalsIgnoreCase(attr) && mobId != null) {
                    openEquipmentEditor(player, mobId);
                }
            }

            case EDIT_LEVEL -> {
                startChatEdit(player, mobId, ChatEditType.LEVEL_RANGE, "<yellow>Escribe el rango de niveles '<white>min max<yellow>' (ejemplo: '<white>1 20<yellow>'):");
            }

            // Both actions toggle: the enabled flag is inverted while title, color, style and
            // radius are kept, or default to <red>%name%, red, progress and 30 when the mob has no
            // config, in which case the bar becomes enabled.
            case TOGGLE_BOSSBAR, EDIT_BOSSBAR -> {
                if (mobId != null) {
                    MobDefinition def = plugin.getMobRegistry().getAny(mobId);
                    if (def != null) {
                        org.bralevan.boss.BossBarConfig bbc = def.getBossBarConfig();
                        boolean current = bbc != null && bbc.isEnabled();
                        org.bralevan.boss.BossBarConfig newConfig = new org.bralevan.boss.BossBarConfig(
                                !current,
                                bbc != null ? bbc.getTitle() : "<red>%name%",
                                bbc != null ? bbc.getColor() : net.kyori.adventure.bossbar.BossBar.Color.RED,
                                bbc != null ? bbc.getStyle() : net.kyori.adventure.bossbar.BossBar.Overlay.PROGRESS,
                                bbc != null ? bbc.getRadius() : 30
                        );
                        def.setBossBarConfig(newConfig);
                        plugin.getMobRegistry().saveMob(def);
                        player.sendMessage(TextUtil.parse("<green>BossBar " + (!current ? "activada" : "desactivada") + " para " + mobId));
                        if (def.isBoss()) {
                            openBossEditor(player, mobId);
                        } else {
                            openMobEditor(player, mobId);
                        }
                    }
                }
            }

            // Only the name-tag flag is inverted; level and health flags are kept, or default to
            // shown when there is no config, and formats are kept or left null. updateActiveMobs
            // is called with this id after saving, as after a name edit.
            case EDIT_DISPLAY -> {
                if (mobId != null) {
                    MobDefinition def = plugin.getMobRegistry().getAny(mobId);
                    if (def != null) {
                        org.bralevan.display.DisplayConfig dc = def.getDisplayConfig();
                        boolean currShow = dc != null && dc.isShowName();
                        org.bralevan.display.DisplayConfig newConfig = new org.bralevan.display.DisplayConfig(
                                !currShow,
                                dc == null || dc.isShowLevel(),
                                dc == null || dc.isShowHealth(),
                                dc != null ? dc.getNameFormat() : null,
                                dc != null ? dc.getLevelFormat() : null,
                                dc != null ? dc.getHealthFormat() : null
                        );
                        def.setDisplayConfig(newConfig);
                        plugin.getMobRegistry().saveMob(def);
                        plugin.getMobTracker().updateActiveMobs(plugin, mobId);
                        player.sendMessage(TextUtil.parse("<green>Etiqueta de nombre " + (!currShow ? "activada" : "desactivada") + " para " + mobId));
                        if (def.isBoss()) {
                            openBossEditor(player, mobId);
                        } else {
                            openMobEditor(player, mobId);
                        }
                    }
                }
            }

            case EDIT_DROPS -> {
                if (mobId != null) {
                    org.bralevan.menu.editor.DropsEditorMenu.open(plugin, player, mobId);
                }
            }

            case EDIT_SPAWN_CHANCE -> {
                startChatEdit(player, mobId, ChatEditType.SPAWN_CHANCE, "<yellow>Escribe la probabilidad de aparición natural en el mundo (ejemplo: '<white>15.0<yellow>' para 15% o '<white>0<yellow>' para desactivar):");
            }

            case CREATE_MOB -> {
                startChatEdit(player, null, ChatEditType.NEW_MOB_ID, "<yellow>Escribe el ID (sin espacios) para el nuevo <green>Mob<yellow>:");
            }

            case CREATE_BOSS -> {
                startChatEdit(player, null, ChatEditType.NEW_BOSS_ID, "<yellow>Escribe el ID (sin espacios) para el nuevo <red>Boss<yellow>:");
            }

            case SAVE_EQUIPMENT -> {
                if (mobId != null) {
                    MobDefinition def = plugin.getMobRegistry().getAny(mobId);
                    if (def != null) {
                        // event.getInventory() is the top, menu inventory, so the equipment is
                        // read from the slots the player arranged there.
                        org.bralevan.equipment.EquipmentConfig newEquip = EquipmentEditorMenu.extractEquipment(event.getInventory());
                        def.setEquipmentConfig(newEquip);
                        plugin.getMobRegistry().saveMob(def);
                        
                        // Apply new equipment instantly to all live mobs!
                        org.bralevan.equipment.EquipmentApplier applier = new org.bralevan.equipment.EquipmentApplier(plugin);
                        // After saving, the new equipment is applied to each tracked mob of this
                        // definition.
                        for (org.bralevan.mob.MobInstance inst : plugin.getMobTracker().getByDefinitionId(mobId)) {
                            org.bukkit.entity.LivingEntity entity = inst.getEntity();
                            if (entity != null) {
                                // Each entity gets its own task through TaskUtil; the dead check
                                // runs inside the task because the entity can die between
                                // scheduling and running.
                                org.bralevan.util.TaskUtil.runEntityTask(plugin, entity, () -> {
                                    if (!entity.isDead()) {
                                        applier.apply(entity, newEquip);
                                    }
                                });
                            }
                        }

                        player.sendMessage(TextUtil.parse("<green>¡Equipamiento guardado exitosamente!"));
                        if (def.isBoss()) {
                            openBossEditor(player, mobId);
                        } else {
                            openMobEditor(player, mobId);
                        }
                    }
                }
            }

            // Returns to the editor matching the mob's isBoss, or to main when no mob is being
            // edited or its definition no longer exists.
            case BACK -> {
                if (mobId != null) {
                    MobDefinition def = plugin.getMobRegistry().getAny(mobId);
                    if (def != null && def.isBoss()) {
                        openBossEditor(player, mobId);
                    } else if (def != null) {
                        openMobEditor(player, mobId);
                    } else {
                        openMenu(player, "main");
                    }
                } else {
                    openMenu(player, "main");
                }
            }
        }
    }

    /**
     * Stores the session before closing, so the pending edit already exists when any close
     * handling runs; closing frees the player to type, and the prompt is sent last.
     */
    public void startChatEdit(Player player, String mobId, ChatEditType type, String promptMsg) {
        chatSessions.put(player.getUniqueId(), new ChatEditSession(mobId, type));
        player.closeInventory();
        player.sendMessage(TextUtil.parse(promptMsg));
    }

    /**
     * Lets a chat listener decide whether a message belongs to handleChatInput.
     */
    public boolean isEditingInChat(Player player) {
        return chatSessions.containsKey(player.getUniqueId());
    }

    /**
     * Removes the pending session before anything else, so one message is used per prompt even
     * when parsing fails; a further prompt exists only where a case calls startChatEdit again.
     * Most cases parse the message, apply it to the definition, save through the registry and
     * reopen the matching editor or list.
     */
    public void handleChatInput(Player player, String message) {
        ChatEditSession session = chatSessions.remove(player.getUniqueId());
        if (session == null) return;

        // Only the whole message cancels, case-insensitively and without trimming; generator
        // sessions return to the generator list, mob sessions to the matching editor, and sessions
        // with no id, such as a new mob or generator id, just end.
        if (message.equalsIgnoreCase("cancelar") || message.equalsIgnoreCase("cancel")) {
            player.sendMessage(TextUtil.parse("<yellow>Edición cancelada."));
            MobDefinition cancelledDef = session.mobId() != null ? plugin.getMobRegistry().getAny(session.mobId()) : null;
            if (session.type() == ChatEditType.EDIT_GEN_LEVEL || session.type() == ChatEditType.NEW_GENERATOR_MOB) {
                openGeneratorList(player);
            } else if (cancelledDef != null && cancelledDef.isBoss()) {
                openBossEditor(player, session.mobId());
            } else if (session.mobId() != null) {
                openMobEditor(player, session.mobId());
            }
            return;
        }

        String mobId = session.mobId();
        // Looked up once for all cases; the generator cases read session.mobId() directly instead
        // of using def.
        MobDefinition def = mobId != null ? plugin.getMobRegistry().getAny(mobId) : null;

        switch (session.type()) {
            case NAME -> {
                if (def != null) {
                    // The raw message is stored as the name, so MiniMessage tags typed in chat are
                    // kept and parsed whenever the name is shown.
                    def.setName(message);
                    plugin.getMobRegistry().saveMob(def);
                    plugin.getMobTracker().updateActiveMobs(plugin, mobId);
                    player.sendMessage(TextUtil.parse("<green>Nombre actualizado a: " + message));
                    if (def.isBoss()) {
                        openBossEditor(player, mobId);
                    } else {
                        openMobEditor(player, mobId);
                    }
                }
            }
            case HEALTH -> {
                if (def != null) {
                    try {
                        // Double.parseDouble accepts forms such as 40, 40.5 or 1e2; on failure
                        // only an error is sent, and the editor is reopened in both cases.
                        double val = Double.parseDouble(message);
                        def.getBaseAttributes().put(Attribute.MAX_HEALTH, val);
                        plugin.getMobRegistry().saveMob(def);
                        player.sendMessage(TextUtil.parse("<green>Vida máxima actualizada a: " + val));
                    } catch (NumberFormatException e) {
                        player.sendMessage(TextUtil.parse("<red>Número inválido."));
                    }
                    if (def.isBoss()) {
                        openBossEditor(player, mobId);
                    } else {
                        openMobEditor(player, mobId);
                    }
                }
            }
            case DAMAGE -> {
                if (def != null) {
                    try {
                        double val = Double.parseDouble(message);
                        def.getBaseAttributes().put(Attribute.ATTACK_DAMAGE, val);
                        plugin.getMobRegistry().saveMob(def);
                        player.sendMessage(TextUtil.parse("<green>Daño actualizado a: " + val));
                    } catch (NumberFormatException e) {
                        player.sendMessage(TextUtil.parse("<red>Número inválido."));
                    }
                    if (def.isBoss()) {
                        openBossEditor(player, mobId);
                    } else {
                        openMobEditor(player, mobId);
                    }
                }
            }
            // Speed is stored as typed, for example 0.28, with no scaling.
            case SPEED -> {
                if (def != null) {
                    try {
                        double val = Double.parseDouble(message);
                        def.getBaseAttributes().put(Attribute.MOVEMENT_SPEED, val);
                        plugin.getMobRegistry().saveMob(def);
                        player.sendMessage(TextUtil.parse("<green>Velocidad actualizada a: " + val));
                    } catch (NumberFormatException e) {
                        player.sendMessage(TextUtil.parse("<red>Número inválido."));
                    }
                    if (def.isBoss()) {
                        openBossEditor(player, mobId);
                    } else {
                        openMobEditor(player, mobId);
                    }
                }
            }
            case ARMOR -> {
                if (def != null) {
                    try {
                        double val = Double.parseDouble(message);
                        def.getBaseAttributes().put(Attribute.ARMOR, val);
                        plugin.getMobRegistry().saveMob(def);
                        player.sendMessage(TextUtil.parse("<green>Armadura actualizada a: " + val));
                    } catch (NumberFormatException e) {
                        player.sendMessage(TextUtil.parse("<red>Número inválido."));
                    }
                    if (def.isBoss()) {
                        openBossEditor(player, mobId);
                    } else {
                        openMobEditor(player, mobId);
                    }
                }
            }
            case LEVEL_RANGE -> {
                if (def != null) {
                    // Splits on runs of whitespace after trimming: '1 20' gives min 1 and max 20,
                    // extra words are ignored, and a single number is rejected as a format error;
                    // a successful edit always enables the level config.
                    String[] parts = message.trim().split("\\s+");
                    if (parts.length >= 2) {
                        try {
                            int min = Integer.parseInt(parts[0]);
                            int max = Integer.parseInt(parts[1]);
                            def.setLevelConfig(new LevelConfig(true, min, max));
                            plugin.getMobRegistry().saveMob(def);
                            player.sendMessage(TextUtil.parse("<green>Rango de nivel actualizado a: " + min + " - " + max));
                        } catch (NumberFormatException e) {
                            player.sendMessage(TextUtil.parse("<red>Números inválidos. Formato: 'min max'"));
                        }
                    } else {
                        player.sendMessage(TextUtil.parse("<red>Formato inválido. Ejemplo: '1 20'"));
                    }
                    if (def.isBoss()) {
                        openBossEditor(player, mobId);
                    } else {
                        openMobEditor(player, mobId);
                    }
                }
            }
            case NEW_MOB_ID, NEW_BOSS_ID -> {
                // Normalises the id: ' Fire Golem' becomes fire_golem; each space is replaced
                // separately, so two spaces become two underscores.
                String cleanId = message.toLowerCase().trim().replace(" ", "_");
                // Both mobs and bosses are checked through getAny, so a new id may not match
                // either kind; a duplicate ends the session with only a message.
                if (plugin.getMobRegistry().getAny(cleanId) != null) {
                    player.sendMessage(TextUtil.parse("<red>¡Ya existe un mob con el ID: " + cleanId + "!"));
                    return;
                }

                // New definitions get kind-specific defaults: bosses are wither skeletons with
                // 1000 health, 20 damage and an enabled boss bar; mobs are zombies with 100
                // health, 5 damage and no boss bar; both start at levels 1 to 20.
                boolean isBoss = session.type() == ChatEditType.NEW_BOSS_ID;
                MobDefinition newDef = new MobDefinition();
                newDef.setId(cleanId);
                newDef.setName(isBoss ? "<red><bold>" + cleanId : "<white>" + cleanId);
                newDef.setType(isBoss ? EntityType.WITHER_SKELETON : EntityType.ZOMBIE);
                newDef.setBoss(isBoss);
                newDef.setLevelConfig(new LevelConfig(true, 1, 20));
                newDef.setDisplayConfig(org.bralevan.display.DisplayConfig.defaults());
                newDef.setEquipmentConfig(new org.bralevan.equipment.EquipmentConfig(null, null, null, null, null, null));
                newDef.setBossBarConfig(isBoss ? new org.bralevan.boss.BossBarConfig(true, "<red>%name%", net.kyori.adventure.bossbar.BossBar.Color.RED, net.kyori.adventure.bossbar.BossBar.Overlay.PROGRESS, 30) : null);
                newDef.getBaseAttributes().put(Attribute.MAX_HEALTH, isBoss ? 1000.0 : 100.0);
                newDef.getBaseAttributes().put(Attribute.ATTACK_DAMAGE, isBoss ? 20.0 : 5.0);

                plugin.getMobRegistry().saveMob(newDef);
                player.sendMessage(TextUtil.parse("<green>¡Nuevo " + (isBoss ? "Boss" : "Mob") + " '" + cleanId + "' creado!"));

                // The editor opens only if getAny finds the new id, since both open methods return
                // silently when it does not.
                if (isBoss) {
                    openBossEditor(player, cleanId);
                } else {
                    openMobEditor(player, cleanId);
                }
            }
            case DROPS -> {
                if (def != null) {
                    // Needs at least four words: 'DIAMOND 1 3 50.0' gives material DIAMOND,
                    // amounts 1 to 3 and a 50.0% chance. Material.valueOf needs an exact enum name
                    // after upper-casing, so an unknown name throws and lands in the generic
                    // catch.
                    String[] parts = message.trim().split("\\s+");
                    if (parts.length >= 4) {
                        try {
                            Material mat = Material.valueOf(parts[0].toUpperCase());
                            int min = Integer.parseInt(parts[1]);
                            int max = Integer.parseInt(parts[2]);
                            double chance = Double.parseDouble(parts[3]);

                            ItemStack item = new ItemStack(mat);
                            org.bralevan.drop.DropEntry entry = new org.bralevan.drop.DropEntry(item, null, null, min, max, chance, null, 0);
                            
                            // A missing drop table is treated as an empty list.
                            List<org.bralevan.drop.DropEntry> currentEntries = def.getDropTable() != null ? new java.util.ArrayList<>(def.getDropTable().getEntries()) : new java.util.ArrayList<>();
                            currentEntries.add(entry);
                            def.setDropTable(new org.bralevan.drop.DropTable(currentEntries));
                            plugin.getMobRegistry().saveMob(def);
                            player.sendMessage(TextUtil.parse("<green>¡Drop de <white>" + mat.name() + " <green>(" + chance + "%) agregado exitosamente!"));
                        } catch (Exception e) {
                            player.sendMessage(TextUtil.parse("<red>Formato inválido o material desconocido. Ejemplo: 'DIAMOND 1 3 50.0'"));
                        }
                    } else {
                        player.sendMessage(TextUtil.parse("<red>Formato inválido. Ejemplo: 'DIAMOND 1 3 50.0'"));
                    }
                    // The drop editor reopens whether the entry was added or rejected.
                    org.bralevan.menu.editor.DropsEditorMenu.open(plugin, player, mobId);
                }
            }
            case NEW_GENERATOR_ID -> {
                // Same normalisation as mob ids; a duplicate generator id ends the flow with a
                // message.
                String cleanId = message.toLowerCase().trim().replace(" ", "_");
                if (plugin.getGeneratorManager().getGenerator(cleanId) != null) {
                    player.sendMessage(TextUtil.parse("<red>¡Ya existe un generador con el ID: " + cleanId + "!"));
                    return;
                }
                // Chains into the second step: the cleaned generator id travels in the session's
                // mobId field to NEW_GENERATOR_MOB.
                startChatEdit(player, cleanId, ChatEditType.NEW_GENERATOR_MOB, "<yellow>Escribe el Mob ID para el generador '<white>" + cleanId + "<yellow>' (ejemplo: 'infernal_zombie'):");
            }
            case NEW_GENERATOR_MOB -> {
                String genId = session.mobId();
                String targetMobId = message.trim();
                // The mob id is passed on trimmed but not normalised, and the generator is created
                // at the player's current location.
                plugin.getGeneratorManager().createGenerator(genId, targetMobId, player.getLocation());
                player.sendMessage(TextUtil.parse("<green>¡Generador '<white>" + genId + "<green>' creado exitosamente para el mob '<yellow>" + targetMobId + "<green>'!"));
                openGeneratorList(player);
            }
            case EDIT_GEN_LEVEL -> {
                String genId = session.mobId();
                org.bralevan.generator.GeneratorDefinition genDef = genId != null ? plugin.getGeneratorManager().getGenerator(genId) : null;
                // Accepts two forms: '50 60' sets min 50 and max 60, while '10' sets both to 10
                // and '-1' sets both to -1, which the generator list shows as the mob default.
                // After saving, the generator is stopped and started again with the same
                // definition object.
                if (genDef != null) {
                    String[] parts = message.trim().split("\\s+");
                    if (parts.length >= 2) {
                        try {
                            int min = Integer.parseInt(parts[0]);
                            int max = Integer.parseInt(parts[1]);
                            genDef.setMinLevel(min);
                            genDef.setMaxLevel(max);
                            plugin.getGeneratorManager().saveGenerator(genDef);
                            plugin.getGeneratorManager().stopGenerator(genId);
                            plugin.getGeneratorManager().startGenerator(genDef);
                            player.sendMessage(TextUtil.parse("<green>¡Nivel del generador '<white>" + genId + "<green>' actualizado a: " + min + " - " + max + "!"));
                        } catch (NumberFormatException e) {
                            player.sendMessage(TextUtil.parse("<red>Números inválidos. Formato: 'min max' (ej: '50 60') o '-1'"));
                        }
                    } else if (parts.length == 1) {
                        try {
                            int lvl = Integer.parseInt(parts[0]);
                            genDef.setMinLevel(lvl);
                            genDef.setMaxLevel(lvl);
                            plugin.getGeneratorManager().saveGenerator(genDef);
                            plugin.getGeneratorManager().stopGenerator(genId);
                            plugin.getGeneratorManager().startGenerator(genDef);
                            player.sendMessage(TextUtil.parse("<green>¡Nivel del generador '<white>" + genId + "<green>' actualizado a: " + (lvl > 0 ? lvl : "Por defecto del mob") + "!"));
                        } catch (NumberFormatException e) {
                            player.sendMessage(TextUtil.parse("<red>Número inválido. Ejemplo: '50' o '-1'"));
                        }
                    }
                    // The list reopens after either form or an error, but not when the generator
                    // no longer exists.
                    openGeneratorList(player);
                }
            }
            case EXP_DROP -> {
                if (def != null) {
                    try {
                        // The whole trimmed message must be an integer: '25' adds an entry with no
                        // item, zero amounts, 100% chance and 25 experience.
                        int exp = Integer.parseInt(message.trim());
                        List<org.bralevan.drop.DropEntry> entries = def.getDropTable() != null ? new java.util.ArrayList<>(def.getDropTable().getEntries()) : new java.util.ArrayList<>();
                        entries.add(new org.bralevan.drop.DropEntry(null, null, null, 0, 0, 100.0, null, exp));
                        def.setDropTable(new org.bralevan.drop.DropTable(entries));
                        plugin.getMobRegistry().saveMob(def);
                        player.sendMessage(TextUtil.parse("<green>¡Recompensa de " + exp + " XP añadida!"));
                    } catch (NumberFormatException e) {
                        player.sendMessage(TextUtil.parse("<red>Número de experiencia inválido."));
                    }
                    org.bralevan.menu.editor.DropsEditorMenu.open(plugin, player, mobId);
                }
            }
            // '1 5' sets amounts 1 to 5 and '3' sets both to 3; the other fields of the entry at
            // the stored index are copied into a replacement entry. If the list no longer reaches
            // that index nothing changes, and any exception gives the same format error.
            case EDIT_DROP_AMOUNT -> {
                if (def != null) {
                    try {
                        String[] parts = message.trim().split("\\s+");
                        int min = Integer.parseInt(parts[0]);
                        int max = parts.length > 1 ? Integer.parseInt(parts[1]) : min;
                        List<org.bralevan.drop.DropEntry> entries = def.getDropTable() != null ? new java.util.ArrayList<>(def.getDropTable().getEntries()) : new java.util.ArrayList<>();
                        int idx = session.dropIndex();
                        if (idx >= 0 && idx < entries.size()) {
                            org.bralevan.drop.DropEntry old = entries.get(idx);
                            entries.set(idx, new org.bralevan.drop.DropEntry(old.getItem(), old.getItemSource(), old.getItemId(), min, max, old.getChance(), old.getCommand(), old.getExperience()));
                            def.setDropTable(new org.bralevan.drop.DropTable(entries));
                            plugin.getMobRegistry().saveMob(def);
                            player.sendMessage(TextUtil.parse("<green>¡Cantidad de drop actualizada a " + min + " - " + max + "!"));
                        }
                    } catch (Exception e) {
                        player.sendMessage(TextUtil.parse("<red>Formato de cantidad inválido. Usa: 'min max' o 'cantidad'"));
                    }
                    org.bralevan.menu.editor.DropsEditorMenu.open(plugin, player, mobId);
                }
            }
            case EDIT_DROP_CHANCE -> {
                if (def != null) {
                    try {
                        // A percent sign is stripped, so '12.5%' becomes 12.5; only the chance of
                        // the indexed entry changes.
                        double chance = Double.parseDouble(message.trim().replace("%", ""));
                        List<org.bralevan.drop.DropEntry> entries = def.getDropTable() != null ? new java.util.ArrayList<>(def.getDropTable().getEntries()) : new java.util.ArrayList<>();
                        int idx = session.dropIndex();
                        if (idx >= 0 && idx < entries.size()) {
                            org.bralevan.drop.DropEntry old = entries.get(idx);
                            entries.set(idx, new org.bralevan.drop.DropEntry(old.getItem(), old.getItemSource(), old.getItemId(), old.getMinAmount(), old.getMaxAmount(), chance, old.getCommand(), old.getExperience()));
                            def.setDropTable(new org.bralevan.drop.DropTable(entries));
                            plugin.getMobRegistry().saveMob(def);
                            player.sendMessage(TextUtil.parse("<green>¡Probabilidad de drop actualizada a " + chance + "%!"));
                        }
                    } catch (NumberFormatException e) {
                        player.sendMessage(TextUtil.parse("<red>Probabilidad inválida."));
                    }
                    org.bralevan.menu.editor.DropsEditorMenu.open(plugin, player, mobId);
                }
            }
            case SPAWN_CHANCE -> {
                if (def != null) {
                    try {
                        // Same percent stripping as the drop chance: '15%' gives 15.0, and 0 is
                        // the value the prompt offers to turn natural spawning off.
                        double chance = Double.parseDouble(message.trim().replace("%", ""));
                        def.setSpawnChance(chance);
                        plugin.getMobRegistry().saveMob(def);
                        player.sendMessage(TextUtil.parse("<green>Probabilidad de spawn natural actualizada a: " + chance + "%"));
                    } catch (NumberFormatException e) {
                        player.sendMessage(TextUtil.parse("<red>Número inválido. Ejemplo: '15.0' o '0'"));
                    }
                    if (def.isBoss()) {
                        openBossEditor(player, mobId);
                    } else {
                        openMobEditor(player, mobId);
                    }
                }
            }
        }
    }

    /**
     * Forgets the open screen only; editingMob and any chat session are kept, so a prompt started
     * by startChatEdit survives the inventory close it causes.
     */
    public void handleClose(Player player) {
        openMenus.remove(player.getUniqueId());
    }

    /**
     * True while a screen from this class is recorded for the player, from opening until
     * handleClose.
     */
    public boolean hasOpenMenu(Player player) {
        return openMenus.containsKey(player.getUniqueId());
    }

    public String getOpenMenu(Player player) {
        return openMenus.get(player.getUniqueId());
    }

    /**
     * Saves the definition as it currently is, since chat edits already write to it and save;
     * sends the editor.saved message and closes. Nothing happens without an active mob or when its
     * definition is gone.
     */
    private void handleSave(Player player) {
        String mobId = editingMob.get(player.getUniqueId());
        if (mobId == null) return;
        MobDefinition def = plugin.getMobRegistry().getAny(mobId);
        if (def == null) return;
        plugin.getMobRegistry().saveMob(def);
        plugin.getMessageManager().send(player, "editor.saved");
        player.closeInventory();
    }

    /**
     * Clears the editing target, so later editor actions no longer know which mob to act on; edits
     * already saved by the chat handlers remain.
     */
    private void handleCancel(Player player) {
        editingMob.remove(player.getUniqueId());
        plugin.getMessageManager().send(player, "editor.cancelled");
        player.closeInventory();
    }

    /**
     * Re-reading the files replaces every layout while players' recorded ids stay; a click on a
     * screen whose layout file was removed finds no layout and is ignored.
     */
    public void reload() {
        loadAll();
    }
}

/*
 * Builds and opens a fixed 54-slot editor for one mob's drop table. Each drop entry becomes a
 * display item in the middle rows, with its amount range, chance, experience and command listed in
 * the lore. Four buttons sit below: add the held item, add a drop by chat, add XP, and go back.
 * Every clickable item is tagged in its persistent data under Keys.menu() with a string naming its
 * role. After opening, the player's UUID is mapped to the "drops-editor" menu id and to the edited
 * mob id.
 */
package org.bralevan.menu.editor;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bralevan.AxoMobs;
import org.bralevan.drop.DropEntry;
import org.bralevan.drop.DropTable;
import org.bralevan.mob.MobDefinition;
import org.bralevan.util.Keys;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class DropsEditorMenu {

    public static void open(AxoMobs plugin, Player player, String mobId) {
        MobDefinition def = plugin.getMobRegistry().getAny(mobId);
        // An unknown mob id returns silently without opening anything.
        if (def == null) return;

        // Menú de 54 slots (6 filas)
        Inventory inv = Bukkit.createInventory(null, 54, TextUtil.parse("<dark_gray><bold>AxoMobs - Recompensas: <gold>" + def.getId()));

        DropTable table = def.getDropTable();
        // A mob with no drop table gets an empty list, so only the buttons are shown.
        List<DropEntry> entries = table != null ? table.getEntries() : new ArrayList<>();

        // Coloca los drops registrados en el área central (slots 10-34, evitando los bordes izquierdo y derecho)
        int slot = 10;
        // The loop stops at slot 35, which gives room for 21 entries: 10–16, 19–25 and 28–34.
        // Entries past the 21st are not shown.
        for (int i = 0; i < entries.size() && slot < 35; i++) {
            // The skip runs before placement. At slot 17, 18 % 9 == 0, so the slot jumps to 19; at
            // slot 26 it jumps to 28.
            if ((slot + 1) % 9 == 0) {
                slot += 2; // Saltar la última columna de la fila y la primera de la siguiente
            }

            DropEntry entry = entries.get(i);
            // The stored item is cloned so that adding lore does not alter it. Entries with no
            // item show an experience bottle if they give XP, and paper otherwise.
            ItemStack displayItem = (entry.getItem() != null && entry.getItem().getType() != Material.AIR)
                    ? entry.getItem().clone()
                    : new ItemStack(entry.getExperience() > 0 ? Material.EXPERIENCE_BOTTLE : Material.PAPER);

            ItemMeta meta = displayItem.getItemMeta();
            if (meta != null) {
                List<Component> lore = new ArrayList<>();
                // Lore the item already has is kept, followed by a blank separator line, before
                // the drop details.
                if (meta.hasLore() && meta.lore() != null) {
                    lore.addAll(meta.lore());
                    lore.add(Component.empty());
                }
                lore.add(TextUtil.parse("<gray>Cantidad: <white>" + entry.getMinAmount() + " - " + entry.getMaxAmount()));
                lore.add(TextUtil.parse("<gray>Probabilidad: <gold>" + entry.getChance() + "%"));
                
                if (entry.getExperience() > 0) {
                    lore.add(TextUtil.parse("<gray>Experiencia: <green>" + entry.getExperience() + " XP"));
                }
                
                if (entry.getCommand() != null && !entry.getCommand().isBlank()) {
                    lore.add(TextUtil.parse("<gray>Comando: <yellow>" + entry.getCommand()));
                }

                lore.add(Component.empty());
                lore.add(TextUtil.parse("<yellow>Clic Izquierdo: <white>Editar probabilidad (%)"));
                lore.add(TextUtil.parse("<aqua>Clic Derecho: <white>Editar cantidad min/max"));
                lore.add(TextUtil.parse("<red>Shift + Clic: <white>Eliminar este drop"));

                // The tag carries the entry's index in the list, not its slot. For example, entry
                // 7 sits in slot 19 but is tagged drop_entry_7.
                meta.lore(lore);

                // Almacena el índice del drop en el PDC
                meta.getPersistentDataContainer().set(Keys.menu(), PersistentDataType.STRING, "drop_entry_" + i);
                // getItemMeta returns a copy, so without this call the lore and tag would not
                // reach the displayed item.
                displayItem.setItemMeta(meta);
            }
            inv.setItem(slot++, displayItem);
        }

        // Botón de Añadir el ítem en mano como drop (Hopper)
        ItemStack addBtn = new ItemStack(Material.HOPPER);
        ItemMeta addMeta = addBtn.getItemMeta();
        if (addMeta != null) {
            addMeta.displayName(TextUtil.parse("<green><bold>+ Añadir Ítem en Mano como Drop"));
            addMeta.lore(List.of(
                    TextUtil.parse("<gray>Añade el ítem que tienes en tu mano principal"),
                    TextUtil.parse("<gray>a la tabla de recompensas con 100% de drop."),
                    Component.empty(),
                    TextUtil.parse("<yellow>¡Haz clic con el ítem en la mano!")
            ));
            addMeta.getPersistentDataContainer().set(Keys.menu(), PersistentDataType.STRING, "add_hand_item");
            addBtn.setItemMeta(addMeta);
        }
        // The three add buttons occupy slots 39–41 in the fifth row, under the drop area, and the
        // back button is at 49 in the bottom row.
        inv.setItem(39, addBtn);

        // Botón de Añadir drop por Chat (Libro de Escribir)
        ItemStack chatBtn = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta chatMeta = chatBtn.getItemMeta();
        if (chatMeta != null) {
            chatMeta.displayName(TextUtil.parse("<gold><bold>+ Añadir Drop por Chat"));
            chatMeta.lore(List.of(
                    TextUtil.parse("<gray>Escribe un nuevo drop con formato:"),
                    TextUtil.parse("<white><MATERIAL> <MIN> <MAX> <PROBABILIDAD>"),
                    Component.empty(),
                    TextUtil.parse("<yellow>Ejemplo: <white>DIAMOND 1 3 50.0")
            ));
            chatMeta.getPersistentDataContainer().set(Keys.menu(), PersistentDataType.STRING, "add_chat_drop");
            chatBtn.setItemMeta(chatMeta);
        }
        inv.setItem(40, chatBtn);

        // Botón de Añadir experiencia
        ItemStack expBtn = new ItemStack(Material.EXPERIENCE_BOTTLE);
        ItemMeta expMeta = expBtn.getItemMeta();
        if (expMeta != null) {
            expMeta.displayName(TextUtil.parse("<aqua><bold>+ Añadir Recompensa de XP"));
            expMeta.lore(List.of(
                    TextUtil.parse("<gray>Define puntos de experiencia que"),
                    TextUtil.parse("<gray>soltará esta criatura al morir.")
            ));
            expMeta.getPersistentDataContainer().set(Keys.menu(), PersistentDataType.STRING, "add_exp_drop");
            expBtn.setItemMeta(expMeta);
        }
        inv.setItem(41, expBtn);

        // Botón de Regresar
        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta backMeta = back.getItemMeta();
        if (backMeta != null) {
            backMeta.displayName(TextUtil.parse("<yellow>← Volver al Editor"));
            backMeta.getPersistentDataContainer().set(Keys.menu(), PersistentDataType.STRING, "back_to_editor");
            back.setItemMeta(backMeta);
        }
        inv.setItem(49, back);

        player.openInventory(inv);
        // Records, by player UUID, which menu this player has open and which mob they are editing.
        plugin.getMenuManager().getOpenMenusMap().put(player.getUniqueId(), "drops-editor");
        plugin.getMenuManager().getEditingMobMap().put(player.getUniqueId(), mobId);
    }
}

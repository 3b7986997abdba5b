/*
 * Lays a list of prepared items over a base Menu, one page at a time. The constructor reads the
 * content slots, the navigation slots, and the button materials and names from a config section.
 * createInventory renders the base menu, fills the content slots with the current page's slice,
 * and adds previous/next buttons only when those pages exist. The page last rendered for each
 * player UUID is kept in playerPages, which getPage and setPage also read and write.
 */
package org.bralevan.menu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bralevan.util.TextUtil;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PaginatedMenu {
    private final Menu baseMenu;
    private final List<Integer> contentSlots;
    private final int nextSlot;
    private final int prevSlot;
    private final Material nextMaterial;
    private final Material prevMaterial;
    private final String nextName;
    private final String prevName;
    private final Map<UUID, Integer> playerPages = new HashMap<>();

    public PaginatedMenu(Menu baseMenu, ConfigurationSection paginationConfig) {
        this.baseMenu = baseMenu;
        // The order of this list is the fill order, and its length is the number of items per
        // page.
        this.contentSlots = paginationConfig.getIntegerList("content-slots");
        // The default of -1 turns a button off, because the rendering code requires a slot of 0 or
        // more.
        this.nextSlot = paginationConfig.getInt("next-slot", -1);
        this.prevSlot = paginationConfig.getInt("prev-slot", -1);
        
        Material nMat = Material.ARROW;
        Material pMat = Material.ARROW;
        // Names are matched exactly, with no case conversion. Any failure, including a bad name,
        // keeps ARROW.
        try { nMat = Material.valueOf(paginationConfig.getString("next-material", "ARROW")); } catch (Exception ignored) {}
        try { pMat = Material.valueOf(paginationConfig.getString("prev-material", "ARROW")); } catch (Exception ignored) {}
        this.nextMaterial = nMat;
        this.prevMaterial = pMat;
        
        this.nextName = paginationConfig.getString("next-name", "<green>Next Page");
        this.prevName = paginationConfig.getString("prev-name", "<green>Previous Page");
    }

    public Inventory createInventory(Player viewer, List<ItemStack> content, Map<String, String> placeholders, int page) {
        Inventory inv = baseMenu.createInventory(viewer, placeholders);
        
        int maxPages = getMaxPages(content.size());
        if (page < 1) page = 1;
        // With 25 items and 10 content slots there are 3 pages, so page 5 becomes 3 and page 0
        // becomes 1. With no content, maxPages is 0 and the upper clamp is skipped.
        if (page > maxPages && maxPages > 0) page = maxPages;
        
        // The clamped page is stored, so getPage reflects what was actually shown.
        playerPages.put(viewer.getUniqueId(), page);
        
        int itemsPerPage = contentSlots.size();
        // Page 3 starts at index 20, so items 20–24 fill the first five slots. The remaining slots
        // keep whatever the base menu put there.
        int startIndex = (page - 1) * itemsPerPage;
        
        for (int i = 0; i < itemsPerPage; i++) {
            if (startIndex + i < content.size()) {
                inv.setItem(contentSlots.get(i), content.get(startIndex + i));
            }
        }

        // Add navigation buttons
        if (page > 1 && prevSlot >= 0) {
            ItemStack prev = new ItemStack(prevMaterial);
            ItemMeta meta = prev.getItemMeta();
            if (meta != null) {
                // Button names are parsed without the viewer or placeholders.
                meta.displayName(TextUtil.parse(prevName));
                prev.setItemMeta(meta);
            }
            inv.setItem(prevSlot, prev);
        }

        // The next button appears only when a later page exists. A single full page (10 of 10)
        // shows none.
        if (page < maxPages && nextSlot >= 0) {
            ItemStack next = new ItemStack(nextMaterial);
            ItemMeta meta = next.getItemMeta();
            if (meta != null) {
                meta.displayName(TextUtil.parse(nextName));
                next.setItemMeta(meta);
            }
            inv.setItem(nextSlot, next);
        }

        return inv;
    }

    public int getPage(Player player) {
        return playerPages.getOrDefault(player.getUniqueId(), 1);
    }

    public void setPage(Player player, int page) {
        playerPages.put(player.getUniqueId(), page);
    }

    public int getMaxPages(int totalItems) {
        // With no content slots this returns 1, which avoids dividing by zero.
        if (contentSlots.isEmpty()) return 1;
        return (int) Math.ceil((double) totalItems / contentSlots.size());
    }
}

// Stand-in for Bukkit's Material (Paper API), written for AxoMobs' calls: a subset of the materials, with their block and stack data.
package org.bukkit;

public enum Material {
    // air
    AIR(Material.AIR_), CAVE_AIR(Material.AIR_), VOID_AIR(Material.AIR_),
    // solid blocks
    STONE(Material.SOLID), GRASS_BLOCK(Material.SOLID), DIRT(Material.SOLID), COBBLESTONE(Material.SOLID),
    BEDROCK(Material.SOLID), SAND(Material.SOLID), GRAVEL(Material.SOLID), OAK_PLANKS(Material.SOLID),
    OAK_LOG(Material.SOLID), GLASS(Material.SOLID), OBSIDIAN(Material.SOLID), NETHERRACK(Material.SOLID),
    STONE_BRICKS(Material.SOLID), TNT(Material.SOLID), SPAWNER(Material.SOLID), CHEST(Material.SOLID),
    DIAMOND_BLOCK(Material.SOLID), GOLD_BLOCK(Material.SOLID), IRON_BLOCK(Material.SOLID), EMERALD_BLOCK(Material.SOLID),
    BEACON(Material.SOLID), CRAFTING_TABLE(Material.SOLID), FURNACE(Material.SOLID), HOPPER(Material.SOLID),
    // blocks that are not solid
    WATER(Material.BLOCK), LAVA(Material.BLOCK), SHORT_GRASS(Material.BLOCK), TORCH(Material.BLOCK),
    GRAY_STAINED_GLASS_PANE(Material.BLOCK), BLACK_STAINED_GLASS_PANE(Material.BLOCK), WHITE_STAINED_GLASS_PANE(Material.BLOCK),
    RED_STAINED_GLASS_PANE(Material.BLOCK), LIME_STAINED_GLASS_PANE(Material.BLOCK),
    ZOMBIE_HEAD(Material.BLOCK), DRAGON_HEAD(Material.BLOCK), SKELETON_SKULL(Material.BLOCK), WITHER_SKELETON_SKULL(Material.BLOCK), PLAYER_HEAD(Material.BLOCK),
    // items
    STICK(0), PAPER(0), BOOK(0), ARROW(0), BONE(0), ROTTEN_FLESH(0), STRING(0), GUNPOWDER(0), FEATHER(0), LEATHER(0),
    COAL(0), IRON_INGOT(0), GOLD_INGOT(0), GOLD_NUGGET(0), DIAMOND(0), EMERALD(0), NETHER_STAR(0), BLAZE_ROD(0),
    ENDER_PEARL(0), EXPERIENCE_BOTTLE(0), NAME_TAG(0), CLOCK(0), COMPASS(0), REDSTONE(0), GLOWSTONE_DUST(0), SUGAR(0),
    RED_DYE(0), LIME_DYE(0), GRAY_DYE(0), GHAST_TEAR(0), SPIDER_EYE(0), BEEF(0), APPLE(0), GOLDEN_APPLE(0), BLAZE_POWDER(0), ZOMBIE_SPAWN_EGG(0), BREAD(0),
    BARRIER(Material.SOLID), OAK_SIGN(Material.BLOCK), WRITABLE_BOOK(Material.SINGLE), ENCHANTED_BOOK(Material.SINGLE),
    TOTEM_OF_UNDYING(Material.SINGLE), SHIELD(Material.SINGLE), BOW(Material.SINGLE), CROSSBOW(Material.SINGLE),
    TRIDENT(Material.SINGLE), ELYTRA(Material.SINGLE),
    WOODEN_SWORD(Material.SINGLE), STONE_SWORD(Material.SINGLE), IRON_SWORD(Material.SINGLE), GOLDEN_SWORD(Material.SINGLE),
    DIAMOND_SWORD(Material.SINGLE), NETHERITE_SWORD(Material.SINGLE), IRON_AXE(Material.SINGLE), DIAMOND_AXE(Material.SINGLE),
    NETHERITE_AXE(Material.SINGLE),
    LEATHER_HELMET(Material.SINGLE), LEATHER_CHESTPLATE(Material.SINGLE), LEATHER_LEGGINGS(Material.SINGLE), LEATHER_BOOTS(Material.SINGLE),
    CHAINMAIL_HELMET(Material.SINGLE), CHAINMAIL_CHESTPLATE(Material.SINGLE), CHAINMAIL_LEGGINGS(Material.SINGLE), CHAINMAIL_BOOTS(Material.SINGLE),
    IRON_HELMET(Material.SINGLE), IRON_CHESTPLATE(Material.SINGLE), IRON_LEGGINGS(Material.SINGLE), IRON_BOOTS(Material.SINGLE),
    GOLDEN_HELMET(Material.SINGLE), GOLDEN_CHESTPLATE(Material.SINGLE), GOLDEN_LEGGINGS(Material.SINGLE), GOLDEN_BOOTS(Material.SINGLE),
    DIAMOND_HELMET(Material.SINGLE), DIAMOND_CHESTPLATE(Material.SINGLE), DIAMOND_LEGGINGS(Material.SINGLE), DIAMOND_BOOTS(Material.SINGLE),
    NETHERITE_HELMET(Material.SINGLE), NETHERITE_CHESTPLATE(Material.SINGLE), NETHERITE_LEGGINGS(Material.SINGLE), NETHERITE_BOOTS(Material.SINGLE);

    private static final int AIR_ = 1, BLOCK = 2, SOLID = 4 | 2, SINGLE = 8;
    private final int flags;

    Material(int flags) { this.flags = flags; }

    public boolean isAir() { return (flags & AIR_) != 0; }
    public boolean isBlock() { return (flags & (AIR_ | BLOCK)) != 0; }
    public boolean isSolid() { return (flags & SOLID) == SOLID; }
    /**
     * Anything but the three air kinds counts as an item here, WATER and LAVA included, which
     * Bukkit reports as not items.
     */
    public boolean isItem() { return !isAir(); }
    /**
     * Only the single flag lowers the stack size, so ENDER_PEARL and OAK_SIGN give 64 here, though
     * Bukkit gives 16 for both.
     */
    public int getMaxStackSize() { return (flags & SINGLE) != 0 ? 1 : 64; }
}

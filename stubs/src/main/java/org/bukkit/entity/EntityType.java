// Stand-in for Bukkit's EntityType (Paper API), written for AxoMobs' calls: a subset, each with the class, size and vanilla stats the stand-in world gives it.
package org.bukkit.entity;

import org.bukkit.Material;

public enum EntityType {
    ZOMBIE(Monster.class, 1.95, 20, 3, 0.23, Material.ROTTEN_FLESH, 5),
    HUSK(Monster.class, 1.95, 20, 3, 0.23, Material.ROTTEN_FLESH, 5),
    DROWNED(Monster.class, 1.95, 20, 3, 0.23, Material.ROTTEN_FLESH, 5),
    ZOMBIE_VILLAGER(Monster.class, 1.95, 20, 3, 0.23, Material.ROTTEN_FLESH, 5),
    SKELETON(Monster.class, 1.99, 20, 2, 0.25, Material.BONE, 5),
    STRAY(Monster.class, 1.99, 20, 2, 0.25, Material.BONE, 5),
    WITHER_SKELETON(Monster.class, 2.4, 20, 4, 0.25, Material.COAL, 5),
    CREEPER(Monster.class, 1.7, 20, 2, 0.25, Material.GUNPOWDER, 5),
    SPIDER(Monster.class, 0.9, 16, 2, 0.3, Material.STRING, 5),
    ENDERMAN(Monster.class, 2.9, 40, 7, 0.3, Material.ENDER_PEARL, 5),
    BLAZE(Monster.class, 1.8, 20, 6, 0.23, Material.BLAZE_ROD, 10),
    WITCH(Monster.class, 1.95, 26, 2, 0.25, Material.REDSTONE, 5),
    WITHER(Wither.class, 3.5, 300, 2, 0.6, Material.NETHER_STAR, 50),
    IRON_GOLEM(Golem.class, 2.7, 100, 15, 0.25, Material.IRON_INGOT, 0),
    SNOW_GOLEM(Golem.class, 1.9, 4, 2, 0.2, null, 0),
    COW(Animals.class, 1.4, 10, 2, 0.2, Material.LEATHER, 1),
    PIG(Animals.class, 0.9, 10, 2, 0.25, null, 1),
    SHEEP(Animals.class, 1.3, 8, 2, 0.23, null, 1),
    CHICKEN(Animals.class, 0.7, 4, 2, 0.25, Material.FEATHER, 1),
    PLAYER(Player.class, 1.8, 20, 1, 0.1, null, 0),
    ARMOR_STAND(ArmorStand.class, 1.975, 20, 0, 0, null, 0),
    TEXT_DISPLAY(TextDisplay.class, 0),
    EXPERIENCE_ORB(ExperienceOrb.class, 0.5),
    FIREBALL(Fireball.class, 1),
    ITEM(Item.class, 0.25),
    LIGHTNING_BOLT(LightningStrike.class, 0),
    /**
     * TNT is a plain Entity in this stub, while Bukkit maps TNT to the TNTPrimed class.
     */
    TNT(Entity.class, 0.98);

    private final Class<? extends Entity> entityClass;
    private final double height;
    private final double maxHealth;
    private final double attackDamage;
    private final double movementSpeed;
    private final Material drop;
    private final int experience;

    EntityType(Class<? extends Entity> entityClass, double height) { this(entityClass, height, 0, 0, 0, null, 0); }

    EntityType(Class<? extends Entity> entityClass, double height, double maxHealth, double attackDamage, double movementSpeed,
               Material drop, int experience) {
        this.entityClass = entityClass;
        this.height = height;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.movementSpeed = movementSpeed;
        this.drop = drop;
        this.experience = experience;
    }

    public Class<? extends Entity> getEntityClass() { return entityClass; }
    public boolean isAlive() { return LivingEntity.class.isAssignableFrom(entityClass); }

    // The stand-in world's vanilla data for this type
    public double getHeight() { return height; }
    public double getMaxHealth() { return maxHealth; }
    public double getAttackDamage() { return attackDamage; }
    public double getMovementSpeed() { return movementSpeed; }
    public Material getDrop() { return drop; }
    public int getExperience() { return experience; }
}

// Stand-in for Bukkit's LivingEntity (Paper API), written for AxoMobs' calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final EntityEquipment equipment = new EntityEquipment();
    private double health;
    private Player killer;

    public LivingEntity(World world, EntityType type, Location location) {
        super(world, type, location);
        for (Attribute attribute : Attribute.values()) {
            double value = switch (attribute) {
                case MAX_HEALTH -> type.getMaxHealth();
                case ATTACK_DAMAGE -> type.getAttackDamage();
                case MOVEMENT_SPEED -> type.getMovementSpeed();
                default -> attribute.getDefaultValue();
            };
            attributes.put(attribute, new AttributeInstance(attribute, value));
        }
        health = type.getMaxHealth();
    }

    /**
     * Every attribute exists on every entity in this stub, while Bukkit returns null for an
     * attribute the entity's type lacks.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    public EntityEquipment getEquipment() { return equipment; }
    public double getHealth() { return health; }
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
    public double getEyeHeight() { return getHeight() * 0.85; }
    public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }

    public void setHealth(double health) {
        double max = getAttribute(Attribute.MAX_HEALTH).getValue();
        if (health < 0 || health > max) throw new IllegalArgumentException("Health must be between 0 and " + max + ", but was " + health);
        this.health = health;
    }

    /**
     * This stub overwrites any earlier effect of the same type and always returns true, whereas
     * Bukkit merges the new effect with the current one by vanilla rules and can return false.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    /** Launches the projectile from the eyes, the way the entity faces. */
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        Location eye = getEyeLocation();
        T launched = getWorld().spawn(eye, projectile, p -> p.setVelocity(eye.getDirection()));
        return launched;
    }

    /** Deals damage from an attacker as Paper does: EntityDamageByEntityEvent, then the health, then death at zero. */
    public void damage(double amount, Entity source) { getWorld().damage(this, amount, source); }

    /** Only for the stand-in world: health without the bounds check, as damage takes it. */
    public void applyDamage(double amount) { this.health = Math.max(0, health - amount); }

    @Override
    public void tick(long now) {
        super.tick(now);
        // An effect at duration 1 or less is dropped, and that includes Bukkit's infinite duration
        // of -1, so infinite effects end after one tick here, unlike on a server.
        effects.values().removeIf(e -> e.getDuration() <= 1);
        effects.replaceAll((t, e) -> new PotionEffect(t, e.getDuration() - 1, e.getAmplifier()));
    }
}

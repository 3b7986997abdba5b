// Stand-in for Bukkit's Registry (Paper API), written for AxoMobs' calls: only the potion effect registry.
package org.bukkit;

import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.Nullable;

public interface Registry<T extends Keyed> {
    Registry<PotionEffectType> POTION_EFFECT_TYPE = PotionEffectType::getByKey;

    @Nullable T get(NamespacedKey key);
}

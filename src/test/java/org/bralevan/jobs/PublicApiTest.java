/*
 * Uses the static AxoMobsAPI the way another plugin would. It registers an item provider, spawns
 * mobs by id with and without an explicit level, and asks an entity for its id, level and tracked
 * instance. It also checks the active count. The gem definition takes its only drop from the
 * provider, so killing the gem must leave an emerald on the ground.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.bralevan.TestServer;
import org.bralevan.api.AxoMobsAPI;
import org.bralevan.api.provider.ItemProvider;
import org.bralevan.mob.MobInstance;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PublicApiTest {
    @TempDir
    Path folder;

    @Test
    void otherPluginsSpawnQueryAndProvideItems() throws Exception {
        // Level min and max are both 4, so the rolled level is fixed and can be asserted exactly.
        String gem = "id: gem\ntype: ZOMBIE\nlevel: {enabled: true, min: 4, max: 4}\ndrops:\n  a: {item: {source: gems, id: red}}\n";
        try (TestServer t = TestServer.start(folder, Map.of("mobs/mobs/gem.yml", gem))) {
            // The provider is registered before the gem dies, so its drop can resolve. The drop
            // names its source "gems" while the provider reports "Gems", so the test relies on the
            // source lookup matching regardless of case.
            AxoMobsAPI.registerItemProvider(new ItemProvider() {
                public String getName() { return "Gems"; }
                // Any id other than "red" yields null.
                public ItemStack getItem(String id) { return id.equals("red") ? new ItemStack(Material.EMERALD) : null; }
                public boolean isAvailable() { return true; }
            });
            Location at = new Location(t.server.getWorld(), 0, 65, 5);
            MobInstance mob = AxoMobsAPI.spawnMob("gem", at);
            LivingEntity entity = mob.getEntity();
            assertTrue(AxoMobsAPI.isAxoMob(entity));
            assertEquals("gem", AxoMobsAPI.getMobId(entity));
            assertEquals(4, AxoMobsAPI.getMobLevel(entity));
            assertSame(mob, AxoMobsAPI.getMobInstance(entity));
            assertSame(AxoMobsAPI.getMob("gem"), mob.getDefinition());
            // An explicit level overrides the definition's range.
            assertEquals(7, AxoMobsAPI.spawnMob("infernal_zombie", at, 7).getLevel());
            // An unknown id returns null instead of throwing.
            assertNull(AxoMobsAPI.spawnMob("nope", at));
            // Two mobs are active, the gem and the infernal zombie; the failed "nope" spawn adds
            // nothing.
            assertEquals(2, AxoMobsAPI.getActiveMobCount());

            // 1000 damage is enough to kill the gem, which triggers its drop table.
            t.run("join Steve", "hit Steve " + entity.getEntityId() + " 1000");
            // A plain player carries no mob tag, so it is not reported as an AxoMob.
            assertFalse(AxoMobsAPI.isAxoMob(t.player("Steve")));
            assertEquals(Material.EMERALD, t.entities(Item.class).get(0).getItemStack().getType());
        }
    }
}

/*
 * Spawns a mob that uses a model id, custom equipment and custom drops, next to a generator with a
 * hologram. This runs once with ItemsAdder, Oraxen, ModelEngine, AxoHologram and floodgate loaded
 * and once without them. With them, the model is attached, equipment and drops resolve to the
 * registered backing materials, the hologram goes to AxoHologram, and a Bedrock integration line
 * is logged. Without them there is no model and no custom helmet, the hologram is a TextDisplay,
 * and no Floodgate line is logged.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ticxo.modelengine.api.ModelEngineAPI;

import org.bralevan.TestServer;
import org.bralevan.axohologram.AxoHologram;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TextDisplay;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IntegrationsTest {
    /**
     * The source names mix case, such as ItemsAdder and itemsadder or Oraxen and oraxen, and are
     * expected to resolve either way.
     */
    static final Map<String, String> FILES = Map.of(
            "mobs/mobs/golem.yml", "id: golem\ntype: ZOMBIE\nname: Golem\nmodel-id: golem_model\n"
                    + "equipment:\n  helmet: {source: ItemsAdder, id: ruby_helmet}\n  main-hand: {source: oraxen, id: blade}\n"
                    + "drops:\n  a: {item: {source: itemsadder, id: ruby}}\n  b: {item: {source: Oraxen, id: shard}}\n",
            "generators/g.yml", "id: g\nmob: golem\ninterval: 600\nlocation: {world: world, x: 20, y: 65, z: 20}\n"
                    + "hologram: {enabled: true, lines: ['%mob_name% %id%']}\n");

    @TempDir
    Path folder;

    @Test
    void customItemsModelHologramsAndFloodgate() throws Exception {
        try (TestServer t = TestServer.start(folder, FILES, "ItemsAdder", "Oraxen", "ModelEngine", "AxoHologram", "floodgate")) {
            // Each custom id is registered with a vanilla material, and that material is what the
            // equipment and drops are checked against.
            t.run("item ItemsAdder ruby_helmet DIAMOND_HELMET", "item ItemsAdder ruby EMERALD", "item Oraxen blade IRON_SWORD",
                    "item Oraxen shard GOLD_INGOT", "join Steve", "as Steve axomobs spawn golem");
            LivingEntity golem = t.mob("golem");
            assertEquals(Set.of("golem_model"), ModelEngineAPI.getModeledEntity(golem).getModels().keySet());
            assertEquals(Material.DIAMOND_HELMET, golem.getEquipment().getHelmet().getType());
            assertEquals(Material.IRON_SWORD, golem.getEquipment().getItemInMainHand().getType());
            // 1000 damage kills the golem, which drops ruby as EMERALD and shard as GOLD_INGOT.
            t.run("hit Steve " + golem.getEntityId() + " 1000");
            assertEquals(Set.of(Material.EMERALD, Material.GOLD_INGOT),
                    Set.copyOf(t.entities(Item.class).stream().map(i -> i.getItemStack().getType()).toList()));
            // The Golem g line comes from the generator's hologram, which has the lines %mob_name%
            // %id% and the id g.
            assertEquals(List.of(List.of("Golem g")), AxoHologram.getHolograms().values().stream().map(h -> h.lines()).toList());
            assertTrue(t.entities(TextDisplay.class).isEmpty());
            assertTrue(t.output().contains("[AxoMobs] INFO: GeyserMC / Floodgate Bedrock integration enabled."), t.output().toString());
        }
    }

    @Test
    void withoutThePluginsTextDisplayHologramsAndNoCustomItems() throws Exception {
        try (TestServer t = TestServer.start(folder, FILES)) {
            t.run("join Steve", "as Steve axomobs spawn golem");
            LivingEntity golem = t.mob("golem");
            assertNull(ModelEngineAPI.getModeledEntity(golem));
            // Without ItemsAdder the helmet is either absent or an empty stack.
            assertTrue(golem.getEquipment().getHelmet() == null || golem.getEquipment().getHelmet().isEmpty());
            assertEquals("Golem g", t.server.plain(t.entities(TextDisplay.class).get(0).text()));
            assertTrue(t.output().stream().noneMatch(l -> l.contains("Floodgate")));
        }
    }
}

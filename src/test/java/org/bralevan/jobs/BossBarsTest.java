/*
 * Checks which boss bars Steve is shown. Bars appear only for bosses with the bar enabled and
 * within their 20-block radius, at most two at a time and the nearest first. A boss loses its bar
 * once dead or out of range.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bralevan.TestServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BossBarsTest {
    @TempDir
    Path folder;

    /**
     * The bar title is just %name%, and with no name set each bar is expected to read as its boss
     * id.
     */
    static String boss(String id, boolean bar) {
        return "id: " + id + "\ntype: ZOMBIE\nboss: true\nbossbar: {enabled: " + bar + ", title: '%name%', radius: 20}\n";
    }

    Set<String> bars(TestServer t) {
        // Waits six ticks, then reads the plain names of the bars Steve is shown.
        t.tick(6);
        return t.player("Steve").getShownBossBars().stream().map(b -> t.server.plain(b.name())).collect(Collectors.toSet());
    }

    void move(TestServer t, String id, int x) {
        t.run("tpe " + t.mob(id).getEntityId() + " " + x + " 65 0");
    }

    @Test
    void playerSeesTheNearestEnabledBossBarsInRadiusUpToTheLimit() throws Exception {
        try (TestServer t = TestServer.start(folder, Map.of("mobs/bosses/a.yml", boss("a", true),
                "mobs/bosses/b.yml", boss("b", true), "mobs/bosses/c.yml", boss("c", true),
                "mobs/bosses/z.yml", boss("z", false)))) {
            t.run("join Steve", "axomobs spawn a 1 Steve", "axomobs spawn b 1 Steve", "axomobs spawn c 1 Steve",
                    "axomobs spawn z 1 Steve").tick(2);
            // At x 5, 10 and 15 all three enabled bosses are within radius, but only the two
            // nearest, a and b, are expected. z never shows because its bar is disabled.
            move(t, "a", 5);
            move(t, "b", 10);
            move(t, "c", 15);
            assertEquals(Set.of("a", "b"), bars(t));

            // Moving a out to x 40 puts it beyond its radius and frees a place for c.
            move(t, "a", 40);
            assertEquals(Set.of("b", "c"), bars(t));

            // A 100-damage hit kills b, so its bar goes away.
            t.run("hit Steve " + t.mob("b").getEntityId() + " 100");
            assertEquals(Set.of("c"), bars(t));

            // At x -30 every boss is beyond its radius.
            t.run("tp Steve -30 65 0");
            assertEquals(Set.of(), bars(t));
        }
    }
}

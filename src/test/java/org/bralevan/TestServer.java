package org.bralevan;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.craftbukkit.Console;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bralevan.util.Keys;
import org.bukkit.persistence.PersistentDataType;

/** Shared test set-up: the stand-in server with AxoMobs loaded from plugin.yml, driven by console lines. */
public final class TestServer implements AutoCloseable {
    public final Server server;
    public final Console console;
    public final AxoMobs plugin;

    private TestServer(Server server) throws Exception {
        this.server = server;
        this.plugin = (AxoMobs) server.loadPlugin();
        this.console = new Console(server);
    }

    /** Starts in the folder with the stand-in plugins named; files (path under plugins/AxoMobs, content) are written first. */
    public static TestServer start(Path folder, Map<String, String> files, String... standIns) throws Exception {
        // The files are written before the server is built, so the plugin already finds them when
        // the constructor loads it.
        for (Map.Entry<String, String> file : files.entrySet()) {
            Path path = folder.resolve("plugins/AxoMobs").resolve(file.getKey());
            // This also creates plugins/AxoMobs itself and any nested folder in the key, such as
            // mobs/mobs.
            Files.createDirectories(path.getParent());
            Files.writeString(path, file.getValue());
        }
        // The PrintStream discards everything written to it. Tests read what was printed through
        // output().
        return new TestServer(new Server(folder.toFile(), new PrintStream(OutputStream.nullOutputStream()), List.of(standIns)));
    }

    public static TestServer start(Path folder, String... standIns) throws Exception {
        return start(folder, Map.of(), standIns);
    }

    /** Performs console lines, each followed by one tick, as the console does. */
    public TestServer run(String... lines) {
        for (String line : lines) {
            console.perform(line);
            // One tick after each line lets work scheduled by that command run before the next
            // line.
            server.tick();
        }
        return this;
    }

    public TestServer tick(int ticks) {
        server.tick(ticks);
        return this;
    }

    public Player player(String name) { return server.getPlayerExact(name); }

    /** What the player was sent, as plain text. */
    public List<String> messages(String player) {
        // Throws NullPointerException when no online player has exactly that name.
        return player(player).getReceivedMessages().stream().map(server::plain).toList();
    }

    /** What the server printed: console messages, log, effects. */
    public List<String> output() { return server.getOutput(); }

    public <T extends Entity> List<T> entities(Class<T> type) {
        return server.getWorld().getEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The first live mob of the definition id. */
    public LivingEntity mob(String mobId) {
        // Returns null when no live entity has that id. equals is called on mobId, so entities
        // without the key simply never match.
        return entities(LivingEntity.class).stream()
                .filter(e -> mobId.equals(e.getPersistentDataContainer().get(Keys.mobId(), PersistentDataType.STRING)))
                .findFirst().orElse(null);
    }

    public File dataFile(String path) { return new File(plugin.getDataFolder(), path); }

    public String read(String path) throws IOException { return Files.readString(dataFile(path).toPath()); }

    @Override
    public void close() { server.stop(); }
}

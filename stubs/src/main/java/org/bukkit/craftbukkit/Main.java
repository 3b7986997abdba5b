// Stand-in server part, not in Paper: the start. Loads AxoMobs from plugin.yml, then reads console lines from standard input between ticks (20 a second).
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;

public final class Main {
    private static final String END = "\u0000end";

    private Main() {
    }

    /** Arguments: the stand-in plugins to install (PlaceholderAPI ModelEngine AxoHologram ItemsAdder Oraxen floodgate). */
    public static void main(String[] args) throws Exception {
        File folder = new File(System.getProperty("axomobs.server", "target/server"));
        Server server = new Server(folder, System.out, List.of(args));
        server.print("[server] Stand-in Paper server in " + folder + " with " + List.of(args));
        server.loadPlugin();
        Console console = new Console(server);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add(END);
        }, "console");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null) {
                if (line.equals(END) || line.trim().equals("stop")) break;
                console.perform(line);
            }
            if (System.nanoTime() >= next) {
                server.tick();
                next += 50_000_000L;
            }
        }
        server.stop();
        System.exit(0);
    }
}

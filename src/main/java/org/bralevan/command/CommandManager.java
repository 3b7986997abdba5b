/*
 * Builds and registers the plugin's Brigadier command tree under "axomobs", with aliases "am" and
 * "mob", covering reload, list, spawn, kill, editor menus and generator management. Each
 * subcommand branch carries a requires check on the sender's permission, and some also require a
 * Player sender. Executors read their arguments from the context and then call the plugin's
 * registry, tracker, factory, menu and generator managers. Work that touches an entity or a
 * player's inventory goes through TaskUtil.runEntityTask bound to that entity. The sender's
 * confirmation is sent straight away, before that scheduled work runs. Handlers return
 * Command.SINGLE_SUCCESS on success and 0 on a failed lookup, except "kill all", which returns its
 * count.
 */
package org.bralevan.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bralevan.AxoMobs;
import org.bralevan.mob.MobDefinition;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps only the plugin reference. Every registry, tracker and manager is fetched through it each
 * time a command runs or a suggestion is built, so each call sees whatever the plugin returns at
 * that moment, including after a reload.
 */
public class CommandManager {

    private final AxoMobs plugin;

    public CommandManager(AxoMobs plugin) {
        this.plugin = plugin;
    }

    /**
     * Assembles a single root literal from the eight subcommand builders and registers it with a
     * description and two aliases. Each builder returns an unbuilt LiteralArgumentBuilder, so only
     * the root is built here.
     */
    public void register(Commands commands) {
        commands.register(
                Commands.literal("axomobs")
                        .then(buildReloadCommand())
                        .then(buildListCommand())
                        .then(buildSpawnCommand())
                        .then(buildKillCommand())
                        .then(buildEditorCommand())
                        .then(buildMobCommand())
                        .then(buildBossCommand())
                        .then(buildGeneratorCommand())
                        .executes(ctx -> {
                            // The root node has no requires check, so any sender who types the
                            // bare command gets the help text.
                            showHelp(ctx.getSource().getSender());
                            return Command.SINGLE_SUCCESS;
                        })
                        .build(),
                "AxoMobs main command",
                List.of("am", "mob")
        );
    }

    /**
     * Gated by its own "axomobs.reload" permission rather than "axomobs.admin", so reloading can
     * be granted without the other subcommands.
     */
    private LiteralArgumentBuilder<CommandSourceStack> buildReloadCommand() {
        return Commands.literal("reload")
                .requires(src -> src.getSender().hasPermission("axomobs.reload"))
                .executes(ctx -> {
                    // The reload runs before any reply is composed; if it throws, no confirmation
                    // is sent.
                    plugin.reload();
                    CommandSender sender = ctx.getSource().getSender();
                    // Players get the configurable "command.reload-success" message from the
                    // message manager, whose send call takes a Player. Any other sender gets a
                    // fixed MiniMessage string.
                    if (sender instanceof Player p) {
                        plugin.getMessageManager().send(p, "command.reload-success");
                    } else {
                        ctx.getSource().getSender().sendMessage(TextUtil.parse("<green>AxoMobs configuration reloaded."));
                    }
                    return Command.SINGLE_SUCCESS;
                });
    }

    private LiteralArgumentBuilder<CommandSourceStack> buildListCommand() {
        return Commands.literal("list")
                .requires(src -> src.getSender().hasPermission("axomobs.admin"))
                .executes(ctx -> {
                    CommandSender sender = ctx.getSource().getSender();
                    // A console or other non-player sender is passed as a null viewer to
                    // getMessage.
                    Player viewer = sender instanceof Player p ? p : null;
                    sender.sendMessage(plugin.getMessageManager().getMessage(viewer, "mob.list-header", new HashMap<>()));
                    
                    Map<String, MobDefinition> all = plugin.getMobRegistry().getAll();
                    // An empty registry shows the header followed by the "mob.list-empty" line
                    // instead of any entries.
                    if (all.isEmpty()) {
                        sender.sendMessage(plugin.getMessageManager().getMessage(viewer, "mob.list-empty", new HashMap<>()));
                    } else {
                        for (MobDefinition def : all.values()) {
                            // A new placeholder map is built for every definition, and its keys
                            // include the percent signs. For a boss with id "king" and type
                            // ZOMBIE, the map holds "%id%"→"king", "%type%"→"ZOMBIE" and
                            // "%boss%"→"[BOSS]". A non-boss gets an empty string for "%boss%".
                            Map<String, String> ph = new HashMap<>();
                            ph.put("%id%", def.getId());
                            ph.put("%type%", def.getType().name());
                            ph.put("%boss%", def.isBoss() ? "[BOSS]" : "");
                            sender.sendMessage(plugin.getMessageManager().getMessage(viewer, "mob.list-entry", ph));
                        }
                    }
                    return Command.SINGLE_SUCCESS;
                });
    }

    /**
     * Offers three branches: "spawn mob <mob_id>", "spawn boss <boss_id>" and a plain "spawn
     * <id>". Each takes an optional level and, after the level, an optional player name. All three
     * end in spawnMob, so they differ only in which id set their suggestions come from.
     */
    private LiteralArgumentBuilder<CommandSourceStack> buildSpawnCommand() {
        return Commands.literal("spawn")
                .requires(src -> src.getSender().hasPermission("axomobs.admin"))
                .then(Commands.literal("mob")
                        .then(Commands.argument("mob_id", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    // Suggestions compare each id against the lowercased text
                                    // typed so far. An id containing capitals, such as "Zombie",
                                    // is not offered after typing "z", but every id is offered
                                    // while nothing has been typed.
                                    for (String id : plugin.getMobRegistry().getMobs().keySet()) {
                                        if (id.startsWith(builder.getRemainingLowerCase())) builder.suggest(id);
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> spawnMob(ctx.getSource().getSender(), StringArgumentType.getString(ctx, "mob_id"), -1, null))
                                .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                        .executes(ctx -> spawnMob(ctx.getSource().getSender(), StringArgumentType.getString(ctx, "mob_id"), IntegerArgumentType.getInteger(ctx, "level"), null))
                                        .then(Commands.argument("player", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    // Suggests online player names whose lowercased form
                                                    // starts with the typed text, while the suggestion
                                                    // itself keeps the name's original case.
                                                    for (Player p : Bukkit.getOnlinePlayers()) {
                                                        if (p.getName().toLowerCase().startsWith(builder.getRemainingLowerCase())) builder.suggest(p.getName());
                                                    }
                                                    return builder.buildFuture();
                                                })
                                                .executes(ctx -> spawnMob(ctx.getSource().getSender(), StringArgumentType.getString(ctx, "mob_id"), IntegerArgumentType.getInteger(ctx, "level"), StringArgumentType.getString(ctx, "player")))
                                        )
                                )
                        )
                )
                .then(Commands.literal("boss")
                        .then(Commands.argument("boss_id", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    for (String id : plugin.getMobRegistry().getBosses().keySet()) {
                                        if (id.startsWith(builder.getRemainingLowerCase())) builder.suggest(id);
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> spawnMob(ctx.getSource().getSender(), StringArgumentType.getString(ctx, "boss_id"), -1, null))
                                .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                        .executes(ctx -> spawnMob(ctx.getSource().getSender(), StringArgumentType.getString(ctx, "boss_id"), IntegerArgumentType.getInteger(ctx, "level"), null))
                                        .then(Commands.argument("player", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    for (Player p : Bukkit.getOnlinePlayers()) {
                                                        if (p.getName().toLowerCase().startsWith(builder.getRemainingLowerCase())) builder.suggest(p.getName());
                                                    }
                                                    return builder.buildFuture();
                                                })
                                                .executes(ctx -> spawnMob(ctx.getSource().getSender(), StringArgumentType.getString(ctx, "boss_id"), IntegerArgumentType.getInteger(ctx, "level"), StringArgumentType.getString(ctx, "player")))
                                        )
                                )
                        )
                )
                .then(Commands.argument("id", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // The untyped branch suggests from getAll, the same source the list
                            // command prints from.
                            for (String id : plugin.getMobRegistry().getAll().keySet()) {
                                if (id.startsWith(builder.getRemainingLowerCase())) builder.suggest(id);
                            }
                            return builder.buildFuture();
                        })
                        .executes(ctx -> spawnMob(ctx.getSource().getSender(), StringArgumentType.getString(ctx, "id"), -1, null))
                        .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                .executes(ctx -> spawnMob(ctx.getSource().getSender(), StringArgumentType.getString(ctx, "id"), IntegerArgumentType.getInteger(ctx, "level"), null))
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            for (Player p : Bukkit.getOnlinePlayers()) {
                                                if (p.getName().toLowerCase().startsWith(builder.getRemainingLowerCase())) builder.suggest(p.getName());
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> spawnMob(ctx.getSource().getSender(), StringArgumentType.getString(ctx, "id"), IntegerArgumentType.getInteger(ctx, "level"), StringArgumentType.getString(ctx, "player")))
                                )
                        )
                );
    }

    /**
     * Checks run in order: the definition is looked up first, then the target player is found. A
     * failed check sends a red message and returns 0 without scheduling anything.
     */
    private int spawnMob(CommandSender sender, String mobId, int level, String targetName) {
        MobDefinition def = plugin.getMobRegistry().getAny(mobId);
        if (def == null) {
            sender.sendMessage(TextUtil.parse("<red>Mob not found."));
            return 0;
        }

        Player target;
        if (targetName != null) {
            // A named target must be found by Bukkit.getPlayer; a null result ends the command
            // with "Player not found."
            target = Bukkit.getPlayer(targetName);
            if (target == null) {
                sender.sendMessage(TextUtil.parse("<red>Player not found."));
                return 0;
            }
        } else {
            // With no player named, the sender must itself be a Player, and it becomes both the
            // target and the spawn point. Console must always name a player.
            if (!(sender instanceof Player p)) {
                sender.sendMessage(TextUtil.parse("<red>You must specify a player if running from console."));
                return 0;
            }
            target = p;
        }

        // The spawn runs on the target's entity scheduler. target.getLocation() is read inside the
        // task, so the mob appears where the target stands when the task runs, which can differ
        // from where they stood when the command was typed.
        TaskUtil.runEntityTask(plugin, target, () -> {
            plugin.getMobFactory().spawnMob(def, target.getLocation(), level);
        });
        
        // Sent right away, before the scheduled spawn has run, which is why it says "queued". For
        // id "orc" with level 5 it reads "Spawn queued for orc at level 5."; with level -1 the
        // level suffix is left out.
        sender.sendMessage(TextUtil.parse("<green>Spawn queued for " + mobId + (level > 0 ? " at level " + level : "") + "."));
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Only the literal word "all" is acted on, in any letter case. Any other id gets a red reply
     * and a result of 0.
     */
    private LiteralArgumentBuilder<CommandSourceStack> buildKillCommand() {
        return Commands.literal("kill")
                .requires(src -> src.getSender().hasPermission("axomobs.admin"))
                .then(Commands.argument("id", StringArgumentType.word())
                        .executes(ctx -> {
                            String id = StringArgumentType.getString(ctx, "id");
                            if (id.equalsIgnoreCase("all")) {
                                int count = 0;
                                // Walks every tracked instance and skips any whose getEntity() is
                                // null. The count includes only those for which a removal was
                                // scheduled.
                                for (MobInstance inst : plugin.getMobTracker().getAll()) {
                                    LivingEntity entity = inst.getEntity();
                                    if (entity != null) {
                                        // Each removal runs on that entity's own scheduler, so the
                                        // count and the reply are ready before the entities are
                                        // actually gone.
                                        TaskUtil.runEntityTask(plugin, entity, entity::remove);
                                        count++;
                                    }
                                }
                                ctx.getSource().getSender().sendMessage(TextUtil.parse("<green>Killed " + count + " mobs."));
                                // The number of scheduled removals is returned as the command
                                // result, for example 3 when three tracked instances had entities.
                                // It is 0 when none did.
                                return count;
                            } else {
                                ctx.getSource().getSender().sendMessage(TextUtil.parse("<red>Specify 'all' for now."));
                                return 0;
                            }
                        })
                );
    }

    /**
     * The requires check hides this node from senders that are not players, so the cast to Player
     * in the executor holds whenever it runs.
     */
    private LiteralArgumentBuilder<CommandSourceStack> buildEditorCommand() {
        return Commands.literal("editor")
                .requires(src -> src.getSender().hasPermission("axomobs.admin") && src.getSender() instanceof Player)
                .executes(ctx -> {
                    plugin.getMenuManager().openMenu((Player) ctx.getSource().getSender(), "main");
                    return Command.SINGLE_SUCCESS;
                });
    }

    /**
     * The nested "editor" literal repeats the admin check and adds a Player check, so console
     * cannot reach the cast below.
     */
    private LiteralArgumentBuilder<CommandSourceStack> buildMobCommand() {
        return Commands.literal("mob")
                .requires(src -> src.getSender().hasPermission("axomobs.admin"))
                .then(Commands.literal("editor")
                        .requires(src -> src.getSender().hasPermission("axomobs.admin") && src.getSender() instanceof Player)
                        .then(Commands.argument("id", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    for (String id : plugin.getMobRegistry().getMobs().keySet()) {
                                        if (id.startsWith(builder.getRemainingLowerCase())) builder.suggest(id);
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    // The id is passed through as typed; this handler does not
                                    // check that it exists in the registry.
                                    plugin.getMenuManager().openMobEditor((Player) ctx.getSource().getSender(), StringArgumentType.getString(ctx, "id"));
                                    return Command.SINGLE_SUCCESS;
                                })
                        )
                );
    }

    /**
     * Mirrors the mob editor branch but suggests from the boss set and opens the boss editor.
     */
    private LiteralArgumentBuilder<CommandSourceStack> buildBossCommand() {
        return Commands.literal("boss")
                .requires(src -> src.getSender().hasPermission("axomobs.admin"))
                .then(Commands.literal("editor")
                        .requires(src -> src.getSender().hasPermission("axomobs.admin") && src.getSender() instanceof Player)
                        .then(Commands.argument("id", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    for (String id : plugin.getMobRegistry().getBosses().keySet()) {
                                        if (id.startsWith(builder.getRemainingLowerCase())) builder.suggest(id);
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    plugin.getMenuManager().openBossEditor((Player) ctx.getSource().getSender(), StringArgumentType.getString(ctx, "id"));
                                    return Command.SINGLE_SUCCESS;
                                })
                        )
                );
    }

    /**
     * Groups four generator actions: list, remove, create and give. Only create requires a Player
     * sender; list, remove and give also accept console.
     */
    private LiteralArgumentBuilder<CommandSourceStack> buildGeneratorCommand() {
        return Commands.literal("generator")
                .requires(src -> src.getSender().hasPermission("axomobs.admin"))
                .then(Commands.literal("list")
                        .executes(ctx -> {
                            // Prints the key set's toString form, for example "[a, b]" for two
                            // generators or "[]" when there are none.
                            ctx.getSource().getSender().sendMessage(TextUtil.parse("<green>Generators: " + plugin.getGeneratorManager().getAll().keySet()));
                            return Command.SINGLE_SUCCESS;
                        })
                )
                .then(Commands.literal("remove")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    for (String id : plugin.getGeneratorManager().getAll().keySet()) {
                                        if (id.startsWith(builder.getRemainingLowerCase())) builder.suggest(id);
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    // The reply depends on the boolean from removeGenerator, but
                                    // the result is SINGLE_SUCCESS in both cases.
                                    boolean removed = plugin.getGeneratorManager().removeGenerator(StringArgumentType.getString(ctx, "id"));
                                    ctx.getSource().getSender().sendMessage(TextUtil.parse(removed ? "<green>Generator removed." : "<red>Not found."));
                                    return Command.SINGLE_SUCCESS;
                                })
                        )
                )
                .then(Commands.literal("create")
                        .requires(src -> src.getSender() instanceof Player)
                        .then(Commands.argument("id", StringArgumentType.word())
                                .then(Commands.argument("mob", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            for (String id : plugin.getMobRegistry().getAll().keySet()) {
                                                if (id.startsWith(builder.getRemainingLowerCase())) builder.suggest(id);
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            Player p = (Player) ctx.getSource().getSender();
                                            // Both ids are passed through as typed; neither is
                                            // checked against the generator or mob registries here
                                            // before creation.
                                            plugin.getGeneratorManager().createGenerator(
                                                StringArgumentType.getString(ctx, "id"),
                                                StringArgumentType.getString(ctx, "mob"),
                                                p.getLocation()
                                            );
                                            // This confirmation is sent after createGenerator
                                            // returns, without looking at any result from it.
                                            p.sendMessage(TextUtil.parse("<green>Generator created."));
                                            return Command.SINGLE_SUCCESS;
                                        })
                                )
                        )
                )
                .then(Commands.literal("give")
                        .then(Commands.argument("player", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    for (Player p : Bukkit.getOnlinePlayers()) {
                                        if (p.getName().toLowerCase().startsWith(builder.getRemainingLowerCase())) {
                                            builder.suggest(p.getName());
                                        }
                                    }
                                    return builder.buildFuture();
                                })
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            for (String id : plugin.getGeneratorManager().getAll().keySet()) {
                                                if (id.startsWith(builder.getRemainingLowerCase())) {
                                                    builder.suggest(id);
                                                }
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> {
                                            // The argument order is player first, then generator
                                            // id, matching the order of the nested argument nodes.
                                            String playerName = StringArgumentType.getString(ctx, "player");
                                            String genId = StringArgumentType.getString(ctx, "id");
                                            
                                            // The player name is resolved when the command runs,
                                            // and a null result stops the command before any item
                                            // is built.
                                            Player target = Bukkit.getPlayer(playerName);
                                            if (target == null) {
                                                ctx.getSource().getSender().sendMessage(TextUtil.parse("<red>Jugador no encontrado: " + playerName));
                                                return 0;
                                            }
                                            
                                            // The item is created on the command's thread, and
                                            // only the delivery is scheduled.
                                            ItemStack item = plugin.getGeneratorManager().createGeneratorItem(genId);
                                            // Adding to the inventory and notifying the recipient
                                            // both run on the target player's entity scheduler.
                                            TaskUtil.runEntityTask(plugin, target, () -> {
                                                target.getInventory().addItem(item);
                                                target.sendMessage(TextUtil.parse("<green>¡Has recibido el generador <white>" + genId + "<green>!"));
                                            });
                                            // The sender's confirmation goes out immediately, so
                                            // it can arrive before the item reaches the target's
                                            // inventory.
                                            ctx.getSource().getSender().sendMessage(TextUtil.parse("<green>Generador <white>" + genId + " <green>entregado a <white>" + target.getName() + "<green>."));
                                            return Command.SINGLE_SUCCESS;
                                        })
                                )
                        )
                );
    }

    /**
     * Sends a fixed set of five command lines to any sender, whatever permissions it holds.
     */
    private void showHelp(CommandSender sender) {
        sender.sendMessage(TextUtil.parse("<gold>AxoMobs Commands:"));
        sender.sendMessage(TextUtil.parse("<yellow>/axomobs reload <gray>- Reload plugin"));
        sender.sendMessage(TextUtil.parse("<yellow>/axomobs list <gray>- List mobs"));
        sender.sendMessage(TextUtil.parse("<yellow>/axomobs spawn <mob> [level] [player] <gray>- Spawn mob"));
        sender.sendMessage(TextUtil.parse("<yellow>/axomobs kill all <gray>- Kill mobs"));
        sender.sendMessage(TextUtil.parse("<yellow>/axomobs editor <gray>- Open GUI"));
    }
}

// Stand-in for Paper's Commands registrar, written for AxoMobs' calls: the root command and its aliases go on the server's dispatcher.
package io.papermc.paper.command.brigadier;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.plugin.lifecycle.event.registrar.Registrar;

public interface Commands extends Registrar {
    static LiteralArgumentBuilder<CommandSourceStack> literal(String literal) { return LiteralArgumentBuilder.literal(literal); }

    static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> argumentType) {
        return RequiredArgumentBuilder.argument(name, argumentType);
    }

    CommandDispatcher<CommandSourceStack> getDispatcher();

    /** Registers the node and a copy of it under each alias; returns the labels registered. */
    default Set<String> register(LiteralCommandNode<CommandSourceStack> node, String description, Collection<String> aliases) {
        Set<String> labels = new LinkedHashSet<>();
        getDispatcher().getRoot().addChild(node);
        labels.add(node.getLiteral());
        for (String alias : aliases) {
            if (getDispatcher().getRoot().getChild(alias) != null) continue;
            LiteralArgumentBuilder<CommandSourceStack> copy = literal(alias).requires(node.getRequirement()).executes(node.getCommand());
            for (CommandNode<CommandSourceStack> child : node.getChildren()) copy.then(child);
            getDispatcher().getRoot().addChild(copy.build());
            labels.add(alias);
        }
        return labels;
    }
}

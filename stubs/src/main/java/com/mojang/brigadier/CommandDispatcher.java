// Stand-in for Brigadier's CommandDispatcher, written for AxoMobs' calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {}

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        CommandContextBuilder<S> builder = parse.getContext();
        if (parse.getReader().canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            // The exception carries only its message; Brigadier's also records the input and the
            // cursor where parsing stopped.
            throw new CommandSyntaxException(builder.getNodes().isEmpty() ? "Unknown command" : "Incorrect argument for command");
        }
        CommandContext<S> context = builder.build(parse.getReader().getString());
        if (context.getCommand() == null)
            throw new CommandSyntaxException(builder.getNodes().isEmpty() ? "Unknown command" : "Incomplete command");
        // Runs the single command found; unlike Brigadier, no redirect, fork or result consumer is
        // handled.
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source, root));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, CommandContextBuilder<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> found = new ArrayList<>();
        for (CommandNode<S> child : visibleCandidates(node, reader, context.getSource())) {
            StringReader r = new StringReader(reader);
            CommandContextBuilder<S> c = context.copy();
            try {
                child.parse(r, c);
                if (r.canRead() && r.peek() != ' ')
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            c.withCommand(child.getCommand());
            // Unlike Brigadier, no redirect is followed: the rest of the input is always parsed
            // against this child's own children.
            if (r.canRead(2)) {
                r.skip();
                found.add(parseNodes(child, r, c));
            } else {
                found.add(new ParseResults<>(c, r, Map.of()));
            }
        }
        if (found.isEmpty()) return new ParseResults<>(context, reader, errors);
        // Prefer a path that consumed the whole input, then one without errors; ties keep child order.
        found.sort(Comparator.comparing((ParseResults<S> p) -> p.getReader().canRead())
                .thenComparing(p -> !p.getExceptions().isEmpty()));
        return found.get(0);
    }

    // A literal equal to the next word wins outright; otherwise every argument child is tried.
    private List<CommandNode<S>> visibleCandidates(CommandNode<S> node, StringReader reader, S source) {
        String rest = reader.getRemaining();
        String word = rest.indexOf(' ') < 0 ? rest : rest.substring(0, rest.indexOf(' '));
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (!(child instanceof LiteralCommandNode)) arguments.add(child);
            else if (child.getName().equals(word)) return List.of(child);
        }
        return arguments;
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContextBuilder<S> builder = parse.getContext();
        String input = parse.getReader().getString();
        // The word being completed is taken to start after the last space, whereas Brigadier
        // locates it from the parsed nodes before the cursor.
        int start = input.lastIndexOf(' ') + 1;
        CommandNode<S> parent = builder.getRootNode();
        int next = 0;
        for (ParsedCommandNode<S> parsed : builder.getNodes()) {
            if (parsed.getRange().getEnd() >= start) break;
            parent = parsed.getNode();
            next = parsed.getRange().getEnd() + 1;
        }
        if (next != start) return Suggestions.empty(); // unparsed words before the last one
        CommandContext<S> context = builder.build(input);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(builder.getSource())) continue;
            try {
                futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException ignored) {
                // a failing provider contributes nothing
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(v -> {
            List<Suggestions> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> f : futures) all.add(f.join());
            return Suggestions.merge(input, all);
        });
    }
}

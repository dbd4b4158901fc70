/* Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes; input is split on
   spaces, parsed down the tree, executed, or completed with suggestions. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {

    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        for (String word : input.split(" ", -1)) {
            node = node.match(word, context);
            if (node == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(context);
    }

    /** Suggestions for the last, partly typed word of the input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        int start = input.lastIndexOf(' ') + 1;
        if (start > 0) {
            for (String word : input.substring(0, start - 1).split(" ", -1)) {
                // A word that no argument child can parse throws here, whereas Brigadier's
                // completion does not throw.
                node = node.match(word, context);
                if (node == null) {
                    return CompletableFuture.completedFuture(new Suggestions(List.of()));
                }
            }
        }
        List<String> all = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            // Results are joined in child order with repeats kept, whereas Brigadier's merged
            // suggestions are sorted and deduplicated.
            all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }
}

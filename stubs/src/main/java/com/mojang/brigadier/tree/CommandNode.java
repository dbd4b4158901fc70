/* Stand-in for Brigadier's command tree node: a literal (no type) or an argument (with a type). */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandNode<S> {

    private final String name;
    private final ArgumentType<?> type;
    private final SuggestionProvider<S> suggestions;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, SuggestionProvider<S> suggestions, Command<S> command) {
        this.name = name;
        this.type = type;
        this.suggestions = suggestions;
        this.command = command;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children;
    }

    /**
     * A repeated name adds a second node here, whereas Brigadier merges it into the existing
     * child.
     */
    public void addChild(CommandNode<S> node) {
        children.add(node);
    }

    /** The child that takes this word (literals first), its argument stored; null when none does. */
    public CommandNode<S> match(String word, CommandContext<S> context) throws CommandSyntaxException {
        for (CommandNode<S> child : children) {
            if (child.type == null && child.name.equals(word)) {
                return child;
            }
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : children) {
            if (child.type != null) {
                try {
                    context.putArgument(child.name, child.type.parse(word));
                    return child;
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
        return null;
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException {
        if (type == null) {
            // The match is case-sensitive here, whereas Brigadier matches literal suggestions
            // ignoring case.
            return name.startsWith(builder.getRemaining()) ? builder.suggest(name).buildFuture() : builder.buildFuture();
        }
        // With no provider this stub suggests nothing, whereas Brigadier falls back to the
        // argument type's suggestions.
        return suggestions == null ? builder.buildFuture() : suggestions.getSuggestions(context, builder);
    }
}

/* Stand-in for Brigadier's StringArgumentType: the single-word (unquoted) string. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {

    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // An unquoted string holds letters, digits and _ - . + only.
        if (word.isEmpty() || !word.matches("[0-9A-Za-z_\\-.+]+")) {
            // An empty word throws here, whereas Brigadier's word() reads it as an empty string.
            throw new CommandSyntaxException("Expected a word: " + word);
        }
        return word;
    }
}

// Stand-in for Brigadier's IntegerArgumentType (integer(min), integer(min, max)), only what the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unlike Brigadier's, it has no getMinimum, getMaximum or examples, and range errors are plain
 * messages without the reader's position.
 */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }

    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int value = reader.readInt();
        String bad = value < min ? "less than " + min : value > max ? "more than " + max : null;
        if (bad != null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Integer must not be " + bad + ", found " + value);
        }
        return value;
    }
}

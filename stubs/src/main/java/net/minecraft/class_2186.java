// Stand-in for Minecraft's EntityArgumentType, player form: reads a player name, resolved among the online players.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<String> {
    public static class_2186 method_9305() { return new class_2186(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only a plain name is read here; Minecraft's type also accepts selectors such as @p, and
        // UUIDs.
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Expected a player name");
        return name;
    }

    public static class_3222 method_9315(CommandContext<class_2168> ctx, String name) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(StringArgumentType.getString(ctx, name));
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}

// Stand-in for Minecraft's CommandManager: the server's Brigadier dispatcher and the node builders.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    // The game's own /gamerule <rule> <true|false>, registered like the game's commands: sets it in every world.
    public class_2170() {
        // Only /gamerule is registered here, while Minecraft's manager registers all of its
        // commands.
        dispatcher.register(method_9247("gamerule").requires(s -> s.method_9259(2))
            .then(method_9244("rule", StringArgumentType.word()).then(method_9244("value", StringArgumentType.word())
                .executes(ctx -> {
                    class_1928.class_4313<class_1928.class_4310> key = class_1928.BY_NAME.get(StringArgumentType.getString(ctx, "rule"));
                    if (key == null) throw new CommandSyntaxException("Unknown game rule");
                    // Any word other than true (case ignored) gives false here, whereas Minecraft
                    // rejects a word that is not a boolean.
                    boolean v = Boolean.parseBoolean(StringArgumentType.getString(ctx, "value"));
                    MinecraftServer server = ctx.getSource().method_9211();
                    server.method_3738().forEach(w -> w.method_8450().method_20746(key).method_20758(v, server));
                    return 1;
                }))));
    }

    public CommandDispatcher<class_2168> method_9235() { return dispatcher; }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public void method_44252(class_2168 source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    // RegistrationEnvironment, handed to CommandRegistrationCallback.
    public enum class_5364 {
        ALL, DEDICATED, INTEGRATED
    }
}

// Stand-in for Minecraft's ServerCommandSource: who runs a command (entity or console), its level and where replies go.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int level;
    private final String name;
    private final Consumer<class_2561> output;

    public class_2168(MinecraftServer server, class_1297 entity, int level, String name, Consumer<class_2561> output) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.name = name;
        this.output = output;
    }

    public MinecraftServer method_9211() { return server; }

    public class_1297 method_9228() { return entity; }

    public String method_9214() { return name; }

    public boolean method_9259(int level) { return this.level >= level; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void method_9213(class_2561 message) { output.accept(message); }

    /**
     * broadcastToOps is ignored; in Minecraft, when it is true, the feedback also goes to other
     * operators.
     */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) { output.accept(message.get()); }
}

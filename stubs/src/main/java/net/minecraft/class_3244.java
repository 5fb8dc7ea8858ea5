// Stand-in for Minecraft's ServerPlayNetworkHandler: everything the server sends to the player's client goes through send().
package net.minecraft;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public class_3222 field_14140;
    public final List<Object> sent = new ArrayList<>();
    public Consumer<Object> listener;
    public boolean disconnected;
    public SocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);

    public class_3244(MinecraftServer server, class_3222 player) {
        field_14140 = player;
        player.field_13987 = this;
    }

    public void send(Object o) {
        sent.add(o);
        if (listener != null) listener.accept(o);
    }

    public void method_14364(class_2596 packet) { send(packet); }

    // disconnect: the reason goes to the client and the connection closes, then the closed connection
    // is handled (onDisconnected). AntiSpamBypassMixin injects here.
    public void method_52396(class_2561 reason) {
        if (host.Mixins.inject(this, "method_52396", reason)) return;
        send(reason);
        method_10839(new class_9812(reason));
    }

    // onDisconnected: the connection has closed; the player is then removed from the server.
    public void method_10839(class_9812 info) {
        if (host.Mixins.inject(this, "method_10839", info)) return;
        disconnected = true;
    }

    // onPlayerMove: a movement packet from the client (the possession mixins inject here).
    public void method_12063(class_2828 p) {
        if (host.Mixins.inject(this, "method_12063", p)) return;
        class_3222 pl = field_14140;
        pl.method_5808(p.method_12269(pl.method_23317()), p.method_12268(pl.method_23318()), p.method_12274(pl.method_23321()),
                p.method_12271(pl.method_36454()), p.method_12270(pl.method_36455()));
    }

    public void method_14363(double x, double y, double z, float yaw, float pitch) { field_14140.method_5808(x, y, z, yaw, pitch); }

    public SocketAddress method_48107() { return address; }
}

// Host example: boots the mods on the class path as a Fabric host would (server and one local client) and drives them line by line.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_161;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_185;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2828;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_3327;
import net.minecraft.class_332;
import net.minecraft.class_365;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_5904;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_7157;
import net.minecraft.class_746;
import net.minecraft.class_7471;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_8779;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

import static java.nio.charset.StandardCharsets.UTF_8;

/*
 * Console grammar, one line each (main skips blank lines and lines starting with #):
 *   join <name> [oplevel]         a player joins the overworld (op level set when given, else kept; max-health modifiers kept from the last leave)
 *   leave <name>                  the player leaves
 *   say <name> <text>             the player's chat line
 *   cmd <name> <command>          the player's command (errors go to the player, in red)
 *   client join <name> [oplevel]  the local client's player joins (payloads flow both ways)
 *   client leave                  the local player leaves
 *   client cmd <command>          the local player types a command (ALLOW_COMMAND, then the server)
 *   client chat <text>            the local player's chat line
 *   tick [n]                      n ticks (1): server tick, END_SERVER_TICK, one client tick
 *   sleep <ms>                    real time passing
 *   lag <ms>                      each later server tick lasts at least ms (a loaded server; 0: none)
 *   key <NAME|code> [down|up]     a key (GLFW_KEY_<NAME>: F8, TAB, LEFT, ESCAPE...); alone: down then up
 *   mouse <x> <y>                 the cursor moves; x, y in GUI units (window pixels / GUI scale)
 *   click <x> <y> [button]        a button pressed and released (0 left, 1 right)
 *   drag <x1> <y1> <x2> <y2>      left button down at 1, moved to 2, released
 *   scroll <x> <y> <amount>       the wheel (positive: up)
 *   type <text>                   characters typed on the open screen
 *   png <file>                    the HUD and the open screen over it, saved as a PNG
 *   move <name> <x> <y> <z> [yaw pitch]  the player's move packet (class_3244.method_12063, where the mod's mixins inject)
 *   break <name> <x> <y> <z>      the player breaks the block there (PlayerBlockBreakEvents BEFORE, then AFTER)
 *   place <name> <x> <y> <z>      the player places the block item in hand there, clicking the east face of the block
 *                                 west of it (UseBlockCallback, then the block set and one item used)
 *   give <name> <item> [count]    the stack (count 1) in the first empty main slot (items: those the stand-ins name, blocks)
 *   eat <name>                    the player eats the stack in hand (UseItemCallback, then the use ends: one item consumed)
 *   attack <name> <victim>        the player strikes the victim down (its health in one blow): the victim dies (a player only while pvp is on)
 *   respawn <name>                the dead player respawns (full health and food, at the spawn; AFTER_RESPAWN)
 *   advance <name> <id>           the player completes the advancement (added to the server's with its id as title)
 *   anything else                 a command run as the console (a leading / is dropped)
 * A death, whatever its cause (attack, /menu kill, damage), fires ServerLivingEntityEvents.AFTER_DEATH.
 * Printed: "[to <name>] <text>" for each chat line, title and disconnect a player receives (§ codes
 * stripped), "[client] <- <id>" for each custom payload the local client receives.
 * Key presses and payloads queue client work: a "tick" runs it; the client's hello leaves 3 s after it joins.
 * A frame is drawn (not saved) before each key, mouse, click, drag, scroll and type line, so screens place their widgets.
 * The server measures its average tick time; the local client's world and player follow its server player's
 * dimension and status effects.
 */
public final class Host {
    private static final PacketSender SENDER = new PacketSender() {};
    private static Host booted;
    private static Map<String, Integer> keys;
    private final MinecraftServer server;
    private final class_310 client;
    private final class_365 spectatorHud = new class_365();
    /** The players who left, by uuid: the game saves a player at leave and loads it back at join. */
    private final Map<UUID, class_3222> saved = new HashMap<>();
    private String local;
    private long lag;

    /** Boots the mods once per JVM (the mod keeps its state in statics) and returns that host. */
    public static synchronized Host boot() {
        try {
            if (booted == null) booted = new Host();
            return booted;
        } catch (Exception e) {
            throw new IllegalStateException("boot failed", e);
        }
    }

    private Host() throws Exception {
        ClassLoader cl = Host.class.getClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        List<Path> roots = new ArrayList<>();
        for (URL url : Collections.list(cl.getResources("fabric.mod.json"))) {
            JsonObject m;
            try (Reader r = new InputStreamReader(url.openStream(), UTF_8)) { m = JsonParser.parseReader(r).getAsJsonObject(); }
            String s = url.toString();
            Path root = s.startsWith("jar:") ? Path.of(URI.create(s.substring(4, s.lastIndexOf("!/")))) : Path.of(url.toURI()).getParent();
            String id = m.get("id").getAsString();
            roots.add(FabricLoader.getInstance().addMod(id, m.has("name") ? m.get("name").getAsString() : id,
                    m.get("version").getAsString(), m.has("description") ? m.get("description").getAsString() : "", root).getRootPaths().get(0));
            for (String cfg : list(m.get("mixins"), "config")) Mixins.load(cl, cfg);
            mods.add(m);
        }
        for (JsonObject m : mods) for (String c : entrypoints(m, "main")) ((ModInitializer) create(cl, c)).onInitialize();
        client = new class_310(1708, 960, 2); // before the client entrypoints, so getInstance() is this one
        for (JsonObject m : mods) for (String c : entrypoints(m, "client")) ((ClientModInitializer) create(cl, c)).onInitializeClient();

        server = new MinecraftServer(Path.of("."));
        // the game's worlds get a plain flat ground under the players' y 64
        for (String d : List.of("overworld", "the_nether", "the_end")) addWorld(class_2960.method_60655("minecraft", d)).groundTop = 63;
        for (Path root : roots) dimensions(root);
        ClientPlayNetworking.toServer = p -> { class_3222 me = player(local); if (me != null) ServerPlayNetworking.receive(me, p); };
        class_634.commandSender = c -> { class_3222 me = player(local); if (me != null) command(me, c); };
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), new class_7157(), class_2170.class_5364.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    public MinecraftServer server() { return server; }

    public class_310 client() { return client; }

    /** An online player by name, or null. */
    public class_3222 player(String name) { return name == null ? null : server.method_3760().method_14566(name); }

    /** Runs one console line (grammar above). */
    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        boolean cl = a[0].equals("client");
        if (a[0].matches("key|mouse|click|drag|scroll|type")) client.renderFrame(this::hud);
        switch (cl ? "client " + a[1] : a[0]) {
            case "join" -> join(a[1], a.length > 2 ? Integer.parseInt(a[2]) : -1);
            case "leave" -> remove(need(a[1]));
            case "say" -> chat(need(a[1]), rest(line, 2));
            case "cmd" -> command(need(a[1]), rest(line, 2));
            case "client join" -> {
                if (local != null || player(a[2]) != null) throw new IllegalArgumentException("the client or " + a[2] + " is already connected");
                local = a[2];
                join(a[2], a.length > 3 ? Integer.parseInt(a[3]) : -1);
                reap();
                class_3222 me = player(local);
                if (me == null) { local = null; break; }
                class_634 handler = new class_634();
                client.field_1687 = new class_638(me.method_37908().method_27983());
                client.field_1724 = new class_746(client.field_1687, me.method_7334(), handler);
                tabList();
                ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, SENDER, client);
            }
            case "client leave" -> remove(need(local));
            case "client cmd" -> {
                String c = rest(line, 2).replaceFirst("^/", "");
                need(local);
                if (ClientSendMessageEvents.ALLOW_COMMAND.invoker().allowSendCommandMessage(c)) client.method_1562().method_45731(c);
            }
            case "client chat" -> chat(need(local), rest(line, 2));
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick(); }
            case "sleep" -> sleep(Long.parseLong(a[1]));
            case "lag" -> lag = Long.parseLong(a[1]);
            case "key" -> {
                int code = a[1].matches("-?\\d+") ? Integer.parseInt(a[1]) : key(a[1]);
                String how = a.length > 2 ? a[2] : "";
                if (!how.equals("up")) client.keyPress(code, 0);
                if (!how.equals("down")) client.keyRelease(code);
            }
            case "mouse" -> move(a[1], a[2]);
            case "click" -> {
                int b = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                move(a[1], a[2]);
                client.mouseButton(b, true);
                client.mouseButton(b, false);
            }
            case "drag" -> {
                move(a[1], a[2]);
                client.mouseButton(0, true);
                move(a[3], a[4]);
                client.mouseButton(0, false);
            }
            case "scroll" -> { move(a[1], a[2]); client.mouseScroll(0, Double.parseDouble(a[3])); }
            case "type" -> rest(line, 1).chars().forEach(c -> client.typeChar((char) c, 0));
            case "png" -> {
                Path file = Path.of(rest(line, 1));
                try { client.renderFrame(this::hud).savePng(file); }
                catch (IOException e) { throw new UncheckedIOException(e); }
                out("saved " + file.toAbsolutePath().normalize());
            }
            case "move" -> need(a[1]).field_13987.method_12063(new class_2828(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]),
                    a.length > 5 ? Float.parseFloat(a[5]) : 0, a.length > 6 ? Float.parseFloat(a[6]) : 0, true, a.length > 5));
            case "break" -> {
                class_3222 p = need(a[1]);
                class_2338 pos = new class_2338(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
                class_2680 state = p.method_37908().method_8320(pos);
                if (state.method_26215()) throw new IllegalArgumentException("no block at " + pos);
                if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(p.method_37908(), p, pos, state, null)) break;
                p.method_37908().method_8652(pos, class_2246.field_10124.method_9564(), 3);
                PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(p.method_37908(), p, pos, state, null);
            }
            case "place" -> {
                class_3222 p = need(a[1]);
                class_2338 pos = new class_2338(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
                class_1799 held = p.method_5998(class_1268.field_5808);
                class_3965 hit = new class_3965(pos.method_10093(class_2350.field_11039), class_2350.field_11034);
                if (UseBlockCallback.EVENT.invoker().interact(p, p.method_37908(), class_1268.field_5808, hit) != class_1269.field_5811
                        || !(held.method_7909() instanceof class_1747 item)) break;
                p.method_37908().method_8652(pos, item.method_7711().method_9564(), 3);
                held.method_7934(1);
            }
            case "give" -> {
                class_1661 inv = need(a[1]).method_31548();
                int slot = IntStream.range(0, 36).filter(i -> inv.method_5438(i).method_7960()).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException(a[1] + "'s inventory is full"));
                inv.method_5447(slot, new class_1799(item(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
            }
            case "eat" -> {
                class_3222 p = need(a[1]);
                class_1799 held = p.method_5998(class_1268.field_5808);
                if (held.method_7960()) throw new IllegalArgumentException(a[1] + " has nothing in hand");
                if (UseItemCallback.EVENT.invoker().interact(p, p.method_37908(), class_1268.field_5808).result() == class_1269.field_5811) held.method_7934(1);
            }
            case "attack" -> { class_3222 v = need(a[2]); v.method_5643(new class_1282(need(a[1])), v.method_6032()); }
            case "respawn" -> {
                class_3222 p = need(a[1]);
                if (p.method_6032() > 0) throw new IllegalArgumentException(a[1] + " is not dead");
                p.maxHealth.modifiers.clear();
                p.effects.clear();
                p.method_6033(p.method_6063());
                p.method_7344().method_7580(20);
                p.method_14251(server.method_30002(), 0.5, 64, 0.5, 0, 0);
                ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(p, p, false);
            }
            case "advance" -> {
                class_2960 id = class_2960.method_60654(a[2]);
                Collection<class_8779> all = server.method_3851().method_12893();
                class_8779 adv = all.stream().filter(e -> e.comp_1919().equals(id)).findFirst().orElse(null);
                if (adv == null) all.add(adv = new class_8779(id, new class_161(Optional.of(new class_185(class_2561.method_43470(id.toString()), false)))));
                need(a[1]).method_14236().method_12882(adv).done = true;
            }
            default -> server.method_3734().method_44252(server.method_3739(), line.trim());
        }
        reap();
        follow();
    }

    public static void main(String[] args) throws IOException {
        Host host = boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (System.console() == null) out("> " + line);
            try {
                host.run(line);
            } catch (Exception e) {
                out("error: " + e);
                if (!(e instanceof IllegalArgumentException || e instanceof IndexOutOfBoundsException)) e.printStackTrace();
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(host.server);
    }

    private void join(String name, int level) {
        if (player(name) != null) throw new IllegalArgumentException(name + " is already online");
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)), name);
        class_3218 world = server.method_30002();
        class_3222 p = new class_3222(server, world, profile);
        class_3222 before = saved.remove(profile.getId());
        if (before != null) p.maxHealth.modifiers.putAll(before.maxHealth.modifiers); // attributes come back with their modifiers
        world.method_8649(p);
        p.method_5808(0.5, 64, 0.5, 0, 0);
        class_3244 handler = new class_3244(server, p);
        handler.listener = o -> receive(name, o);
        class_3324 pm = server.method_3760();
        if (level >= 0) pm.method_14604(profile);
        if (level > 0) pm.method_14603().method_14633(new class_3327(profile, level, false));
        pm.players.add(p);
        tabList();
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, SENDER, server);
    }

    /** The player leaves: the local client disconnects first, then DISCONNECT and the player is removed. */
    private void remove(class_3222 p) {
        if (p.method_7334().getName().equals(local)) {
            local = null;
            if (client.field_1724 != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
            client.field_1724 = null;
            client.field_1687 = null;
            client.method_1507(null);
        }
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.field_13987, server);
        server.method_3760().players.remove(p);
        p.method_31472();
        saved.put(p.method_5667(), p);
        tabList();
    }

    /** Removes the players the mod disconnected. */
    private void reap() {
        for (class_3222 p : List.copyOf(server.method_3760().players)) if (p.field_13987.disconnected) remove(p);
    }

    private void chat(class_3222 p, String text) {
        if (!ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(new class_7471(text), p, new class_2556.class_7602())) return;
        class_2561 line = class_2561.method_43470("<" + p.method_7334().getName() + "> " + text);
        for (class_3222 o : List.copyOf(server.method_3760().players)) o.method_7353(line, false);
    }

    /** A player's command, with the player's source (entity, op level, replies to its chat). */
    private void command(class_3222 p, String command) {
        int level = 4;
        while (level > 0 && !p.method_5687(level)) level--;
        class_2168 source = new class_2168(server, p, level, p.method_7334().getName(), t -> p.method_7353(t, false));
        try {
            server.method_3734().method_9235().execute(command.replaceFirst("^/", ""), source);
        } catch (CommandSyntaxException e) {
            p.method_7353(class_2561.method_43470("§c" + e.getMessage()), false);
        } catch (RuntimeException e) {
            e.printStackTrace();
            p.method_7353(class_2561.method_43470("§cAn unexpected error occurred trying to execute that command"), false);
        }
    }

    /** One tick; the server keeps a running average of its ticks' milliseconds, each new one weighing a fifth. */
    private void tick() {
        long start = System.nanoTime();
        server.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        sleep(lag - (System.nanoTime() - start) / 1_000_000);
        server.averageTickTime = server.averageTickTime * 0.8f + (System.nanoTime() - start) / 1e6f * 0.2f;
        reap();
        follow();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        client.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** What a player's client receives: chat lines, titles and disconnects printed; the local client gets the payloads. */
    private void receive(String name, Object o) {
        if (o instanceof class_8710 payload) {
            if (!name.equals(local)) return;
            out("[client] <- " + payload.method_56479().id());
            ClientPlayNetworking.receive(client, payload);
        } else if (o instanceof class_2561 || o instanceof class_5904) {
            class_2561 t = o instanceof class_5904 title ? title.title() : (class_2561) o;
            out("[to " + name + "] " + t.getString().replaceAll("§.", ""));
        }
    }

    private void hud(class_332 ctx) {
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, new class_9779() {});
        class_3222 me = player(local);
        if (me != null && me.field_13974.method_14257() == class_1934.field_9219) spectatorHud.method_1978(ctx, 0f);
    }

    /** The local client's world and player follow its server player's dimension and status effects. */
    private void follow() {
        class_3222 me = player(local);
        if (me == null || client.field_1724 == null) return;
        if (!client.field_1687.method_27983().equals(me.method_37908().method_27983()))
            client.field_1724.world = client.field_1687 = new class_638(me.method_37908().method_27983());
        client.field_1724.effects.clear();
        client.field_1724.effects.putAll(me.effects);
    }

    /** The local client's player list follows the server's players. */
    private void tabList() {
        if (client.field_1724 == null) return;
        List<class_640> list = client.method_1562().playerList;
        list.clear();
        for (class_3222 p : server.method_3760().players) list.add(new class_640(p.method_7334(), 0));
    }

    private void move(String x, String y) {
        int scale = client.method_22683().getScaleFactor();
        client.mouseMove(Double.parseDouble(x) * scale, Double.parseDouble(y) * scale);
    }

    private class_3222 need(String name) {
        class_3222 p = player(name);
        if (p == null) throw new IllegalArgumentException(name == null ? "no local player" : "no player " + name);
        return p;
    }

    private class_3218 addWorld(class_2960 id) {
        class_5321<net.minecraft.class_1937> key = class_5321.method_29179(class_7924.field_41223, id);
        if (server.method_3847(key) == null) server.addWorld(new class_3218(server, key));
        return server.method_3847(key);
    }

    /** One world for each data/<namespace>/dimension/<name>.json under a class-path root. */
    private void dimensions(Path root) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> files = Files.walk(data)) {
            for (Path f : files.toList()) {
                Path rel = data.relativize(f);
                String name = rel.toString().replace('\\', '/');
                if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("dimension") || !name.endsWith(".json")) continue;
                name = name.substring(name.indexOf("/dimension/") + 11, name.length() - 5);
                addWorld(class_2960.method_60655(rel.getName(0).toString(), name));
            }
        }
    }

    private static List<String> entrypoints(JsonObject mod, String kind) {
        return mod.has("entrypoints") ? list(mod.getAsJsonObject("entrypoints").get(kind), "value") : List.of();
    }

    /** The strings of a JSON array whose items are strings or objects holding the string under {@code key}. */
    private static List<String> list(JsonElement array, String key) {
        List<String> out = new ArrayList<>();
        if (array != null) for (JsonElement e : array.getAsJsonArray())
            out.add(e.isJsonObject() ? e.getAsJsonObject().get(key).getAsString() : e.getAsString());
        return out;
    }

    private static Object create(ClassLoader cl, String name) throws Exception {
        return Class.forName(name, true, cl).getDeclaredConstructor().newInstance();
    }

    /** A GLFW_KEY_<NAME> constant, read from lwjgl-glfw's class file (loading the class would want its native library). */
    private static synchronized int key(String name) {
        if (keys == null) {
            keys = new HashMap<>();
            try (InputStream in = Host.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
                if (in == null) throw new IllegalStateException("lwjgl-glfw is not on the class path");
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public FieldVisitor visitField(int acc, String n, String d, String sig, Object v) {
                        if (n.startsWith("GLFW_KEY_") && v instanceof Integer i) keys.put(n.substring(9), i);
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Integer code = keys.get(name.toUpperCase());
        if (code == null) throw new IllegalArgumentException("unknown key " + name);
        return code;
    }

    /** An item by id: one the stand-ins register, or the block item of a block of the Blocks stand-in (registered on first use). */
    private static class_1792 item(String name) {
        class_2960 id = class_2960.method_60654(name);
        class_1792 item = class_7923.field_41178.method_10223(id);
        try {
            for (Field f : class_2246.class.getFields())
                if (item == null && f.get(null) instanceof class_2248 b && b.id.equals(id)) item = class_7923.field_41178.add(id, new class_1747(b));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private static void sleep(long ms) {
        try { if (ms > 0) Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    private static String rest(String line, int words) {
        String[] parts = line.trim().split("\\s+", words + 1);
        return parts.length > words ? parts[words] : "";
    }

    private static synchronized void out(String s) { System.out.println(s); }
}

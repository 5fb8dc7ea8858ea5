package com.menu.possession;

import com.menu.network.MenuNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public class PossessionManager {

    /**
     * Snapshot of the actor taken before the mode switch in start(); stop() restores it. prevDim
     * is a dimension identifier string that stop() parses back.
     */
    public record Session(UUID actorUuid, UUID targetUuid,
        class_1934 prevGM, double prevX, double prevY, double prevZ,
        float prevYaw, float prevPitch, String prevDim, boolean isSpec) {}

    /**
     * Keyed by actor UUID. An actor has at most one session, spectate or possess.
     */
    private static final Map<UUID, Session> SESSIONS      = new HashMap<>();
    /**
     * Reverse index possessed target to its possessor, used by start and isBeingPossessed.
     * Spectate sessions never add to it: several can watch one target, possessed or not.
     */
    private static final Map<UUID, UUID>    TARGET_TO_ACTOR = new HashMap<>();
    /**
     * Holds only possess targets; spectate sessions never add to it.
     */
    private static final Set<UUID>          FROZEN         = new HashSet<>();

    /**
     * dx, dy, dz are deltas added to the target's position; yaw and pitch are absolute.
     */
    public record PendingMove(double dx, double dy, double dz, float yaw, float pitch) {}
    private static final ConcurrentHashMap<UUID, PendingMove> PENDING = new ConcurrentHashMap<>();

    // ── Start ─────────────────────────────────────────────────────────────────

    public static boolean startPossess(class_3222 actor, class_3222 target) {
        return start(actor, target, false);
    }

    public static boolean startSpec(class_3222 actor, class_3222 target) {
        return start(actor, target, true);
    }

    private static boolean start(class_3222 actor, class_3222 target, boolean isSpec) {
        UUID au = actor.method_5667(), tu = target.method_5667();
        // The already-possessed check applies only to possession, so several spectators can watch
        // one target.
        if (SESSIONS.containsKey(au)) {
            actor.method_7353(class_2561.method_43470("§c[Possess] Deja actif."), false); return false;
        }
        if (!isSpec && TARGET_TO_ACTOR.containsKey(tu)) {
            actor.method_7353(class_2561.method_43470("§c[Possess] Cible deja possedee."), false); return false;
        }
        if (au.equals(tu)) {
            actor.method_7353(class_2561.method_43470("§c[Possess] Impossible."), false); return false;
        }

        // Must run before the mode change below, or prevGM would record the new mode.
        SESSIONS.put(au, new Session(au, tu, actor.field_13974.method_14257(),
            actor.method_23317(), actor.method_23318(), actor.method_23321(), actor.method_36454(), actor.method_36455(),
            actor.method_37908().method_27983().method_29177().toString(), isSpec));
        if (!isSpec) TARGET_TO_ACTOR.put(tu, au);

        actor.method_7336(class_1934.field_9219);

        if (isSpec) {
            // Spec: TP sur la cible puis camera vanilla
            actor.method_14251((class_3218) target.method_37908(), target.method_23317(), target.method_23318(),
                target.method_23321(), target.method_36454(), target.method_36455());
            actor.method_14224(target);
            actor.method_7353(class_2561.method_43470("§a[Spec] Observation de §e" + target.method_5477().getString() + "§a. /menu unspect pour quitter."), false);
        } else {
            // Possess: la cible est marquee comme figee, la camera de l'acteur suit la cible
            // Les mouvements sont appliques a la cible dans tick()
            FROZEN.add(tu);

            actor.method_14224(target);

            // Envoyer l'inventaire immédiatement
            sendInventory(actor, target);
            actor.method_7353(class_2561.method_43470("§a[Possess] Possession de §e" + target.method_5477().getString() + "§a. /menu unpossess pour quitter."), false);
        }
        return true;
    }

    // ── Stop ──────────────────────────────────────────────────────────────────

    public static boolean stop(class_3222 actor) {
        // Removing first makes a second stop() report "Pas actif" instead of restoring twice.
        Session s = SESSIONS.remove(actor.method_5667());
        if (s == null) { actor.method_7353(class_2561.method_43470("§c[Possess] Pas actif."), false); return false; }
        if (!s.isSpec()) { TARGET_TO_ACTOR.remove(s.targetUuid()); FROZEN.remove(s.targetUuid()); }

        // Remettre le camera sur elle-meme
        actor.method_14224(actor);
        actor.method_7336(s.prevGM());

        MinecraftServer server = actor.method_5682();
        // If the server or the saved dimension can't be resolved, the mode is restored but the
        // actor stays where it is.
        if (server != null) {
            class_3218 w = server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(s.prevDim())));
            if (w != null) actor.method_14251(w, s.prevX(), s.prevY(), s.prevZ(), s.prevYaw(), s.prevPitch());
        }
        actor.method_7353(class_2561.method_43470("§a[" + (s.isSpec() ? "Spec" : "Possess") + "] Termine."), false);
        if (!s.isSpec()) sendPossessEnd(actor);
        return true;
    }

    // ── Disconnect cleanup ────────────────────────────────────────────────────

    public static void onDisconnect(UUID uuid, MinecraftServer server) {
        // Acteur se deconnecte : stop() lui rend son mode et sa position avant qu'il soit sauvegarde
        class_3222 leaving = server.method_3760().method_14602(uuid);
        if (leaving != null && SESSIONS.containsKey(uuid)) stop(leaving);
        Session s = SESSIONS.remove(uuid);
        // An actor that can't be looked up only has the maps cleared.
        if (s != null && !s.isSpec()) { TARGET_TO_ACTOR.remove(s.targetUuid()); FROZEN.remove(s.targetUuid()); }

        // Cible se deconnecte : son possesseur et chacun de ses spectateurs
        TARGET_TO_ACTOR.remove(uuid);
        for (Session ts : new ArrayList<>(SESSIONS.values())) {
            if (!ts.targetUuid().equals(uuid)) continue;
            UUID au = ts.actorUuid();
            // The target left: the actor, if still online, is switched back and given its previous
            // mode.
            FROZEN.remove(uuid);
            Session as = SESSIONS.remove(au);
            class_3222 actor = server.method_3760().method_14602(au);
            if (actor != null) {
                actor.method_14224(actor);
                actor.method_7336(as.prevGM());
                actor.method_7353(class_2561.method_43470("§c[Possess] Cible deconnectee."), false);
                if (!as.isSpec()) sendPossessEnd(actor);
            }
        }
    }

    // ── Tick principal ────────────────────────────────────────────────────────

    private static int tickCount = 0;

    public static void tick(MinecraftServer server) {
        tickCount++;
        // Iterates a copy so changes to SESSIONS during the loop don't break iteration.
        for (var e : new ArrayList<>(SESSIONS.entrySet())) {
            class_3222 actor  = server.method_3760().method_14602(e.getKey());
            class_3222 target = server.method_3760().method_14602(e.getValue().targetUuid());
            // An offline player's session is kept, not dropped; cleanup is left to stop() and
            // onDisconnect().
            if (actor == null || target == null) continue;

            if (e.getValue().isSpec()) {
                // Mode spec : maintenir la camera sur la cible
                if (actor.method_14242() != target) {
                    actor.method_14224(target);
                }
                continue;
            }

            // ── Mode possession ──────────────────────────────────────────────

            // 1. Appliquer les mouvements en attente
            PendingMove mv = PENDING.remove(e.getKey());
            if (mv != null) {
                class_3218 world = (class_3218) target.method_37908();
                // Relative move: target at x=10.0 with dx=0.25 lands at 10.25.
                double nx = target.method_23317() + mv.dx();
                double ny = target.method_23318() + mv.dy();
                double nz = target.method_23321() + mv.dz();
                float newYaw   = mv.yaw();
                float newPitch = mv.pitch();

                // Appliquer si mouvement OU rotation
                if (mv.dx() != 0 || mv.dy() != 0 || mv.dz() != 0
                        || newYaw != target.method_36454() || newPitch != target.method_36455()) {
                    // Teleport serveur immédiat
                    target.method_14251(world, nx, ny, nz, newYaw, newPitch);
                    // Envoyer la position + rotation au client de la cible
                    target.field_13987.method_14363(nx, ny, nz, newYaw, newPitch);
                }
            }

            // 2. Maintenir la camera de l'acteur sur la cible
            if (actor.method_14242() != target) {
                actor.method_14224(target);
            }

            // 3. Envoyer l'inventaire toutes les 20 ticks (~1s)
            if (tickCount % 20 == 0) {
                sendInventory(actor, target);
            }
        }
    }

    public static void sendInventory(class_3222 actor, class_3222 target) {
        List<MenuNetwork.SlotEntry> slots = new ArrayList<>();

        class_1661 inv = target.method_31548();

        // Tous les slots de l'inventaire de la cible
        for (int i = 0; i < inv.method_5439(); i++) {
            slots.add(new MenuNetwork.SlotEntry(i, inv.method_5438(i)));
        }

        // Slot -1 : entree vide
        slots.add(new MenuNetwork.SlotEntry(-1, class_1799.field_8037));

        ServerPlayNetworking.send(actor, new MenuNetwork.PossessInventoryPayload(slots));
    }

    public static void sendPossessEnd(class_3222 actor) {
        // The empty list is what sets this apart from sendInventory, which never sends an empty
        // list.
        ServerPlayNetworking.send(actor, new MenuNetwork.PossessInventoryPayload(List.of()));
    }

    // ── Getters ───────────────────────────────────────────────────────────────

    public static class_3222 getMovementTarget(UUID actorUuid, MinecraftServer server) {
        Session s = SESSIONS.get(actorUuid);
        // Returns null for spectate sessions, no session, or an offline target.
        if (s == null || s.isSpec()) return null;
        return server.method_3760().method_14602(s.targetUuid());
    }

    // session spec ou aucune session → null
    // session possession → UUID de la cible
    public static UUID redirectChat(UUID actorUuid) {
        Session s = SESSIONS.get(actorUuid);
        if (s == null) return null;
        return s.isSpec() ? null : s.targetUuid();
    }

    public static void storePendingMove(UUID actorUuid, double dx, double dy, double dz, float yaw, float pitch) {
        PENDING.put(actorUuid, new PendingMove(dx, dy, dz, yaw, pitch));
    }

    /**
     * True for spectate sessions too.
     */
    public static boolean isPossessing(UUID u)    { return SESSIONS.containsKey(u); }
    public static boolean isBeingPossessed(UUID u){ return TARGET_TO_ACTOR.containsKey(u); }
    public static boolean isFrozen(UUID u)        { return FROZEN.contains(u); }
    public static boolean isSpec(UUID u) {
        Session s = SESSIONS.get(u);
        return s != null && s.isSpec();
    }
}

/*
 * Keeps named jail locations in memory, keyed by lowercased name, and moves players between them
 * and their earlier positions. jail records the target's position and dimension in its PlayerData,
 * marks the player jailed and teleports them to the jail. It then messages the target, the admin,
 * and every other online player for whom method_5687(2) is true. unjail and unjailAuto send the
 * player back to that saved position and then clear the jail state. checkBounds pulls a jailed
 * player back when they stray from their jail.
 */
package com.menu.jail;

import com.menu.Menu;
import com.menu.data.PlayerData;
import com.menu.data.PlayerDataManager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Gestion des prisons.
 * Stockage en RAM (Map<String, JailLocation>).
 * Système de bornes : un joueur en prison ne peut pas s'éloigner de JAIL_RADIUS blocs.
 */
public class JailManager {

    /** Rayon autour de la position de prison autorisé. */
    private static final double JAIL_RADIUS = 10.0;

    /**
     * LinkedHashMap keeps creation order, so listNames shows jails in the order they were added.
     * Putting an existing key replaces its location but keeps its place. JailLocation.name keeps
     * the original case.
     */
    private final Map<String, JailLocation> jails = new LinkedHashMap<>();

    /**
     * Jails live only in this map, so a new manager starts with just the default jail. Its 0.5
     * offsets put it at the centre of block 0, 0, at height 65 in minecraft:overworld.
     */
    public JailManager() {
        // Prison par défaut
        jails.put("default", new JailLocation("default", 0.5, 65, 0.5, "minecraft:overworld"));
        Menu.LOGGER.info("[Menu] JailManager prêt — {} prison(s)", jails.size());
    }

    // ── Emprisonner ────────────────────────────────────────────────────────────

    public boolean jail(class_3222 target, class_3222 admin, String jailName, String reason, long durMs) {
        // The lookup is case-insensitive, so "Default" finds "default". pd.jail still stores the
        // name as typed, and checkBounds lowercases it again before its own lookup.
        JailLocation loc = jails.get(jailName.toLowerCase());
        if (loc == null) {
            admin.method_7353(class_2561.method_43470("§c[Menu] Prison §e'" + jailName + "§c' introuvable. Disponibles : §f" + listNames()), false);
            return false;
        }

        // Sauvegarder la position actuelle avant jail
        PlayerData pd = PlayerDataManager.getOrCreate(target.method_5667(), target.method_5477().getString());
        // Must run before teleportTo, or the saved position would be the jail itself. teleportBack
        // later reads these coordinates and this dimension id. A player already jailed stands in
        // the jail, so the position saved by the first jail is kept.
        if (!pd.isJailedRaw()) pd.savePosition(
            target.method_23317(), target.method_23318(), target.method_23321(),
            target.method_37908().method_27983().method_29177().toString()
        );
        // durMs at zero or below counts as permanent, as the message below shows. getJailRemaining
        // is read only after this call has stored the duration.
        pd.jail(jailName, reason, admin.method_5477().getString(), durMs);

        // Téléporter
        teleportTo(target, loc, target.method_5682());

        target.method_7353(class_2561.method_43470(
            "§c§l[PRISON] §rVous avez été emprisonné par §e" + admin.method_5477().getString() +
            "§r.\n§cRaison : §f" + reason +
            (durMs > 0 ? "\n§cDurée : §f" + pd.getJailRemaining() : "\n§cDurée : §fPermanente")
        ), false);

        admin.method_7353(class_2561.method_43470(
            "§a[Menu] §e" + target.method_5477().getString() + " §aemprisonné à §e" + jailName + "§a."
        ), false);

        // Passing admin as except keeps the acting admin from getting this notice on top of the
        // confirmation above.
        notifyAdmins(admin.method_5682(), admin, "§e" + admin.method_5477().getString() + " §6a mis §e" + target.method_5477().getString() + " §6en prison (§f" + jailName + "§6).");
        return true;
    }

    // ── Libérer ────────────────────────────────────────────────────────────────

    public boolean unjail(class_3222 target, class_3222 admin) {
        // get rather than getOrCreate, so a player with no record gets the "not in prison" reply
        // and no record is made.
        PlayerData pd = PlayerDataManager.get(target.method_5667());
        if (pd == null || !pd.isJailed()) {
            admin.method_7353(class_2561.method_43470("§c[Menu] §e" + target.method_5477().getString() + " §cn'est pas en prison."), false);
            return false;
        }
        // Téléporter à la dernière position avant jail
        teleportBack(target, pd);
        // Runs after teleportBack, which reads the saved position from pd. If the server is null,
        // teleportBack returns early, yet the player is still freed here without moving.
        pd.unjail();

        target.method_7353(class_2561.method_43470("§a§l[PRISON] §rVous avez été libéré par §e" + admin.method_5477().getString() + "§r."), false);
        admin.method_7353(class_2561.method_43470("§a[Menu] §e" + target.method_5477().getString() + " §alibéré de prison."), false);
        return true;
    }

    /** Libération automatique (durée expirée). */
    public void unjailAuto(class_3222 target) {
        // There is no isJailed or expiry check here, so the caller decides when a sentence has
        // ended. A player with no record is skipped without any message.
        PlayerData pd = PlayerDataManager.get(target.method_5667());
        if (pd == null) return;
        teleportBack(target, pd);
        pd.unjail();
        target.method_7353(class_2561.method_43470("§a[Menu] Votre peine de prison a expiré, vous êtes libre !"), false);
    }

    // ── Vérification des bornes ──────────────────────────────────────────────

    public void checkBounds(class_3222 player) {
        PlayerData pd = PlayerDataManager.get(player.method_5667());
        if (pd == null || !pd.isJailed()) return;

        // If the jail was deleted after the player was jailed, loc is null. The player then stays
        // jailed but is no longer held inside any bounds.
        JailLocation loc = jails.get(pd.getJailName().toLowerCase());
        if (loc == null) return;

        // Horizontal distance only, so height is ignored. Example: 6 blocks east and 8 south gives
        // 10.0, which is not beyond JAIL_RADIUS. 8 and 8 gives about 11.3 and sends the player
        // back. In another dimension than the jail's, the player is sent back whatever the distance.
        double dist = Math.sqrt(
            Math.pow(player.method_23317() - loc.x, 2) +
            Math.pow(player.method_23321() - loc.z, 2)
        );
        if (dist > JAIL_RADIUS || !player.method_37908().method_27983().method_29177().toString().equals(loc.dimension)) {
            teleportTo(player, loc, player.method_5682());
            player.method_7353(class_2561.method_43470("§c[PRISON] Vous ne pouvez pas quitter la prison !"), true);
        }
    }

    // ── CRUD prisons ──────────────────────────────────────────────────────────

    public void create(String name, class_3222 admin) {
        // Stores the admin's exact position, height included, but not their facing.
        JailLocation loc = new JailLocation(name,
            admin.method_23317(), admin.method_23318(), admin.method_23321(),
            admin.method_37908().method_27983().method_29177().toString());
        // A jail with the same name, in any case, is replaced without a warning.
        jails.put(name.toLowerCase(), loc);
        admin.method_7353(class_2561.method_43470(
            "§a[Menu] Prison §e'" + name + "'§a créée à votre position (§f" +
            String.format("%.1f, %.1f, %.1f", loc.x, loc.y, loc.z) + "§a)."), false);
    }

    public boolean delete(String name, class_3222 admin) {
        // Deleting a jail leaves players already jailed there marked as jailed. From then on,
        // checkBounds stops bounding them.
        if (jails.remove(name.toLowerCase()) != null) {
            admin.method_7353(class_2561.method_43470("§a[Menu] Prison §e'" + name + "'§a supprimée."), false);
            return true;
        }
        admin.method_7353(class_2561.method_43470("§c[Menu] Prison §e'" + name + "'§c introuvable."), false);
        return false;
    }

    // ── Helpers TP ────────────────────────────────────────────────────────────

    private void teleportTo(class_3222 player, JailLocation loc, MinecraftServer server) {
        // Builds a world key from the stored dimension id. If no loaded world matches it,
        // method_30002 supplies the fallback world. The player keeps their own two rotation
        // values.
        class_5321<class_1937> dim = class_5321.method_29179(
            class_7924.field_41223,
            class_2960.method_60654(loc.dimension)
        );
        class_3218 world = server.method_3847(dim);
        if (world == null) world = server.method_30002();
        player.method_14251(world, loc.x, loc.y, loc.z, player.method_36454(), player.method_36455());
    }

    private void teleportBack(class_3222 player, PlayerData pd) {
        MinecraftServer server = player.method_5682();
        // With no server, there is no world to resolve, so the player is left where they are.
        if (server == null) return;
        class_5321<class_1937> dim = class_5321.method_29179(
            class_7924.field_41223,
            class_2960.method_60654(pd.getLastDimension())
        );
        class_3218 world = server.method_3847(dim);
        if (world == null) world = server.method_30002();
        player.method_14251(world, pd.getLastX(), pd.getLastY(), pd.getLastZ(), player.method_36454(), player.method_36455());
    }

    private void notifyAdmins(MinecraftServer server, class_3222 except, String msg) {
        if (server == null) return;
        // Goes through every player in the server's player list, comparing each with except by
        // equals.
        for (class_3222 p : server.method_3760().method_14571()) {
            if (!p.equals(except) && p.method_5687(2)) {
                p.method_7353(class_2561.method_43470("§8[§6Menu§8] " + msg), false);
            }
        }
    }

    /**
     * Joins the lowercased keys with ", ", for example "default, mine". It gives "" when every
     * jail has been deleted.
     */
    public String listNames() { return String.join(", ", jails.keySet()); }
    public boolean exists(String name) { return jails.containsKey(name.toLowerCase()); }
    /**
     * Returns the map's own values view, not a copy, so it reflects later create and delete calls.
     */
    public Collection<JailLocation> allJails() { return jails.values(); }
    public int count() { return jails.size(); }

    // ── JailLocation ──────────────────────────────────────────────────────────

    public static class JailLocation {
        /**
         * Fields are final, so a location cannot be moved in place; create replaces the whole
         * entry instead.
         */
        public final String name;
        public final double x, y, z;
        /**
         * Same dimension id form that checkBounds compares against the player's current world, for
         * example "minecraft:overworld".
         */
        public final String dimension;

        public JailLocation(String name, double x, double y, double z, String dimension) {
            this.name = name; this.x = x; this.y = y; this.z = z; this.dimension = dimension;
        }

        @Override public String toString() {
            // For the default jail this gives "default → 0.5 65.0 0.5 [minecraft:overworld]".
            return String.format("%s → %.1f %.1f %.1f [%s]", name, x, y, z, dimension);
        }
    }
}

/*
 * Keeps every PlayerData in a static registry keyed by UUID, with a lower-case name index for
 * lookups by name, and moves the whole registry to and from a single JSON array file. save
 * flattens each record field by field into ordered maps and writes them with pretty-printed Gson.
 * load parses the file into untyped maps and rebuilds each record through the PlayerData mutators,
 * turning stored absolute expiries back into durations. It also drops timed effects that have
 * already ended. Errors are logged rather than thrown: a bad entry is skipped on load, and a
 * failed save leaves the in-memory data as it was.
 */
package com.menu.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.menu.Menu;
import com.menu.MenuPaths;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayerDataManager {

    /**
     * Insertion order is kept, so all() and the saved file list players in the order they were
     * first added or loaded.
     */
    private static final Map<UUID, PlayerData> byUuid = new LinkedHashMap<>();
    /**
     * Keys are lower-cased names, which makes getByName case-insensitive; a new name for a known
     * UUID adds a key, and the earlier name still points at the same UUID.
     */
    private static final Map<String, UUID>     byName  = new HashMap<>();

    private static final Path DATA_FILE = MenuPaths.players();
    /**
     * Pretty printing makes the data file readable and hand-editable, at the cost of size.
     */
    private static final Gson GSON      = new GsonBuilder().setPrettyPrinting().create();

    // ── Récupération / création ────────────────────────────────────────────
    public static PlayerData getOrCreate(UUID uuid, String name) {
        // The name is used only when the record is first created; an existing record keeps the
        // name it was built with, although the index below still learns the new name.
        PlayerData pd = byUuid.computeIfAbsent(uuid, u -> new PlayerData(u, name));
        byName.put(name.toLowerCase(), uuid);
        return pd;
    }

    public static PlayerData get(UUID uuid)           { return byUuid.get(uuid); }
    public static PlayerData getByName(String name) {
        UUID uuid = byName.get(name.toLowerCase());
        // Returns null both for an unknown name and for a name whose UUID has no record.
        return uuid != null ? byUuid.get(uuid) : null;
    }
    /**
     * Live view of the registry's values, not a copy, so later additions show up in it.
     */
    public static Collection<PlayerData> all() { return byUuid.values(); }

    public static List<PlayerData> jailed() {
        // Each filter calls the lazy expiry check, so listing also clears flags whose time has
        // passed; the result list cannot be modified.
        return byUuid.values().stream().filter(PlayerData::isJailed).toList();
    }
    public static List<PlayerData> muted() {
        return byUuid.values().stream().filter(PlayerData::isMuted).toList();
    }
    public static List<PlayerData> banned() {
        return byUuid.values().stream().filter(PlayerData::isBanned).toList();
    }

    // ── Sauvegarde ────────────────────────────────────────────────────────
    public static void save() {
        try {
            MenuPaths.ensureDir();
            List<Map<String,Object>> list = new ArrayList<>();

            for (PlayerData pd : byUuid.values()) {
                Map<String,Object> m = new LinkedHashMap<>();
                m.put("uuid",     pd.getUuid().toString());
                m.put("name",     pd.getName());

                // The raw flags are written, so a sanction that expired without being checked is
                // still saved as active together with its past expiry; load then turns that into a
                // 1 ms duration, and it lapses on the next check.
                m.put("banned",       pd.isBannedRaw());
                m.put("banReason",    pd.getBanReason());
                m.put("bannedBy",     pd.getBannedBy());
                m.put("banExpiry",    pd.getBanExpiry());

                m.put("muted",        pd.isMutedRaw());
                m.put("muteReason",   pd.getMuteReason());
                m.put("mutedBy",      pd.getMutedBy());
                m.put("muteExpiry",   pd.getMuteExpiry());

                m.put("jailed",       pd.isJailedRaw());
                m.put("jailName",     pd.getJailName());
                m.put("jailReason",   pd.getJailReason());
                m.put("jailedBy",     pd.getJailedBy());
                m.put("jailExpiry",   pd.getJailExpiry());
                m.put("jailBlockX",   pd.getJailBlockX());
                m.put("jailBlockY",   pd.getJailBlockY());
                m.put("jailBlockZ",   pd.getJailBlockZ());
                m.put("hasJailBlock", pd.hasJailBlockPos());

                m.put("lastX",           pd.getLastX());
                m.put("lastY",           pd.getLastY());
                m.put("lastZ",           pd.getLastZ());
                m.put("lastDimension",   pd.getLastDimension());
                m.put("totalConnections",pd.getTotalConnections());
                m.put("firstJoin",       pd.getFirstJoin());
                m.put("lastSeen",        pd.getLastSeen());
                m.put("totalPlaytime",   pd.getTotalPlaytime());
                m.put("lastIp",          pd.getLastIp());

                // AFK
                m.put("afk",              pd.isAfk());
                m.put("afkReturnWorld",   pd.getAfkReturnWorld());
                m.put("afkReturnX",       pd.getAfkReturnX());
                m.put("afkReturnY",       pd.getAfkReturnY());
                m.put("afkReturnZ",       pd.getAfkReturnZ());
                m.put("afkReturnYaw",     pd.getAfkReturnYaw());
                m.put("afkReturnPitch",   pd.getAfkReturnPitch());
                m.put("afkPrevGamemode",  pd.getAfkPrevGamemode());
                m.put("afkSavedInventory", pd.getAfkSavedInventory());
                m.put("afkSavedOpLevel",   pd.getAfkSavedOpLevel());
                m.put("afkSavedRank",      pd.getAfkSavedRank());

                // Pénalité mort
                m.put("deathPenaltyExpiry", pd.getDeathPenaltyExpiry());

                // Bonus poulet
                m.put("chickenBonusExpiry", pd.getChickenBonusExpiry());
                m.put("chickenBonusCapped", pd.isChickenBonusCapped());

                // Warns
                List<Map<String,String>> warns = new ArrayList<>();
                for (PlayerData.WarnEntry we : pd.getWarns()) {
                    Map<String,String> wm = new LinkedHashMap<>();
                    wm.put("date",   we.date());
                    wm.put("by",     we.by());
                    wm.put("reason", we.reason());
                    warns.add(wm);
                }
                m.put("warns", warns);
                list.add(m);
            }

            // The file is replaced with the full current registry on each save; nothing is merged
            // with its earlier contents.
            try (Writer w = new FileWriter(DATA_FILE.toFile())) {
                GSON.toJson(list, w);
            }
        } catch (Exception e) {
            // Only the message is logged and the method returns normally, so callers cannot tell
            // that the save failed.
            Menu.LOGGER.error("[Menu] Erreur sauvegarde PlayerData: {}", e.getMessage());
        }
    }

    // ── Chargement ────────────────────────────────────────────────────────
    public static void load() {
        // With no file, nothing is loaded and the maps keep whatever they already hold.
        if (!Files.exists(DATA_FILE)) return;
        try (Reader r = new FileReader(DATA_FILE.toFile())) {
            // Gson reads untyped JSON numbers as Double, which is why every number goes through
            // the Number-based helpers below; millisecond timestamps stay far below 2^53 and so
            // come back exact.
            List<Map<String,Object>> list = GSON.fromJson(r,
                    new TypeToken<List<Map<String,Object>>>(){}.getType());
            // An empty file parses to null rather than to an empty list.
            if (list == null) return;

            for (Map<String,Object> m : list) {
                try {
                    // A missing or malformed uuid throws here; the per-entry catch below logs it
                    // and skips only this player.
                    UUID   uuid = UUID.fromString((String) m.get("uuid"));
                    String name = (String) m.getOrDefault("name", "unknown");
                    PlayerData pd = new PlayerData(uuid, name);

                    // Boolean.TRUE.equals treats a missing or non-boolean value as false. A saved
                    // banExpiry of -1 gives left(-1) = -1, and ban stores a permanent ban; a saved
                    // future instant becomes its remaining duration, and ban adds it back to the
                    // clock, which lands on about the same instant.
                    if (Boolean.TRUE.equals(m.get("banned")))
                        pd.ban((String)m.getOrDefault("banReason",""),
                               (String)m.getOrDefault("bannedBy",""),
                               left(toLong(m.get("banExpiry"))));

                    if (Boolean.TRUE.equals(m.get("muted")))
                        pd.mute((String)m.getOrDefault("muteReason",""),
                                (String)m.getOrDefault("mutedBy",""),
                                left(toLong(m.get("muteExpiry"))));

                    // A jailed entry with no stored jail name is restored into the jail named
                    // "cage".
                    if (Boolean.TRUE.equals(m.get("jailed")))
                        pd.jail((String)m.getOrDefault("jailName","cage"),
                                (String)m.getOrDefault("jailReason",""),
                                (String)m.getOrDefault("jailedBy",""),
                                left(toLong(m.get("jailExpiry"))));

                    // Block coordinates are restored only when the flag was saved as true, so a
                    // record without a block position keeps its zero defaults.
                    if (Boolean.TRUE.equals(m.get("hasJailBlock")))
                        pd.setJailBlockPos(toInt(m.get("jailBlockX")),
                                           toInt(m.get("jailBlockY")),
                                           toInt(m.get("jailBlockZ")));

                    pd.savePosition(toDouble(m.get("lastX")), toDouble(m.get("lastY")),
                                    toDouble(m.get("lastZ")),
                                    (String)m.getOrDefault("lastDimension","overworld"));

                    pd.setTotalConnections(toInt(m.get("totalConnections")));
                    // Overwrites the constructor's current-time stamp; an entry without firstJoin
                    // ends up with 0.
                    pd.setFirstJoin(toLong(m.get("firstJoin")));
                    pd.setLastSeen(toLong(m.get("lastSeen")));
                    // The record is fresh, so adding to its zero total restores the saved playtime
                    // exactly.
                    pd.addPlaytime(toLong(m.get("totalPlaytime")));
                    pd.setLastIp((String)m.getOrDefault("lastIp",""));

                    // ── AFK ───────────────────────────────────────────────
                    if (Boolean.TRUE.equals(m.get("afk"))) {
                        // The return point and the inventory, op level and rank snapshot are
                        // restored only for a player saved as AFK; other records keep the
                        // PlayerData defaults.
                        pd.setAfk(true);
                        pd.saveAfkReturn(
                            (String)m.getOrDefault("afkReturnWorld","minecraft:overworld"),
                            toDouble(m.get("afkReturnX")),
                            toDouble(m.get("afkReturnY")),
                            toDouble(m.get("afkReturnZ")),
                            (float) toDouble(m.get("afkReturnYaw")),
                            (float) toDouble(m.get("afkReturnPitch")),
                            (String)m.getOrDefault("afkPrevGamemode","survival")
                        );
                        // Snapshot (champs facultatifs)
                        Object savedInv = m.get("afkSavedInventory");
                        // An empty saved inventory is skipped, which leaves the default empty
                        // string.
                        if (savedInv instanceof String s && !s.isEmpty())
                            pd.setAfkSavedInventory(s);

                        Object savedOp = m.get("afkSavedOpLevel");
                        // A missing op level keeps the -1 default, which marks the level as never
                        // saved.
                        if (savedOp != null)
                            pd.setAfkSavedOpLevel(toInt(savedOp));

                        Object savedRank = m.get("afkSavedRank");
                        if (savedRank instanceof String rs)
                            pd.setAfkSavedRank(rs);
                    }

                    // ── Pénalité mortalité (persistante) ──────────────────
                    long dpe = toLong(m.get("deathPenaltyExpiry"));
                    // A penalty that already ended, or is missing and reads as 0, is not restored,
                    // and the record keeps 0.
                    if (dpe > System.currentTimeMillis())
                        pd.setDeathPenaltyExpiry(dpe);

                    // ── Bonus poulet (persistant) ─────────────────────────
                    long cbe = toLong(m.get("chickenBonusExpiry"));
                    // The capped flag is restored only together with a bonus that is still
                    // running; an ended bonus comes back uncapped.
                    if (cbe > System.currentTimeMillis()) {
                        pd.setChickenBonusExpiry(cbe);
                        pd.setChickenBonusCapped(Boolean.TRUE.equals(m.get("chickenBonusCapped")));
                    }

                    // ── Warns ─────────────────────────────────────────────
                    Object warnsRaw = m.get("warns");
                    // Entries that are not JSON objects are skipped; a missing issuer becomes "?"
                    // and a missing date becomes "", which addWarn replaces with the load time.
                    if (warnsRaw instanceof List<?> wl) {
                        for (Object wo : wl) {
                            if (wo instanceof Map<?,?> wm) {
                                Object wb = wm.get("by");
                                Object wr = wm.get("reason");
                                Object wd = wm.get("date");
                                pd.addWarn(
                                    wb instanceof String by ? by : "?",
                                    wr instanceof String reason ? reason : "",
                                    wd instanceof String date ? date : ""
                                );
                            }
                        }
                    }

                    // Replaces any record already held for this UUID; players present in memory
                    // but absent from the file are left alone.
                    byUuid.put(uuid, pd);
                    byName.put(name.toLowerCase(), uuid);
                } catch (Exception ex) {
                    Menu.LOGGER.error("[Menu] Erreur chargement joueur: {}", ex.getMessage());
                }
            }
            // The count is the registry's total size, which includes records that existed before
            // this load.
            Menu.LOGGER.info("[Menu] {} joueur(s) chargé(s) depuis le disque.", byUuid.size());
        } catch (Exception e) {
            Menu.LOGGER.error("[Menu] Erreur lecture PlayerData: {}", e.getMessage());
        }
    }

    /**
     * A missing or non-numeric value reads as zero, so absent fields fall back to 0, 0 and 0.0
     * instead of failing the entry.
     */
    private static long   toLong(Object o)   { return o instanceof Number n ? n.longValue()   : 0L; }
    private static int    toInt(Object o)    { return o instanceof Number n ? n.intValue()    : 0;  }
    private static double toDouble(Object o) { return o instanceof Number n ? n.doubleValue() : 0.0; }
    /**
     * Saved sanction expiries are absolute instants, while ban, mute and jail take a duration: this
     * gives the time left (at least 1 ms, so a passed expiry stays passed) and -1 for permanent.
     */
    private static long   left(long expiry)  { return expiry > 0 ? Math.max(1L, expiry - System.currentTimeMillis()) : -1L; }
}

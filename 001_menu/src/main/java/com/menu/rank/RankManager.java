/*
 * Keeps a lasting map from "uuid|name" keys to Rank constant names, read from a JSON file once at
 * construction and rewritten in full after each change. Lookups scan the entries by key prefix or
 * suffix and skip values that no longer name a Rank constant. Permission checks look up the
 * player's rank by uuid, then check that rank's permission list. After a failed load, saves are
 * skipped.
 */
package com.menu.rank;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankManager {

    public enum Rank {
        /**
         * The "*" entry makes hasPermission return true for any command.
         */
        FONDATEUR("Fondateur", "§5", new String[]{"*"}),
        ADMIN("Admin",         "§c",  new String[]{
            "kick","ban","unban","tp","tphere",
            "freeze","unfreeze",
            "heal","feed","god","inv",
            "logs","info","gives","broadcast"
        }),
        MODO("Modo",           "§6",  new String[]{"kick","warn"});

        public final String   label;
        public final String   color;
        public final String[] permissions;

        Rank(String label, String color, String[] perms) {
            this.label = label; this.color = color; this.permissions = perms;
        }

        public boolean hasPermission(String cmd) {
            for (String p : permissions) if (p.equals("*") || p.equals(cmd)) return true;
            return false;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Path dataFile;
    /**
     * Each key is uuid + "|" + name, and each value is a Rank constant name; setRank keeps at most
     * one key per uuid.
     */
    private final Map<String, String> rankMap = new HashMap<>();
    /**
     * Set only when reading the file throws, and never reset afterwards.
     */
    private boolean loadFailed;

    public RankManager() {
        this.dataFile = MenuPaths.ranks();
        MenuPaths.ensureDir();
        load();
    }

    // ── API ───────────────────────────────────────────────────────────────────

    public void setRank(String uuid, String name, Rank rank) {
        // On stocke UUID+nom pour pouvoir chercher par nom ; un seul grade par UUID
        rankMap.keySet().removeIf(k -> k.startsWith(uuid + "|"));
        // For example, setRank("abc","Bob",ADMIN) first drops any old "abc|..." key, such as one
        // under an earlier name, then stores "abc|Bob" -> "ADMIN".
        rankMap.put(uuid + "|" + name, rank.name());
        save();
    }

    public void removeRank(String uuid, String name) {
        // The uuid's entry goes, whatever case the name was typed in.
        rankMap.keySet().removeIf(k -> k.startsWith(uuid + "|"));
        save();
    }

    public Rank getRankByUuid(String uuid) {
        for (var e : rankMap.entrySet()) {
            if (e.getKey().startsWith(uuid + "|")) {
                // A value that is not a Rank constant is skipped and the scan goes on.
                try { return Rank.valueOf(e.getValue()); } catch (Exception ignored) {}
            }
        }
        return null;
    }

    public Rank getRankByName(String name) {
        for (var e : rankMap.entrySet()) {
            // The name must match exactly, including case; if several uuids share a name, HashMap
            // order decides which entry is returned.
            if (e.getKey().endsWith("|" + name)) {
                try { return Rank.valueOf(e.getValue()); } catch (Exception ignored) {}
            }
        }
        return null;
    }

    public List<Map.Entry<String, Rank>> allRanks() {
        List<Map.Entry<String, Rank>> out = new ArrayList<>();
        for (var e : rankMap.entrySet()) {
            // The split limit of 2 keeps any later "|" in the name, so "abc|Bo|b" gives "Bo|b"; a
            // key with no "|" is used whole.
            String name = e.getKey().contains("|") ? e.getKey().split("\\|", 2)[1] : e.getKey();
            try { out.add(Map.entry(name, Rank.valueOf(e.getValue()))); } catch (Exception ignored) {}
        }
        return out;
    }

    public boolean hasPermission(String uuid, String cmd) {
        // A player with no entry gets no permission at all.
        Rank r = getRankByUuid(uuid);
        if (r == null) return false;
        return r.hasPermission(cmd);
    }

    private void load() {
        // A missing file leaves the map empty and loadFailed false, so the first save creates the
        // file.
        if (!Files.exists(dataFile)) return;
        try (Reader r = new FileReader(dataFile.toFile())) {
            Map<String, String> loaded = GSON.fromJson(r, new TypeToken<Map<String, String>>(){}.getType());
            // A null result, such as from an empty file, leaves the map empty.
            if (loaded != null) rankMap.putAll(loaded);
        } catch (Exception e) {
            Menu.LOGGER.error("[Menu] Erreur chargement ranks: {}", e.getMessage());
            loadFailed = true;
        }
    }

    private void save() {
        // A file that could not be read at load is not written over: the ranks it holds stay.
        if (loadFailed) return;
        try {
            Files.createDirectories(dataFile.getParent());
            try (Writer w = new FileWriter(dataFile.toFile())) { GSON.toJson(rankMap, w); }
        } catch (Exception e) { Menu.LOGGER.error("[Menu] Erreur sauvegarde ranks: {}", e.getMessage()); }
    }
}

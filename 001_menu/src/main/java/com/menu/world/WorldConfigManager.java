package com.menu.world;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.menu.Menu;
import com.menu.MenuPaths;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/**
 * Charge et persiste la configuration du monde (caps de spawn, GameRules, etc.).
 * Fichier : menu_world_config.json
 */
public final class WorldConfigManager {

    /**
     * Pretty printing keeps the saved file readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts from defaults, so get() never returns null before init() runs or when the file is
     * missing.
     */
    private static WorldConfig config = new WorldConfig();
    private static Path dataFile;

    private WorldConfigManager() {}

    /**
     * Returns the live instance. Changes made through it are written to disk only when save() is
     * called.
     */
    public static WorldConfig get() { return config; }

    /** Prépare le dossier de configuration puis charge le fichier. */
    public static void init(MinecraftServer server) {
        // The directory must exist before the path is used for reading or writing.
        MenuPaths.ensureDir();
        dataFile = MenuPaths.worldConfig();
        load();
    }

    public static void load() {
        // Before init() or when the file is absent, the current config is kept and no file is
        // created.
        if (dataFile == null || !Files.exists(dataFile)) return;
        try (FileReader r = new FileReader(dataFile.toFile())) {
            // Gson uses the no-arg constructor, so keys missing from the JSON keep their field
            // defaults. Loaded values bypass set(), so they are not clamped. An empty file yields
            // null and is ignored.
            WorldConfig loaded = GSON.fromJson(r, WorldConfig.class);
            if (loaded != null) config = loaded;
        } catch (Exception e) {
            // On malformed JSON or an I/O error, the previous config stays in place.
            Menu.LOGGER.warn("[Menu] Impossible de charger menu_world_config.json : {}", e.getMessage());
        }
    }

    public static void save() {
        // Does nothing before init(). Write failures are only logged.
        if (dataFile == null) return;
        try (FileWriter w = new FileWriter(dataFile.toFile())) {
            GSON.toJson(config, w);
        } catch (Exception e) {
            Menu.LOGGER.warn("[Menu] Impossible de sauvegarder menu_world_config.json : {}", e.getMessage());
        }
    }

    /** Modifie une valeur dans le config et sauvegarde immédiatement. */
    public static boolean set(String dim, String category, int value) {
        boolean ok = config.set(dim, category, value);
        // Saves only when the key was accepted, so a rejected set leaves the file untouched.
        if (ok) save();
        return ok;
    }

    /** Remet les valeurs d'une dimension aux défauts et sauvegarde. */
    public static void resetDimension(String dim) {
        config.resetDimension(dim);
        // Saves even when dim is unknown and nothing changed.
        save();
    }

    /** Remet toutes les valeurs aux défauts et sauvegarde. */
    public static void resetAll() {
        config.resetAll();
        save();
    }

    /**
     * Retourne la valeur (cap, radius ou difficulté) pour une dimension + catégorie.
     * Les dimensions inconnues utilisent les valeurs de l'overworld.
     */
    public static int getSpawnCap(String dimensionId, String category) {
        String dim;
        if      (dimensionId.contains("overworld"))  dim = "overworld";
        else if (dimensionId.contains("nether"))     dim = "nether";
        else if (dimensionId.contains("the_end") || dimensionId.contains("end")) dim = "end";
        else if (dimensionId.contains("euphoria"))   dim = "afk";
        else                                          dim = "overworld";
        return config.get(dim, category);
    }
}

package com.menu;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Centralise tous les chemins de fichiers du mod.
 * Tout est dans le dossier "MenuMod" à la racine du serveur.
 */
public final class MenuPaths {

    private MenuPaths() {}

    /**
     * This is a relative path, so it resolves against the process working directory.
     */
    public static final Path ROOT = Paths.get("MenuMod");

    public static Path players()     { return ROOT.resolve("menu_players.json"); }
    public static Path ranks()       { return ROOT.resolve("menu_ranks.json"); }
    public static Path worldConfig() { return ROOT.resolve("menu_world_config.json"); }
    public static Path afkSpawn()    { return ROOT.resolve("menu_afk_spawn.dat"); }
    public static Path islandFlag()  { return ROOT.resolve("menu_island_generated.flag"); }
    public static Path afkConfig()   { return ROOT.resolve("menu_afk_config.json"); }

    /** Crée le dossier MenuMod s'il n'existe pas encore. */
    public static void ensureDir() {
        // Failures here are swallowed, and the caller gets no signal that the folder is missing.
        try { Files.createDirectories(ROOT); } catch (IOException ignored) {}
    }
}

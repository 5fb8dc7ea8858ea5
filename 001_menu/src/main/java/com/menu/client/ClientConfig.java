/*
 * Holds the client's persisted settings as one shared instance, stored in config/menu_client.json
 * as pretty-printed JSON through Gson. load replaces the instance with the parsed file when the
 * file exists and parses to a non-null object, then normalizes it and writes it straight back, so
 * a missing file is created with the defaults. save normalizes before every write. Only instance
 * fields are serialized, since Gson skips static ones by default.
 */
package com.menu.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ClientConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The path is relative, so it resolves against the process working directory; save creates the
     * config directory when it is absent.
     */
    private static final Path  FILE = Paths.get("config", "menu_client.json");

    // ── Champs ─────────────────────────────────────────────────────────
    public boolean useCustomTab    = true;
    /**
     * Clamped by normalize: 200 becomes 150 and 40 becomes 70.
     */
    public int     menuScalePercent = 100;   // 70–150 %
    public String  language         = "fr";

    // Positions HUD (fraction de l'écran, 0.0–1.0)
    public float hudNotifX  = 0.78f, hudNotifY  = 0.92f;
    /**
     * normalize does not touch any HUD fraction, so out-of-range values read from the file are
     * kept as they are.
     */
    public float hudDeathX  = 0.97f, hudDeathY  = 0.02f;
    public float hudStatusX = 0.01f, hudStatusY = 0.88f;

    // ── Singleton ──────────────────────────────────────────────────────
    private static ClientConfig INSTANCE = new ClientConfig();

    public static ClientConfig get() { return INSTANCE; }

    // ── Load / Save ────────────────────────────────────────────────────
    public static void load() {
        try {
            if (Files.exists(FILE)) {
                try (Reader r = Files.newBufferedReader(FILE)) {
                    ClientConfig loaded = GSON.fromJson(r, ClientConfig.class);
                    // An empty file parses to null and keeps the current instance; keys missing
                    // from the JSON keep their field defaults, because Gson builds the object
                    // through the no-arg constructor.
                    if (loaded != null) INSTANCE = loaded;
                }
            }
            // Normalise les valeurs hors-bornes
            INSTANCE.normalize();
            save(); // Sauvegarde immédiate pour créer le fichier s'il n'existait pas
        } catch (Exception ignored) {
            // Any read, parse or normalize failure falls back to a fresh default instance without
            // saving, so a malformed file stays on disk unchanged until the next save; save
            // swallows its own errors and never reaches this branch.
            INSTANCE = new ClientConfig();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            // The live instance is clamped before writing, so values set directly through get()
            // are corrected both in memory and in the file.
            INSTANCE.normalize();
            try (Writer w = Files.newBufferedWriter(FILE)) {
                GSON.toJson(INSTANCE, w);
            }
        } catch (Exception ignored) {}
    }

    /** Ramène les valeurs dans les plages acceptées. */
    public void normalize() {
        if (menuScalePercent < 70)  menuScalePercent = 70;
        if (menuScalePercent > 150) menuScalePercent = 150;
        // A null language, or any code other than fr or en, resets to fr.
        if (!"fr".equals(language) && !"en".equals(language)) language = "fr";
    }
}

/*
 * Holds the client options as a single Gson-serialised instance, stored as pretty-printed JSON at
 * config/menu_client.json relative to the working directory. load() replaces INSTANCE with the
 * parsed file when it exists, clamps the values and writes the result back. Any exception during
 * loading falls back to a fresh default instance. save() normalises the values before every write.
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
    private static final Path FILE = Paths.get("config", "menu_client.json");

    /**
     * Tab list custom (grade, ping, temps de session) au lieu du tab vanilla.
     */
    public boolean useCustomTab = true;

    /**
     * Echelle de l'interface (70..150 %).
     */
    public int menuScalePercent = 100;

    /**
     * Langue: fr / en.
     */
    public String language = "fr";

    private static ClientConfig INSTANCE = new ClientConfig();

    public static ClientConfig get() {
        return INSTANCE;
    }

    public static void load() {
        try {
            if (Files.exists(FILE)) {
                try (Reader r = Files.newBufferedReader(FILE)) {
                    ClientConfig loaded = GSON.fromJson(r, ClientConfig.class);
                    // A file that parses to null, such as an empty one, keeps the current
                    // instance.
                    if (loaded != null) INSTANCE = loaded;
                }
            }
            INSTANCE.normalize();
            save();
        } catch (Exception ignored) {
            INSTANCE = new ClientConfig();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            INSTANCE.normalize();
            try (Writer w = Files.newBufferedWriter(FILE)) {
                GSON.toJson(INSTANCE, w);
            }
        } catch (Exception ignored) {
        }
    }

    public void normalize() {
        // e.g. a stored 200 becomes 150 and 50 becomes 70; an unknown or null language becomes fr.
        if (menuScalePercent < 70) menuScalePercent = 70;
        if (menuScalePercent > 150) menuScalePercent = 150;
        if (!"fr".equals(language) && !"en".equals(language)) language = "fr";
    }
}

/*
 * Keeps patch notes as one JSON file each in a patchnotes folder and mirrors them in the in-memory
 * ALL list, newest first. It also tracks, per player UUID, the set of note ids marked as read,
 * saved in a separate JSON file. init must run first, since it creates the folder and fills both
 * structures from disk. publish and delete change the disk and memory together, while markRead and
 * delete rewrite the whole read file each time.
 */
package com.menu.patchnote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.menu.Menu;
import com.menu.MenuPaths;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

public class PatchnoteManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Ids and file names use this minute-precision pattern, and idTime parses it back to order the
     * notes.
     */
    private static final DateTimeFormatter FMT_ID = DateTimeFormatter.ofPattern("dd-MM-yyyy_HH-mm");
    private static final DateTimeFormatter FMT_DISP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    private static final Path DIR = MenuPaths.ROOT.resolve("patchnotes");

    /**
     * Every field is a string, and a note read from disk with a missing field gets an empty string
     * for it.
     */
    public record Patchnote(String id, String content, String author, String version, String date) {}

    private static final List<Patchnote> ALL = new ArrayList<>();

    // uuid → Set of patchnote IDs read
    private static final Map<String, Set<String>> READ_MAP = new HashMap<>();
    private static final Path READ_FILE = MenuPaths.ROOT.resolve("patchnote_reads.json");

    /**
     * Running init again reloads everything, because both loaders clear their collections before
     * reading.
     */
    public static void init() {
        MenuPaths.ensureDir();
        try { Files.createDirectories(DIR); } catch (IOException ignored) {}
        loadAll();
        loadReads();
    }

    public static Patchnote publish(String content, String author, String version) {
        LocalDateTime now = LocalDateTime.now();
        // Ids have minute precision: a publish in a minute that already has a note takes the next
        // free minute, so no file is overwritten.
        LocalDateTime at = now;
        while (Files.exists(DIR.resolve("patchnote_" + at.format(FMT_ID) + ".json"))) at = at.plusMinutes(1);
        // The id takes the shifted minute while date keeps the real time, so after a collision the
        // two can differ by a few minutes.
        String id      = at.format(FMT_ID);
        String date    = now.format(FMT_DISP);
        Patchnote pn   = new Patchnote(id, content, author, version, date);

        Path file = DIR.resolve("patchnote_" + id + ".json");
        JsonObject o = new JsonObject();
        o.addProperty("id",       id);
        o.addProperty("content",  content);
        o.addProperty("author",   author);
        o.addProperty("version",  version);
        o.addProperty("date",     date);
        // A failed write is only logged: the note still goes into memory and is returned, but it
        // is gone after the next reload.
        try (Writer w = Files.newBufferedWriter(file)) { GSON.toJson(o, w); }
        catch (IOException e) { Menu.LOGGER.error("[Menu] Erreur sauvegarde patchnote: {}", e.getMessage()); }

        ALL.add(0, pn); // insert at front = most recent
        Menu.LOGGER.info("[Menu] Patchnote publié: v{} par {}", version, author);
        return pn;
    }

    /**
     * The result is a read-only view of ALL, so it reflects later publishes and deletes.
     */
    public static List<Patchnote> getAll() { return Collections.unmodifiableList(ALL); }

    public static Patchnote getLatest() { return ALL.isEmpty() ? null : ALL.get(0); }

    /**
     * Only the newest note counts, so having read older notes does not help, and a player with no
     * entry is treated as having read nothing.
     */
    public static boolean hasReadLatest(UUID uuid) {
        Patchnote latest = getLatest();
        if (latest == null) return true; // no patchnote = nothing to show
        Set<String> read = READ_MAP.getOrDefault(uuid.toString(), Set.of());
        return read.contains(latest.id());
    }

    public static void markRead(UUID uuid, String patchnoteId) {
        // Adding the same id twice is harmless because the set ignores duplicates; the id is not
        // checked against existing notes.
        READ_MAP.computeIfAbsent(uuid.toString(), k -> new HashSet<>()).add(patchnoteId);
        saveReads();
    }

    // ── private ──────────────────────────────────────────────────────────────

    private static void loadAll() {
        ALL.clear();
        if (!Files.exists(DIR)) return;
        try (Stream<Path> files = Files.list(DIR)) {
            // Reverse name order only decides the order of notes whose ids parse to the same time,
            // because the stable sort below reorders the rest; names start with the day, so a note
            // from the 28th would otherwise come before one from the 5th of the next month.
            files
                    .filter(p -> p.getFileName().toString().startsWith("patchnote_")
                              && p.toString().endsWith(".json"))
                    .sorted(Comparator.reverseOrder())
                    .forEach(p -> {
                        try (Reader r = Files.newBufferedReader(p)) {
                            JsonObject o = GSON.fromJson(r, JsonObject.class);
                            // An empty file parses to null and is skipped instead of adding a
                            // blank note.
                            if (o == null) return;
                            ALL.add(new Patchnote(
                                    o.has("id")      ? o.get("id").getAsString()      : "",
                                    o.has("content") ? o.get("content").getAsString() : "",
                                    o.has("author")  ? o.get("author").getAsString()  : "",
                                    o.has("version") ? o.get("version").getAsString() : "",
                                    o.has("date")    ? o.get("date").getAsString()    : ""));
                        } catch (IOException e) {
                            Menu.LOGGER.warn("[Menu] Patchnote illisible: {}", p);
                        }
                    });
        } catch (IOException e) {
            Menu.LOGGER.error("[Menu] Erreur chargement patchnotes: {}", e.getMessage());
        }
        // File names start with the day, so order by the parsed date: most recent first
        ALL.sort(Comparator.comparing(PatchnoteManager::idTime).reversed());
        Menu.LOGGER.info("[Menu] {} patchnote(s) chargé(s)", ALL.size());
    }

    private static LocalDateTime idTime(Patchnote p) {
        // Ids that do not match FMT_ID, such as the empty id of a file that has none, map to
        // LocalDateTime.MIN and so sort last.
        try { return LocalDateTime.parse(p.id(), FMT_ID); }
        catch (DateTimeParseException e) { return LocalDateTime.MIN; }
    }

    private static void loadReads() {
        READ_MAP.clear();
        if (!Files.exists(READ_FILE)) return;
        try (Reader r = Files.newBufferedReader(READ_FILE)) {
            JsonObject root = GSON.fromJson(r, JsonObject.class);
            if (root == null) return;
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                Set<String> ids = new HashSet<>();
                entry.getValue().getAsJsonArray().forEach(el -> ids.add(el.getAsString()));
                READ_MAP.put(entry.getKey(), ids);
            }
        } catch (IOException e) {
            Menu.LOGGER.error("[Menu] Erreur chargement reads: {}", e.getMessage());
        }
    }

    private static void saveReads() {
        JsonObject root = new JsonObject();
        for (var entry : READ_MAP.entrySet()) {
            JsonArray arr = new JsonArray();
            entry.getValue().forEach(arr::add);
            root.add(entry.getKey(), arr);
        }
        try (Writer w = Files.newBufferedWriter(READ_FILE)) { GSON.toJson(root, w); }
        catch (IOException e) { Menu.LOGGER.error("[Menu] Erreur sauvegarde reads: {}", e.getMessage()); }
    }

    /** Delete a patchnote by its ID. Also removes it from read tracking. Returns true if deleted. */
    public static boolean delete(String id) {
        Path file = DIR.resolve("patchnote_" + id + ".json");
        // deleteIfExists does not fail when no file has that id, so the method returns true then
        // too; false comes only from an I/O error, which leaves memory untouched.
        try { Files.deleteIfExists(file); }
        catch (IOException e) { Menu.LOGGER.error("[Menu] Erreur suppression: {}", e.getMessage()); return false; }
        ALL.removeIf(p -> p.id().equals(id));
        // The id is also removed from every player's read set before the file is rewritten, so
        // deleted ids do not pile up.
        READ_MAP.values().forEach(s -> s.remove(id));
        saveReads();
        Menu.LOGGER.info("[Menu] Patchnote supprime: {}", id);
        return true;
    }

    // Compat helpers based on the latest patchnote
    public static String getContent() { Patchnote p = getLatest(); return p != null ? p.content() : ""; }
    /**
     * Like getContent, these getters read the current latest note and give an empty string when
     * there is none.
     */
    public static String getAuthor()  { Patchnote p = getLatest(); return p != null ? p.author()  : ""; }
    public static String getVersion() { Patchnote p = getLatest(); return p != null ? p.version() : ""; }
    public static String getDate()    { Patchnote p = getLatest(); return p != null ? p.date()    : ""; }
    /**
     * Each call publishes a new note through publish rather than replacing the latest one.
     */
    public static void   set(String content, String author, String version) {
        publish(content, author, version);
    }
}

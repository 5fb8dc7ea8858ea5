package com.menu.logging;

import com.menu.Menu;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;

/**
 * Logger centralisé : chaque joueur a son dossier logs/menu/[Nom]/
 * - full.log    : historique total des actions
 * - YYYY-MM-DD.log : journal quotidien
 * Un global.log contient toutes les actions de tous les joueurs.
 *
 * Format : [DATE HEURE] [TYPE] [UUID:...] Message
 */
public class PlayerLogger {

    /**
     * The label, not the constant name, is written between brackets and matched by the readers.
     * Several labels carry accents, so DECONNEXION is written as [DÉCONNEXION].
     */
    public enum LogType {
        CONNEXION("CONNEXION"),
        DECONNEXION("DÉCONNEXION"),
        CHAT("CHAT"),
        COMMANDE("COMMANDE"),
        MORT("MORT"),
        GIVE("GIVE"),
        TELEPORTATION("TÉLÉPORTATION"),
        ACTION_ADMIN("ACTION_ADMIN"),
        JAIL("JAIL"),
        UNJAIL("UNJAIL"),
        BAN("BAN"),
        UNBAN("UNBAN"),
        KICK("KICK"),
        MUTE("MUTE"),
        UNMUTE("UNMUTE"),
        BLOC_POSE("BLOC_POSÉ"),
        BLOC_CASSE("BLOC_CASSÉ"),
        ACHIEVEMENT("ACHIEVEMENT"),
        BROADCAST("BROADCAST");

        public final String label;
        LogType(String label) { this.label = label; }
    }

    private static final DateTimeFormatter DT_FMT  = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final Path logsDir;

    public PlayerLogger() {
        this.logsDir = Paths.get("logs", "menu");
        try {
            Files.createDirectories(logsDir);
        } catch (IOException e) {
            Menu.LOGGER.error("[Menu] Impossible de créer logs/menu/ : {}", e.getMessage());
        }
    }

    // ── API principale ────────────────────────────────────────────────────────

    public void log(class_3222 player, LogType type, String message) {
        log(player.method_5477().getString(), player.method_5845(), type, message);
    }

    /**
     * Each call appends one line to three files: the player's full.log, the player's file for the
     * current local date, and global.log, which also carries the name.
     */
    public void log(String playerName, String uuid, LogType type, String message) {
        String now = LocalDateTime.now().format(DT_FMT);
        String day = LocalDateTime.now().format(DATE_FMT);
        String line = String.format("[%s] [%s] [UUID:%s] %s%n", now, type.label, uuid, message);
        String globalLine = String.format("[%s] [%s] [%s] [UUID:%s] %s%n", now, playerName, type.label, uuid, message);

        // full.log du joueur
        appendToFile(playerDir(playerName).resolve("full.log"), line);
        // log journalier
        appendToFile(playerDir(playerName).resolve(day + ".log"), line);
        // global
        appendToFile(logsDir.resolve("global.log"), globalLine);
    }

    /**
     * Log une action admin en indiquant qui agit et qui subit.
     * Écrit dans les deux dossiers.
     */
    public void logAdminAction(class_3222 admin, class_3222 target, LogType type, String detail) {
        // With a null target, only the admin's files and admin_actions.log are written, with N/A
        // as the target.
        String adminName  = admin.method_5477().getString();
        String targetName = target != null ? target.method_5477().getString() : "N/A";
        String targetUuid = target != null ? target.method_5845() : "N/A";

        if (target != null) {
            log(targetName, targetUuid, type, "Action admin [" + adminName + "] : " + detail);
        }
        // The admin's line is always typed ACTION_ADMIN, while the target's line keeps the given
        // type.
        log(adminName, admin.method_5845(), LogType.ACTION_ADMIN,
            "[" + type.label + "] sur " + targetName + " : " + detail);

        // Journal des actions admin
        String now = LocalDateTime.now().format(DT_FMT);
        appendToFile(logsDir.resolve("admin_actions.log"),
            String.format("[%s] [ADMIN:%s] -> [CIBLE:%s] [%s] %s%n", now, adminName, targetName, type.label, detail));
    }

    // ── Lecture ───────────────────────────────────────────────────────────────

    /** Retourne les N dernières lignes du full.log d'un joueur. */
    public List<String> getPlayerLogs(String playerName, int max) {
        return readTail(playerDir(playerName).resolve("full.log"), max);
    }

    /** Retourne l'historique des messages chat d'un joueur. */
    public List<String> getChatHistory(String playerName, int max) {
        return filterLines(playerName, "[CHAT]", max);
    }

    /** Retourne les actions GIVE d'un joueur. */
    public List<String> getGiveHistory(String playerName) {
        return filterLines(playerName, "[GIVE]", Integer.MAX_VALUE);
    }

    /** Retourne les sanctions d'un joueur (BAN, KICK, JAIL, MUTE et leurs levées). */
    public List<String> getSanctionHistory(String playerName) {
        List<String> all = readAll(playerDir(playerName).resolve("full.log"));
        List<String> out = new ArrayList<>();
        // Brackets are part of each keyword, so [BAN] does not match [UNBAN] lines. The lift types
        // are listed separately. The ACTION_ADMIN lines of sanctions this player gave are left out.
        for (String l : all)
            if (!l.contains("] [" + LogType.ACTION_ADMIN.label + "] [UUID:") &&
                (l.contains("[BAN]") || l.contains("[KICK]") || l.contains("[JAIL]") ||
                l.contains("[MUTE]") || l.contains("[UNJAIL]") || l.contains("[UNBAN]") || l.contains("[UNMUTE]")))
                out.add(l);
        return out;
    }

    /** Historique de connexions. */
    public List<String> getConnectionHistory(String playerName) {
        // Does not match disconnect lines, which are written as [DÉCONNEXION].
        return filterLines(playerName, "[CONNEXION]", Integer.MAX_VALUE);
    }

    // ── Internals ─────────────────────────────────────────────────────────────

    private List<String> filterLines(String playerName, String keyword, int max) {
        List<String> all = readAll(playerDir(playerName).resolve("full.log"));
        List<String> out = new ArrayList<>();
        for (String l : all) if (l.contains(keyword)) out.add(l);
        // Keeps the newest max matches in file order. Example: 5 matches with max 3 returns
        // matches 3 to 5.
        int start = Math.max(0, out.size() - max);
        return out.subList(start, out.size());
    }

    private List<String> readTail(Path p, int max) {
        List<String> all = readAll(p);
        int start = Math.max(0, all.size() - max);
        return all.subList(start, all.size());
    }

    private List<String> readAll(Path p) {
        // A missing file and an unreadable file both give an empty list, so callers cannot tell
        // them apart.
        if (!Files.exists(p)) return new ArrayList<>();
        try { return Files.readAllLines(p); }
        catch (IOException e) { return new ArrayList<>(); }
    }

    private Path playerDir(String name) {
        // Folders are keyed by the sanitized name, not the UUID. "a.b" and "a_b" share the folder
        // a_b, and a renamed player starts a new folder.
        Path d = logsDir.resolve(sanitize(name));
        // Also runs on reads, so looking up an unknown name creates an empty folder.
        try { Files.createDirectories(d); } catch (IOException ignored) {}
        return d;
    }

    private void appendToFile(Path p, String content) {
        try {
            Files.createDirectories(p.getParent());
            // Opened in append mode and closed for every line, so each line is flushed before
            // return. Written in UTF-8, the charset readAll reads back.
            try (BufferedWriter w = new BufferedWriter(new FileWriter(p.toFile(), StandardCharsets.UTF_8, true))) {
                w.write(content);
            }
        } catch (IOException e) {
            Menu.LOGGER.error("[Menu] Erreur écriture {} : {}", p, e.getMessage());
        }
    }

    private String sanitize(String name) {
        return name.replaceAll("[^a-zA-Z0-9_\\-]", "_");
    }
}

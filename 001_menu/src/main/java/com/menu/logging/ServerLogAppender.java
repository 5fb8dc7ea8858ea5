package com.menu.logging;

import com.menu.Menu;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.LoggerFactory;

/**
 * Capture les logs serveur via un Appender logback attaché au root.
 * Les logs sont stockés en mémoire ET sauvegardés dans logs/menu/raw-server.log
 * au même format que docker logs.
 */
public class ServerLogAppender {

    // Record public pour accès API/dashboard
    public record RawLogEntry(String timestamp, String level, String logger, String message) {}

    private static final int MAX_ENTRIES = 2000;
    private static final CopyOnWriteArrayList<RawLogEntry> BUFFER = new CopyOnWriteArrayList<>();
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static volatile boolean installed = false;

    // Fichier brut style docker: logs/menu/raw-server.log
    private static final Path RAW_FILE = Paths.get("logs", "menu", "raw-server.log");

    /**
     * Installe un Appender logback (proxy) directement sur le root logger via introspection.
     * Ne s'exécute qu'une fois.
     */
    public static void install() {
        // Only a successful install sets installed, so a failed attempt can be retried by calling
        // again.
        if (installed) return;
        try {
            // Everything goes through reflection, so this compiles without logback. The install
            // ends in the warning below unless the factory has getLogger(String) and the root it
            // returns has addAppender.
            Object loggerFactory = LoggerFactory.getILoggerFactory();
            Class<?> ctxClass = loggerFactory.getClass();
            Method getRootLogger = ctxClass.getMethod("getLogger", String.class);
            Object rootLogger = getRootLogger.invoke(loggerFactory, "ROOT");

            Class<?> appenderInterface = Class.forName("ch.qos.logback.core.Appender");
            Object proxy = Proxy.newProxyInstance(
                ServerLogAppender.class.getClassLoader(),
                new Class[]{appenderInterface},
                (proxyObj, method, args) -> {
                    // doAppend is the only call that records anything. getName and isStarted get
                    // fixed answers, equals and hashCode are those of identity (an appender is equal
                    // only to itself), and every other method returns null.
                    if ("doAppend".equals(method.getName()) && args != null && args.length == 1) {
                        handleEvent(args[0]);
                    }
                    if ("getName".equals(method.getName())) return "MenuCapture";
                    if ("isStarted".equals(method.getName())) return true;
                    if ("equals".equals(method.getName())) return proxyObj == args[0];
                    if ("hashCode".equals(method.getName())) return System.identityHashCode(proxyObj);
                    return null;
                }
            );

            Method addAppender = rootLogger.getClass().getMethod("addAppender", appenderInterface);
            addAppender.invoke(rootLogger, proxy);
            installed = true;
            Menu.LOGGER.info("[Menu] Capture universelle logs activée (style Docker).");
        } catch (Exception e) {
            Menu.LOGGER.warn("[Menu] Capture logs impossible: {} — logs joueurs toujours disponibles.", e.getMessage());
        }
    }

    private static void handleEvent(Object event) {
        try {
            Class<?> ec = event.getClass();
            // Any reflection failure or unexpected type drops the event without a trace.
            long ts      = (long) ec.getMethod("getTimeStamp").invoke(event);
            // Timestamps use the JVM's default zone.
            String date  = LocalDateTime.ofInstant(Instant.ofEpochMilli(ts), ZoneId.systemDefault()).format(FMT);
            Object level = ec.getMethod("getLevel").invoke(event);
            String lvl   = level.toString();
            String loggerName = (String) ec.getMethod("getLoggerName").invoke(event);
            String shortName  = shorten(loggerName);    // ex: "Mixin", "Server", "Menu"
            String msg   = (String) ec.getMethod("getFormattedMessage").invoke(event);

            // Filtrer outputs parasites (DEBUG netty, etc.)
            if (shouldSkip(lvl, loggerName, msg)) return;

            // After each add, the oldest entries are removed until at most MAX_ENTRIES remain.
            // Every add and removal copies the list. raw-server.log is never trimmed.
            BUFFER.add(new RawLogEntry(date, lvl, shortName, msg));
            appendRaw(String.format("[%s] [%s] [%s] %s%n", date, lvl, shortName, msg));

            while (BUFFER.size() > MAX_ENTRIES) BUFFER.remove(0);
        } catch (Exception ignored) {}
    }

    private static boolean shouldSkip(String lvl, String loggerName, String msg) {
        // Blank messages are dropped at every level. A null logger name is always kept.
        if (msg == null || msg.isBlank()) return true;
        if (loggerName == null) return false;
        // Filtrer les logs DEBUG de netty, Mixin et authlib
        if (loggerName.contains("io.netty") && "DEBUG".equals(lvl)) return true;
        if (loggerName.contains("Mixin") && "DEBUG".equals(lvl)) return true;
        if (loggerName.contains("com.mojang.authlib") && "DEBUG".equals(lvl)) return true;
        return false;
    }

    private static void appendRaw(String line) {
        try {
            Files.createDirectories(RAW_FILE.getParent());
            Files.writeString(RAW_FILE, line,
                StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
        } catch (Exception ignored) {}
    }

    /**
     * Keeps the text after the last dot, so "net.minecraft.server.X" gives "X". A trailing dot
     * keeps the full name, and null or blank gives "?".
     */
    private static String shorten(String name) {
        if (name == null || name.isBlank()) return "?";
        int dot = name.lastIndexOf('.');
        return (dot >= 0 && dot < name.length() - 1) ? name.substring(dot + 1) : name;
    }

    /**
     * Returns the live list, not a copy, and clear() empties it for every caller.
     */
    public static CopyOnWriteArrayList<RawLogEntry> getBuffer() { return BUFFER; }
    public static void clear() { BUFFER.clear(); }
    public static boolean isInstalled() { return installed; }
}

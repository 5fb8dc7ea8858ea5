package com.menu;

import host.Host;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Test helper: boots the program as the host example does (one boot per JVM: surefire forks one
 * per test class), in a run folder cleared of what an earlier class wrote.
 */
public final class Boot {
    private static boolean cleared;

    private Boot() {}

    public static synchronized Host host() {
        if (!cleared) for (String dir : List.of("MenuMod", "logs", "config")) delete(Path.of(dir));
        cleared = true;
        return Host.boot();
    }

    /** The chat lines a player received, § codes stripped. */
    public static List<String> chat(class_3222 p) {
        return p.field_13987.sent.stream().filter(o -> o instanceof class_2561)
                .map(o -> ((class_2561) o).getString().replaceAll("§.", "")).toList();
    }

    /** The payloads of a type a player received, oldest first. */
    public static <T> List<T> payloads(class_3222 p, Class<T> type) {
        return p.field_13987.sent.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The last payload of a type a player received, or null. */
    public static <T> T last(class_3222 p, Class<T> type) {
        List<T> all = payloads(p, type);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** A field declared by an object's class, read by reflection. */
    public static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void delete(Path dir) {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path f : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

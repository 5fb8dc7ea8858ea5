/*
 * Defines the menu extension's network messages as nested records, each with a fixed identifier in
 * the "menu" namespace and a hand-written codec. Each encode writes the record's fields to the
 * buffer in a fixed order, and the matching decode reads them back in that same order, so both
 * halves of a codec must change together. Lists go out as a count followed by their elements. Most
 * list decoders size their first allocation with initialCapacity, the one helper shared across the
 * records.
 */
package com.menu.network;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Définition typée des payloads réseau de l'extension du menu.
 */
public final class MenuNetwork {

    /**
     * Private and empty, so the class is never instantiated; it only groups the payload records
     * and the initialCapacity helper.
     */
    private MenuNetwork() {
    }

    /**
     * Gives a decoder's list a starting size from the count announced on the wire, without
     * trusting that count. A count of 1000000 with 40 readable bytes gives 40, and a count of 3
     * with 40 bytes gives 3. Only this first allocation is bounded; the decoder's loop still runs
     * the announced number of times, and the list grows as elements are added.
     */
    private static int initialCapacity(int count, class_2540 buf) {
        // Math.min caps the value at the bytes still readable. Math.max then lifts a negative
        // count to 0, because new ArrayList with a negative capacity throws; with a negative count
        // the decoder's loop runs no times at all.
        return Math.max(0, Math.min(count, buf.readableBytes()));
    }

    // ── Handshake ──────────────────────────────────────────────────────────────

    public record HelloPayload(String version) implements class_8710 {
        /**
         * The identifier is built from namespace "menu" and a path, here "hello". All 23 payload
         * records in this class use a different path.
         */
        public static final class_8710.class_9154<HelloPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "hello"));
        /**
         * Codec for a single string. decode reads with method_19772 what encode writes with
         * method_10814; every record here uses that same pair for its strings.
         */
        public static final class_9139<class_2540, HelloPayload> CODEC = new class_9139<>() {
            @Override public HelloPayload decode(class_2540 buf) { return new HelloPayload(buf.method_19772()); }
            @Override public void encode(class_2540 buf, HelloPayload value) { buf.method_10814(value.version()); }
        };
        /**
         * Returns the ID constant, so every HelloPayload reports the same identifier whatever its
         * version string.
         */
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Configuration du monde ────────────────────────────────────────────────

    public record WorldConfigPayload(
        int owHostile, int owPassive, int owAquatic, int owAmbient, int owUnderground,
        // Nether
        int nHostile, int nPassive, int nAmbient,
        // End
        int eHostile, int ePassive,
        // AFK
        int afkHostile, int afkPassive, int afkAmbient,
        int owRadius, int nRadius, int eRadius, int afkRadius,
        int owDiff, int nDiff, int eDiff, int afkDiff,
        boolean keepInventory, boolean doDaylightCycle, boolean doMobLoot,
        boolean doMobSpawning, boolean doWeatherCycle, boolean naturalRegeneration,
        boolean doFireTick, boolean pvp, boolean doMobGriefing,
        boolean doInsomnia, boolean deathPenalty
    ) implements class_8710 {
        public static final class_8710.class_9154<WorldConfigPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "worldconfig"));
        public static final class_9139<class_2540, WorldConfigPayload> CODEC = new class_9139<>() {
            // Relies on Java evaluating constructor arguments left to right. The 21 method_10816
            // reads fill the int components in declaration order, then the 11 readBoolean calls
            // fill the booleans, mirroring the order of encode.
            @Override public WorldConfigPayload decode(class_2540 b) {
                return new WorldConfigPayload(
                    b.method_10816(), b.method_10816(), b.method_10816(), b.method_10816(), b.method_10816(),
                    b.method_10816(), b.method_10816(), b.method_10816(),
                    b.method_10816(), b.method_10816(),
                    b.method_10816(), b.method_10816(), b.method_10816(),
                    b.method_10816(), b.method_10816(), b.method_10816(), b.method_10816(),
                    b.method_10816(), b.method_10816(), b.method_10816(), b.method_10816(),
                    b.readBoolean(), b.readBoolean(), b.readBoolean(),
                    b.readBoolean(), b.readBoolean(), b.readBoolean(),
                    b.readBoolean(), b.readBoolean(), b.readBoolean(),
                    b.readBoolean(), b.readBoolean());
            }
            // Writes each int with method_10804 and each boolean with method_52964, in component
            // order. Adding, removing or moving a field needs the same change in decode; otherwise
            // every later field is read from the wrong bytes.
            @Override public void encode(class_2540 b, WorldConfigPayload v) {
                b.method_10804(v.owHostile()); b.method_10804(v.owPassive()); b.method_10804(v.owAquatic());
                b.method_10804(v.owAmbient()); b.method_10804(v.owUnderground());
                b.method_10804(v.nHostile()); b.method_10804(v.nPassive()); b.method_10804(v.nAmbient());
                b.method_10804(v.eHostile()); b.method_10804(v.ePassive());
                b.method_10804(v.afkHostile()); b.method_10804(v.afkPassive()); b.method_10804(v.afkAmbient());
                b.method_10804(v.owRadius()); b.method_10804(v.nRadius()); b.method_10804(v.eRadius()); b.method_10804(v.afkRadius());
                // The four difficulty values close the block of 21 ints. Only booleans follow, 11
                // in all, ending with deathPenalty.
                b.method_10804(v.owDiff()); b.method_10804(v.nDiff()); b.method_10804(v.eDiff()); b.method_10804(v.afkDiff());
                b.method_52964(v.keepInventory()); b.method_52964(v.doDaylightCycle());
                b.method_52964(v.doMobLoot()); b.method_52964(v.doMobSpawning());
                b.method_52964(v.doWeatherCycle()); b.method_52964(v.naturalRegeneration());
                b.method_52964(v.doFireTick()); b.method_52964(v.pvp());
                b.method_52964(v.doMobGriefing()); b.method_52964(v.doInsomnia());
                b.method_52964(v.deathPenalty());
            }
        };
        /**
         * Returns ID, as every record in this class does for its own constant.
         */
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Extension de configuration du monde ───────────────────────────────────

    public record WorldConfigExtPayload(
        boolean antiLagEnabled, int antiLagTps, int antiLagPercent,
        boolean owTimeLocked, int owLockedTime,
        boolean nTimeLocked, int nLockedTime,
        boolean eTimeLocked, int eLockedTime,
        boolean antiLagCurrentlyActive,
        int afkCooldownSeconds, int autoAfkMinutes
    ) implements class_8710 {
        public static final class_8710.class_9154<WorldConfigExtPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "worldconfigext"));
        public static final class_9139<class_2540, WorldConfigExtPayload> CODEC = new class_9139<>() {
            @Override public WorldConfigExtPayload decode(class_2540 b) {
                // Unlike WorldConfigPayload, this layout is interleaved rather than all ints
                // followed by all booleans. Each flag comes right before its related values, for
                // example owTimeLocked before owLockedTime. The wire carries 5 booleans and 7 ints
                // in total.
                return new WorldConfigExtPayload(
                    b.readBoolean(), b.method_10816(), b.method_10816(),
                    b.readBoolean(), b.method_10816(),
                    b.readBoolean(), b.method_10816(),
                    b.readBoolean(), b.method_10816(),
                    b.readBoolean(),
                    b.method_10816(), b.method_10816());
            }
            // The write order must match the interleaved reads in decode exactly, one boolean or
            // int at a time.
            @Override public void encode(class_2540 b, WorldConfigExtPayload v) {
                b.method_52964(v.antiLagEnabled()); b.method_10804(v.antiLagTps()); b.method_10804(v.antiLagPercent());
                b.method_52964(v.owTimeLocked()); b.method_10804(v.owLockedTime());
                b.method_52964(v.nTimeLocked()); b.method_10804(v.nLockedTime());
                b.method_52964(v.eTimeLocked()); b.method_10804(v.eLockedTime());
                b.method_52964(v.antiLagCurrentlyActive());
                b.method_10804(v.afkCooldownSeconds()); b.method_10804(v.autoAfkMinutes());
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Effectif des entités ──────────────────────────────────────────────────

    public record EntityCountPayload(
        int owHostile, int owPassive, int owAquatic, int owAmbient,
        int nHostile, int nPassive, int nAmbient,
        int eHostile, int ePassive,
        int afkHostile, int afkPassive, int afkAmbient
    ) implements class_8710 {
        public static final class_8710.class_9154<EntityCountPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "entitycount"));
        public static final class_9139<class_2540, EntityCountPayload> CODEC = new class_9139<>() {
            @Override public EntityCountPayload decode(class_2540 b) {
                // Reads twelve values with method_10816 in component order. This layout has only
                // four overworld fields, with no owUnderground, so it is not the same sequence as
                // the first ints of WorldConfigPayload.
                return new EntityCountPayload(
                    b.method_10816(), b.method_10816(), b.method_10816(), b.method_10816(),
                    b.method_10816(), b.method_10816(), b.method_10816(),
                    b.method_10816(), b.method_10816(),
                    b.method_10816(), b.method_10816(), b.method_10816());
            }
            // Writes the twelve ints in the order decode reads them, overworld through AFK.
            @Override public void encode(class_2540 b, EntityCountPayload v) {
                b.method_10804(v.owHostile()); b.method_10804(v.owPassive());
                b.method_10804(v.owAquatic()); b.method_10804(v.owAmbient());
                b.method_10804(v.nHostile()); b.method_10804(v.nPassive()); b.method_10804(v.nAmbient());
                b.method_10804(v.eHostile()); b.method_10804(v.ePassive());
                b.method_10804(v.afkHostile()); b.method_10804(v.afkPassive()); b.method_10804(v.afkAmbient());
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Punition de mort ──────────────────────────────────────────────────────

    public record DeathPenaltyPayload(boolean active, int secondsRemaining) implements class_8710 {
        /**
         * Identifier path "deathpenalty". ChickenBonusPayload uses the identical byte layout, so
         * only this ID tells the two apart.
         */
        public static final class_8710.class_9154<DeathPenaltyPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "deathpenalty"));
        public static final class_9139<class_2540, DeathPenaltyPayload> CODEC = new class_9139<>() {
            @Override public DeathPenaltyPayload decode(class_2540 b) {
                // The boolean comes first and the method_10816 int second, matching encode.
                return new DeathPenaltyPayload(b.readBoolean(), b.method_10816());
            }
            @Override public void encode(class_2540 b, DeathPenaltyPayload v) {
                b.method_52964(v.active()); b.method_10804(v.secondsRemaining());
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Bonus poulet ──────────────────────────────────────────────────────────

    public record ChickenBonusPayload(boolean active, int secondsRemaining) implements class_8710 {
        /**
         * Same two-field layout as DeathPenaltyPayload; the distinct path "chickenbonus" is what
         * separates the two.
         */
        public static final class_8710.class_9154<ChickenBonusPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "chickenbonus"));
        public static final class_9139<class_2540, ChickenBonusPayload> CODEC = new class_9139<>() {
            @Override public ChickenBonusPayload decode(class_2540 b) {
                return new ChickenBonusPayload(b.readBoolean(), b.method_10816());
            }
            @Override public void encode(class_2540 b, ChickenBonusPayload v) {
                b.method_52964(v.active()); b.method_10804(v.secondsRemaining());
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Sanction notification ─────────────────────────────────────────────────

    public record SanctionNotificationPayload(String admin, String target, String type, String detail) implements class_8710 {
        public static final class_8710.class_9154<SanctionNotificationPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "sanctionnotif"));
        public static final class_9139<class_2540, SanctionNotificationPayload> CODEC =
            new class_9139<>() {
                @Override public SanctionNotificationPayload decode(class_2540 b) {
                    // Four strings, read back in the order admin, target, type, detail. Swapping
                    // two of them in only one half of the codec would still decode without error,
                    // but would put text in the wrong field.
                    return new SanctionNotificationPayload(b.method_19772(), b.method_19772(), b.method_19772(), b.method_19772());
                }
                @Override public void encode(class_2540 b, SanctionNotificationPayload v) {
                    b.method_10814(v.admin()); b.method_10814(v.target()); b.method_10814(v.type()); b.method_10814(v.detail());
                }
            };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Staff join/leave notification ─────────────────────────────────────────

    public record StaffNotificationPayload(String playerName, String rank, boolean joining) implements class_8710 {
        public static final class_8710.class_9154<StaffNotificationPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "staffnotif"));
        public static final class_9139<class_2540, StaffNotificationPayload> CODEC =
            new class_9139<>() {
                @Override public StaffNotificationPayload decode(class_2540 b) {
                    // Two strings, then the joining flag. The boolean is last on the wire, so it
                    // is read after both names.
                    return new StaffNotificationPayload(b.method_19772(), b.method_19772(), b.readBoolean());
                }
                @Override public void encode(class_2540 b, StaffNotificationPayload v) {
                    b.method_10814(v.playerName()); b.method_10814(v.rank()); b.method_52964(v.joining());
                }
            };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Patchnote diffusion ───────────────────────────────────────────────────

    public record PatchnotePayload(String content, String author, String version, String date) implements class_8710 {
        public static final class_8710.class_9154<PatchnotePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "patchnote"));
        public static final class_9139<class_2540, PatchnotePayload> CODEC = new class_9139<>() {
            @Override public PatchnotePayload decode(class_2540 b) {
                // Four strings in the order content, author, version, date. Unlike PatchnoteEntry,
                // there is no id field.
                return new PatchnotePayload(b.method_19772(), b.method_19772(), b.method_19772(), b.method_19772());
            }
            @Override public void encode(class_2540 b, PatchnotePayload v) {
                b.method_10814(v.content()); b.method_10814(v.author()); b.method_10814(v.version()); b.method_10814(v.date());
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── External Commands ─────────────────────────────────────────────────────

    public record ExtCmdEntry(String name, List<String> subs, String usage, String modId, String modName, boolean hasHelp, String description) {}

    /**
     * Carries a list of ExtCmdEntry. The wire order of each entry's fields differs from the
     * record's component order, so the decoder gathers them into locals before building the entry.
     */
    public record ExternalCommandsPayload(List<ExtCmdEntry> commands) implements class_8710 {
        public static final class_8710.class_9154<ExternalCommandsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "extcmds"));
        public static final class_9139<class_2540, ExternalCommandsPayload> CODEC = new class_9139<>() {
            @Override public ExternalCommandsPayload decode(class_2540 b) {
                // The count prefix comes first. Each entry is then read as name, usage, modId,
                // modName, hasHelp, description, subcommand count and subcommands.
                int n = b.method_10816();
                List<ExtCmdEntry> list = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    String name = b.method_19772();
                    String usage = b.method_19772();
                    String modId = b.method_19772();
                    String modName = b.method_19772();
                    boolean hasHelp = b.readBoolean();
                    String desc = b.method_19772();
                    // The subcommand count is read only after the description, because encode
                    // writes the subs last.
                    int ns = b.method_10816(); List<String> subs = new ArrayList<>();
                    for (int j = 0; j < ns; j++) subs.add(b.method_19772());
                    // The constructor takes subs as its second argument, which is why the values
                    // are held in locals instead of being read inline in argument order.
                    list.add(new ExtCmdEntry(name, subs, usage, modId, modName, hasHelp, desc));
                }
                return new ExternalCommandsPayload(list);
            }
            @Override public void encode(class_2540 b, ExternalCommandsPayload v) {
                // Writes the command count, so decode knows how many entries to read.
                b.method_10804(v.commands().size());
                for (ExtCmdEntry c : v.commands()) {
                    b.method_10814(c.name());
                    b.method_10814(c.usage());
                    // Null modId and modName are written as an empty string, so the receiver
                    // cannot tell a missing value from an empty one. name and usage are written as
                    // they are, with no fallback.
                    b.method_10814(c.modId() != null ? c.modId() : "");
                    b.method_10814(c.modName() != null ? c.modName() : "");
                    b.method_52964(c.hasHelp());
                    // A null description is replaced by a fixed French placeholder sentence, and
                    // that sentence is what the receiver reads back.
                    b.method_10814(c.description() != null ? c.description() : "Pas de description fournie.");
                    // The subcommand count and strings go last, matching the read that follows
                    // desc in decode.
                    b.method_10804(c.subs().size()); for (String s : c.subs()) b.method_10814(s);
                }
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Open / Submit Patchnote ───────────────────────────────────────────────

    public record OpenPatchnotePayload() implements class_8710 {
        public static final class_8710.class_9154<OpenPatchnotePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "open_patchnote"));
        public static final class_9139<class_2540, OpenPatchnotePayload> CODEC = new class_9139<>() {
            // The record has no fields. decode consumes no bytes and encode writes none, so
            // receiving this payload is the whole message.
            @Override public OpenPatchnotePayload decode(class_2540 b) { return new OpenPatchnotePayload(); }
            @Override public void encode(class_2540 b, OpenPatchnotePayload v) {}
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Three strings. The codec substitutes defaults for nulls on the sending side and reads
     * content with an explicit bound.
     */
    public record SubmitPatchnotePayload(String editingId, String version, String content) implements class_8710 {
        public static final class_8710.class_9154<SubmitPatchnotePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "submit_patchnote"));
        public static final class_9139<class_2540, SubmitPatchnotePayload> CODEC = new class_9139<>() {
            @Override public SubmitPatchnotePayload decode(class_2540 b) {
                // editingId and version are read with method_19772. content is read with
                // method_10800 and an explicit argument of 65536, unlike the two shorter fields.
                return new SubmitPatchnotePayload(b.method_19772(), b.method_19772(), b.method_10800(65536));
            }
            @Override public void encode(class_2540 b, SubmitPatchnotePayload v) {
                // Nulls are replaced before writing: editingId and content become an empty string,
                // and version becomes "1.0.0". An unset version therefore arrives as "1.0.0", not
                // as an empty string.
                b.method_10814(v.editingId() != null ? v.editingId() : "");
                b.method_10814(v.version() != null ? v.version() : "1.0.0");
                b.method_10814(v.content() != null ? v.content() : "");
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Inventaire d'un joueur ────────────────────────────────────────────────

    public record InventoryPayload(String playerName, List<InventoryPayload.SlotEntry> slots) implements class_8710 {
        public static final class_8710.class_9154<InventoryPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "inventory"));
        public static final class_9139<class_2540, InventoryPayload> CODEC = new class_9139<>() {
            @Override public InventoryPayload decode(class_2540 b) {
                String name = b.method_19772();
                int n = b.method_10816();
                // The player name is read before the count. The list starts at the clamped size
                // from initialCapacity, so a count that announces far more slots than the bytes
                // left does not reserve a huge list up front.
                List<SlotEntry> list = new ArrayList<>(initialCapacity(n, b));
                for (int i = 0; i < n; i++)
                    list.add(new SlotEntry(b.method_10816(), b.method_19772(), b.method_10816(), b.method_19772()));
                return new InventoryPayload(name, list);
            }
            @Override public void encode(class_2540 b, InventoryPayload v) {
                b.method_10814(v.playerName());
                // Writes the slot count after the name, since decode reads the name first.
                b.method_10804(v.slots().size());
                for (SlotEntry e : v.slots()) {
                    b.method_10804(e.slot()); b.method_10814(e.itemId());
                    b.method_10804(e.count()); b.method_10814(e.displayName());
                }
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
        /**
         * Inside InventoryPayload, the simple name SlotEntry resolves to this nested record, not
         * to the top-level SlotEntry that carries a full class_1799 stack.
         */
        public record SlotEntry(int slot, String itemId, int count, String displayName) {}
    }

    // ── Admin timeline log ────────────────────────────────────────────────────

    public record LogPayload(String playerName, List<LogPayload.LogEntry> entries) implements class_8710 {
        public static final class_8710.class_9154<LogPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "logs"));
        public static final class_9139<class_2540, LogPayload> CODEC = new class_9139<>() {
            @Override public LogPayload decode(class_2540 b) {
                String name = b.method_19772();
                int n = b.method_10816();
                // Same pattern as InventoryPayload: the name, then the count, then a list whose
                // first allocation is clamped by initialCapacity.
                List<LogEntry> list = new ArrayList<>(initialCapacity(n, b));
                for (int i = 0; i < n; i++)
                    list.add(new LogEntry(b.method_19772(), b.method_19772(), b.method_19772()));
                return new LogPayload(name, list);
            }
            @Override public void encode(class_2540 b, LogPayload v) {
                b.method_10814(v.playerName());
                b.method_10804(v.entries().size());
                // Each entry writes date, type and details in that order, matching LogEntry's
                // components and the three reads in decode.
                for (LogEntry e : v.entries()) { b.method_10814(e.date()); b.method_10814(e.type()); b.method_10814(e.details()); }
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
        public record LogEntry(String date, String type, String details) {}
    }

    // ── Inventaire possédé → piles complètes transmises en NBT ────────────────

    public record SlotEntry(int slot, class_1799 stack) {}

    /**
     * Uses the top-level SlotEntry, which pairs a slot index with a whole class_1799 stack. Each
     * stack travels as NBT rather than as an item id and a count.
     */
    public record PossessInventoryPayload(List<SlotEntry> slots) implements class_8710 {
        public static final class_8710.class_9154<PossessInventoryPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "possess_inv"));
        public static final class_9139<class_2540, PossessInventoryPayload> CODEC = new class_9139<>() {
            @Override public PossessInventoryPayload decode(class_2540 b) {
                // Reads the count, then one slot index and one NBT value per entry. This list is
                // created without a preset capacity.
                int n = b.method_10816(); List<SlotEntry> list = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    int slot = b.method_10816();
                    // A null value here is the marker that encode writes when it could not
                    // serialize a stack.
                    class_2487 nbt = b.method_10798();
                    // Every slot starts with class_1799.field_8037. That value stays when the NBT
                    // is null, when method_57360 yields an empty Optional, or when parsing throws,
                    // so one stack that fails to parse does not abort the rest of the decode.
                    class_1799 stack = class_1799.field_8037;
                    if (nbt != null) {
                        try {
                            // A fresh lookup over class_7923.field_41178 is built for each slot
                            // that has NBT, and method_57360 takes it together with the NBT.
                            class_7225.class_7874 lookup = class_7225.class_7874.method_46761(Stream.of(class_7923.field_41178.method_46771()));
                            stack = class_1799.method_57360(lookup, nbt).orElse(class_1799.field_8037);
                        } catch (Exception e) {}
                    }
                    // The slot index is kept even when the stack fell back, so the list holds one
                    // entry per announced slot.
                    list.add(new SlotEntry(slot, stack));
                }
                return new PossessInventoryPayload(list);
            }
            @Override public void encode(class_2540 b, PossessInventoryPayload v) {
                b.method_10804(v.slots().size());
                for (SlotEntry s : v.slots()) {
                    // The slot index is written before the try block, so it goes out even if
                    // serializing the stack fails.
                    b.method_10804(s.slot());
                    try {
                        // Builds the same kind of lookup that decode uses. method_57376 then
                        // writes the stack into a new class_2487 with it.
                        class_7225.class_7874 lookup = class_7225.class_7874.method_46761(Stream.of(class_7923.field_41178.method_46771()));
                        b.method_10794(s.stack().method_57376(lookup, new class_2487()));
                    } catch (Exception e){
                        // On any exception, the slot still gets an NBT field, written as null.
                        // This keeps the reader aligned: it reads a slot and then an NBT value for
                        // every entry, and maps null back to field_8037.
                        b.method_10794(null);
                    }
                }
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Dashboard général ─────────────────────────────────────────────────────

    public record DashboardPayload(
        int playersOnline, int maxPlayers,
        int staffOnline, int totalPlayers,
        long totalPlaytimeMs,
        List<DashboardPayload.LeaderEntry> leaderboard
    ) implements class_8710 {
        public record LeaderEntry(String name, long playtimeMs) {}
        public static final class_8710.class_9154<DashboardPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "dashboard"));
        public static final class_9139<class_2540, DashboardPayload> CODEC = new class_9139<>() {
            @Override public DashboardPayload decode(class_2540 b) {
                // Reads four ints, then the total playtime as a long with readLong, then the
                // leaderboard count. This mirrors encode, where method_52974 writes that long.
                int po = b.method_10816(), mp = b.method_10816(), so = b.method_10816(), tp = b.method_10816();
                long tpt = b.readLong();
                int n = b.method_10816(); List<LeaderEntry> l = new ArrayList<>(initialCapacity(n, b));
                // Each leader is a name followed by a long, read in that order through argument
                // evaluation.
                for (int i = 0; i < n; i++) l.add(new LeaderEntry(b.method_19772(), b.readLong()));
                return new DashboardPayload(po, mp, so, tp, tpt, l);
            }
            @Override public void encode(class_2540 b, DashboardPayload v) {
                b.method_10804(v.playersOnline()); b.method_10804(v.maxPlayers());
                b.method_10804(v.staffOnline()); b.method_10804(v.totalPlayers());
                // The total playtime is written before the leaderboard list, matching its position
                // in decode.
                b.method_52974(v.totalPlaytimeMs());
                b.method_10804(v.leaderboard().size());
                for (LeaderEntry e : v.leaderboard()) { b.method_10814(e.name()); b.method_52974(e.playtimeMs()); }
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // TabPayload — joueurs avec leur rang, en ligne
    public record TabPayload(List<TabPayload.TabEntry> entries, long serverUptimeMs, float tps) implements class_8710 {
        public record TabEntry(String name, String rank, long sessionMs) {}
        public static final class_8710.class_9154<TabPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "tab"));
        public static final class_9139<class_2540, TabPayload> CODEC = new class_9139<>() {
            @Override public TabPayload decode(class_2540 b) {
                int n = b.method_10816(); List<TabEntry> l = new ArrayList<>(initialCapacity(n, b));
                for (int i = 0; i < n; i++) l.add(new TabEntry(b.method_19772(), b.method_19772(), b.readLong()));
                // Uptime and tps come after the whole entry list on the wire, so they are read
                // only once the loop has consumed every entry. Left-to-right evaluation reads the
                // long before the float.
                return new TabPayload(l, b.readLong(), b.readFloat());
            }
            @Override public void encode(class_2540 b, TabPayload v) {
                b.method_10804(v.entries().size());
                for (TabEntry e : v.entries()) { b.method_10814(e.name()); b.method_10814(e.rank()); b.method_52974(e.sessionMs()); }
                // method_52941 writes the float that decode reads with readFloat; both values
                // trail the list.
                b.method_52974(v.serverUptimeMs()); b.method_52941(v.tps());
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Rang du joueur courant ────────────────────────────────────────────────

    public record MyRankPayload(String rank) implements class_8710 {
        public static final class_8710.class_9154<MyRankPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "myrank"));
        public static final class_9139<class_2540, MyRankPayload> CODEC = new class_9139<>() {
            @Override public MyRankPayload decode(class_2540 b) { return new MyRankPayload(b.method_19772()); }
            @Override public void encode(class_2540 b, MyRankPayload v) { b.method_10814(v.rank()); }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Tous les joueurs + statuts ────────────────────────────────────────────

    public record AllPlayersPayload(List<AllPlayersPayload.PlayerEntry> players) implements class_8710 {
        /**
         * Seven fields per player. The wire order follows this component order exactly.
         */
        public record PlayerEntry(String name, boolean online, boolean banned, int warnCount,
                                  String bannedBy, String banReason, boolean afk) {}
        public static final class_8710.class_9154<AllPlayersPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "allplayers"));
        public static final class_9139<class_2540, AllPlayersPayload> CODEC = new class_9139<>() {
            @Override public AllPlayersPayload decode(class_2540 b) {
                int n = b.method_10816(); List<PlayerEntry> l = new ArrayList<>(initialCapacity(n, b));
                // Reads name, online, banned, warnCount, bannedBy, banReason, afk. afk is last on
                // the wire, after the two ban strings, not grouped with the other booleans.
                for (int i = 0; i < n; i++)
                    l.add(new PlayerEntry(b.method_19772(), b.readBoolean(), b.readBoolean(),
                        b.method_10816(), b.method_19772(), b.method_19772(), b.readBoolean()));
                return new AllPlayersPayload(l);
            }
            @Override public void encode(class_2540 b, AllPlayersPayload v) {
                b.method_10804(v.players().size());
                for (PlayerEntry e : v.players()) {
                    b.method_10814(e.name()); b.method_52964(e.online()); b.method_52964(e.banned());
                    b.method_10804(e.warnCount()); b.method_10814(e.bannedBy()); b.method_10814(e.banReason());
                    b.method_52964(e.afk());
                }
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Résumé des avertissements ─────────────────────────────────────────────

    public record WarnSummaryPayload(List<WarnSummaryPayload.PlayerWarnEntry> players) implements class_8710 {
        /**
         * One player with their own list of warnings. The wire nests a warning count inside each
         * player.
         */
        public record PlayerWarnEntry(String name, List<WarnEntry> warns) {}
        public record WarnEntry(String date, String by, String reason) {}
        public static final class_8710.class_9154<WarnSummaryPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "warnsummary"));
        public static final class_9139<class_2540, WarnSummaryPayload> CODEC = new class_9139<>() {
            @Override public WarnSummaryPayload decode(class_2540 b) {
                int n = b.method_10816(); List<PlayerWarnEntry> l = new ArrayList<>(initialCapacity(n, b));
                for (int i = 0; i < n; i++) {
                    // Each player carries a separate warning count. The inner list's first size is
                    // clamped against the bytes left at this point, not against the whole buffer.
                    // For example, 500 announced warnings with 90 bytes left start at capacity 90.
                    String name = b.method_19772(); int wn = b.method_10816(); List<WarnEntry> warns = new ArrayList<>(initialCapacity(wn, b));
                    for (int j = 0; j < wn; j++) warns.add(new WarnEntry(b.method_19772(), b.method_19772(), b.method_19772()));
                    l.add(new PlayerWarnEntry(name, warns));
                }
                return new WarnSummaryPayload(l);
            }
            @Override public void encode(class_2540 b, WarnSummaryPayload v) {
                b.method_10804(v.players().size());
                for (PlayerWarnEntry p : v.players()) {
                    // Writes the name, then the inner size, then each warning's date, by and
                    // reason. Each player is finished completely before the next begins, as decode
                    // expects.
                    b.method_10814(p.name()); b.method_10804(p.warns().size());
                    for (WarnEntry w : p.warns()) { b.method_10814(w.date()); b.method_10814(w.by()); b.method_10814(w.reason()); }
                }
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * A list of name and rank pairs, both sent as strings.
     */
    public record RanksPayload(List<RanksPayload.RankEntry> entries) implements class_8710 {
        public record RankEntry(String name, String rank) {}
        public static final class_8710.class_9154<RanksPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "ranks"));
        public static final class_9139<class_2540, RanksPayload> CODEC = new class_9139<>() {
            @Override public RanksPayload decode(class_2540 b) {
                int n = b.method_10816(); List<RankEntry> l = new ArrayList<>(initialCapacity(n, b));
                // Reads the name first, then the rank, in the same order encode writes them.
                for (int i = 0; i < n; i++) l.add(new RankEntry(b.method_19772(), b.method_19772()));
                return new RanksPayload(l);
            }
            @Override public void encode(class_2540 b, RanksPayload v) {
                b.method_10804(v.entries().size());
                for (RankEntry e : v.entries()) { b.method_10814(e.name()); b.method_10814(e.rank()); }
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ── Patchnote list/read status ────────────────────────────────────────────

    public record PatchnoteEntry(String id, String content, String author, String version, String date) {}

    /**
     * Unlike PatchnotePayload, each entry also carries an id, which is written first.
     */
    public record PatchnoteListPayload(List<PatchnoteEntry> entries) implements class_8710 {
        public static final class_8710.class_9154<PatchnoteListPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "patchnote_list"));
        public static final class_9139<class_2540, PatchnoteListPayload> CODEC = new class_9139<>() {
            @Override public PatchnoteListPayload decode(class_2540 b) {
                // This list is created without a preset capacity, unlike most list decoders here.
                int n = b.method_10816(); List<PatchnoteEntry> list = new ArrayList<>();
                for (int i = 0; i < n; i++)
                    list.add(new PatchnoteEntry(b.method_19772(), b.method_19772(), b.method_19772(), b.method_19772(), b.method_19772()));
                return new PatchnoteListPayload(list);
            }
            @Override public void encode(class_2540 b, PatchnoteListPayload v) {
                b.method_10804(v.entries().size());
                for (PatchnoteEntry e : v.entries()) {
                    b.method_10814(e.id()); b.method_10814(e.content()); b.method_10814(e.author());
                    b.method_10814(e.version()); b.method_10814(e.date());
                }
            }
        };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Carries a single string field, written and read with the same method_10814 and method_19772
     * pair as HelloPayload.
     */
    public record MarkPatchnoteReadPayload(String patchnoteId) implements class_8710 {
        public static final class_8710.class_9154<MarkPatchnoteReadPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("menu", "patchnote_read"));
        public static final class_9139<class_2540, MarkPatchnoteReadPayload> CODEC = new class_9139<>() {
            @Override public MarkPatchnoteReadPayload decode(class_2540 b) { return new MarkPatchnoteReadPayload(b.method_19772()); }
            @Override public void encode(class_2540 b, MarkPatchnoteReadPayload v) { b.method_10814(v.patchnoteId()); }
        };
        /**
         * Returns ID, the last identifier declared in this class, with path "patchnote_read".
         */
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
}

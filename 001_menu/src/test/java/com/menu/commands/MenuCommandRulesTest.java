/*
 * Checks MenuCommand's permission rules and its duration parser. The private static canUse and
 * canUseOn are called through reflection, with a source built either for the console or for a
 * named player. Each test first joins players through the shared host with an op level and,
 * optionally, a Menu rank. Each assertion then pins one caller, command and target to an allowed
 * or refused result.
 */
package com.menu.commands;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.Menu;
import com.menu.rank.RankManager.Rank;
import host.Host;
import java.lang.reflect.Method;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** The rules the sanction jobs rest on: canUse, canUseOn, parseDur. */
class MenuCommandRulesTest {
    private final Host h = Boot.host();

    private class_2168 src(String name) {
        // A null name stands for the console: the server's own source from method_3739 is used,
        // and the tests expect it to pass every check they make.
        if (name == null) return h.server().method_3739();
        class_3222 p = h.player(name);
        // Feedback sent to this source is forwarded to the player through method_7353, which is
        // how the rank-refusal message later shows up in Boot.chat.
        return new class_2168(h.server(), p, 0, name, t -> p.method_7353(t, false));
    }

    private boolean can(String who, String cmd) throws Exception {
        // canUse is private, so it is found by its exact parameter types and opened with
        // setAccessible. A change to its signature makes this throw NoSuchMethodException. It is
        // static, so it is invoked with a null receiver.
        Method m = MenuCommand.class.getDeclaredMethod("canUse", class_2168.class, String.class);
        m.setAccessible(true);
        return (boolean) m.invoke(null, src(who), cmd);
    }

    private boolean canOn(String who, String cmd, String target) throws Exception {
        Method m = MenuCommand.class.getDeclaredMethod("canUseOn", class_2168.class, String.class, class_3222.class);
        m.setAccessible(true);
        return (boolean) m.invoke(null, src(who), cmd, h.player(target));
    }

    /**
     * The op level is passed in the host's join command. A non-null rank is then stored in the
     * RankManager, keyed by the live player's method_5845 value and name, so the player must have
     * joined first.
     */
    private void join(String name, int level, Rank rank) {
        h.run("join " + name + " " + level);
        if (rank != null) Menu.getRankManager().setRank(h.player(name).method_5845(), name, rank);
    }

    /**
     * Taken together, the assertions order the rights: op 4 reaches rankset, op 3 and ADMIN stop
     * below it, op 2 and MODO can jail or warn but not ban, and FONDATEUR reaches possess as op 4
     * does.
     */
    @Test
    void canUseFollowsOpLevelsRanksAndTheConsole() throws Exception {
        join("op4", 4, null);
        join("op3", 3, null);
        join("op2", 2, null);
        join("plain", 0, null);
        join("rmodo", 0, Rank.MODO);
        join("radmin", 0, Rank.ADMIN);
        join("rfond", 0, Rank.FONDATEUR);

        assertTrue(can(null, "possess"));
        assertTrue(can("op4", "rankset"));
        assertTrue(can("op3", "ban"));
        assertFalse(can("op3", "rankset"));
        assertFalse(can("op3", "possess"));
        assertTrue(can("rfond", "possess"));
        assertTrue(can("op2", "jail"));
        assertFalse(can("op2", "ban"));
        assertTrue(can("plain", "myrank"));
        assertFalse(can("plain", "kick"));
        assertTrue(can("rmodo", "warn"));
        assertFalse(can("rmodo", "ban"));
        assertTrue(can("radmin", "freeze"));
        assertFalse(can("radmin", "rankset"));
    }

    /**
     * The acting side must outrank the target. A refused call reports the reason to the caller,
     * and a caller with no right to the command is refused before ranks are compared.
     */
    @Test
    void canUseOnNeedsAStrictlyHigherRank() throws Exception {
        join("boss", 4, null);
        join("adm", 3, null);
        join("mod2", 2, null);
        join("modr", 0, Rank.MODO);
        join("pleb", 0, null);

        assertTrue(canOn(null, "kick", "boss"));
        assertTrue(canOn("boss", "ban", "adm"));
        assertFalse(canOn("adm", "ban", "boss"));
        assertTrue(Boot.chat(h.player("adm")).stream().anyMatch(l -> l.contains("rang supérieur ou égal")));
        // mod2 (op 2) and modr (MODO rank) count as the same level, so neither may act on the
        // other.
        assertFalse(canOn("mod2", "kick", "modr"), "same level, from op and from rank");
        assertTrue(canOn("modr", "kick", "pleb"));
        assertFalse(canOn("mod2", "ban", "pleb"), "no right to the command at all");
    }

    /**
     * A number followed by one unit letter s, m, h or d, in either case, gives milliseconds, for
     * example 2H = 2 × 3,600,000 = 7,200,000. The words inf and perm, an empty string, an unknown
     * unit such as w, or a non-numeric count all give -1, the permanent value.
     */
    @Test
    void parseDurReadsUnitsAndFallsBackToPermanent() {
        assertEquals(30_000L, MenuCommand.parseDur("30s"));
        assertEquals(300_000L, MenuCommand.parseDur("5m"));
        assertEquals(7_200_000L, MenuCommand.parseDur("2H"));
        assertEquals(86_400_000L, MenuCommand.parseDur("1d"));
        assertEquals(-1L, MenuCommand.parseDur("inf"));
        assertEquals(-1L, MenuCommand.parseDur("perm"));
        assertEquals(-1L, MenuCommand.parseDur(""));
        assertEquals(-1L, MenuCommand.parseDur("10w"));
        assertEquals(-1L, MenuCommand.parseDur("xh"));
    }
}

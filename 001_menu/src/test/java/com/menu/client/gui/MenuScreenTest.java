package com.menu.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.network.MenuNetwork;
import com.menu.patchnote.PatchnoteManager;
import host.Host;
import java.io.File;
import javax.imageio.ImageIO;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_342;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 34: the F8 menu through the local client (GUI 854x480: nav row i at y 93+30i). */
class MenuScreenTest {
    private final Host h = Boot.host();

    private void run(String... lines) { for (String l : lines) h.run(l); }

    private void joinClient(String name, int level) { run("client join " + name + " " + level, "tick", "sleep 3500", "tick 2"); }

    @AfterEach
    void leave() { try { h.run("client leave"); } catch (IllegalArgumentException ignored) {} }

    private MenuScreen menu() { return assertInstanceOf(MenuScreen.class, h.client().field_1755); }

    /** F8 shows the dashboard the server sent; a command, a player and Exécuter run it; inv and logs open their screens, and back returns to the page. */
    @Test
    void operatorMenuDashboardExecuteInvLogs() throws Exception {
        run("join bob6 0", "join cal6 0");
        joinClient("op6", 4);
        run("key F8", "tick 3", "png dashboard.png");
        assertEquals(0, Boot.field(menu(), "navPage"));
        // The side bar keeps its colour: the base render's background is not drawn over the menu
        assertEquals(0xFF0D1117, ImageIO.read(new File("dashboard.png")).getRGB(2 * 117, 2 * 445));
        var sent = Boot.last(h.player("op6"), MenuNetwork.DashboardPayload.class);
        assertEquals(3, sent.playersOnline());
        assertEquals(sent, Boot.field(menu(), "dashData"));

        // Commandes, Kick (row 1 under "Sanctions"), bob6 (first in the player column), a frame, Exécuter
        run("click 100 123", "click 300 189", "click 515 164", "png commands.png", "click 690 442");
        assertNull(h.player("bob6"));

        run("client cmd menu inv cal6", "tick");
        InventoryScreen inv = assertInstanceOf(InventoryScreen.class, h.client().field_1755);
        assertEquals("cal6", Boot.field(inv, "playerName"));
        run("key ESCAPE", "tick 3");
        assertEquals(1, Boot.field(menu(), "navPage"), "back on the page it came from");

        run("client cmd menu logs cal6", "tick", "png logs.png");
        LogsScreen logs = assertInstanceOf(LogsScreen.class, h.client().field_1755);
        assertEquals("cal6", Boot.field(logs, "playerName"));
        String entries = Boot.field(logs, "allEntries").toString();
        assertTrue(entries.contains("type=CONNEXION") && entries.contains("INVENTAIRE"), entries);
    }

    /** Job 34: F8 or a bare /menu opens the menu; a founder walks every page by the nav rail (each renders); a player row opens the profile; a rule button runs its command. */
    @Test
    void navWalksPagesAndRuleButtonRunsCommand() throws Exception {
        joinClient("op34", 4);
        run("key F8", "tick 3");
        for (int page = 0; page < 12; page++) {
            run("click 100 " + (93 + 30 * page), "tick", "png page" + page + ".png");
            assertEquals(page, Boot.field(menu(), "navPage"));
        }
        run("click 100 153", "tick", "click 300 190", "png profile.png");
        assertNotNull(Boot.field(menu(), "profilePlayer"));
        // A bare /menu reopens it: Monde, sub-page Règles, then keepInventory
        run("key ESCAPE", "client cmd menu", "tick 3", "click 100 333", "tick", "click 700 150", "click 300 200", "tick");
        assertTrue(Boot.chat(h.player("op34")).contains("[Règles] keepInventory → true"), Boot.chat(h.player("op34")).toString());
    }

    /** Job 34: the client follows /menu afkcustomize into menu:euphoria; right after F8 a click opens the AFK page, whose spawn button runs afksetspawn. */
    @Test
    void afkCustomizationPageSpawnButton() throws Exception {
        joinClient("fo18", 4);
        run("client cmd menu afkcustomize", "key F8", "tick 3", "click 100 303", "click 520 194", "tick");
        assertEquals(7, Boot.field(menu(), "navPage"));
        assertTrue(Boot.chat(h.player("fo18")).contains("Spawn AFK mis à jour sur votre position."), Boot.chat(h.player("fo18")).toString());
    }

    /** /menu patchnote open lands on the Patchnote page (10), for a player without a rank and for a staff rank. */
    @Test
    void patchnoteOpenShowsPatchnotePage() throws Exception {
        joinClient("pl9", 0);
        run("client cmd menu patchnote open", "tick 2", "png patchnote-none.png");
        assertEquals(10, Boot.field(menu(), "navPage"));
        run("key ESCAPE", "menu rankset pl9 MODO", "client cmd menu patchnote open", "tick 2", "png patchnote-modo.png");
        assertEquals("MODO", MenuScreen.MY_RANK);
        assertEquals(10, Boot.field(menu(), "navPage"));
    }

    // A click on what a page draws does what it shows (content x 247..802, rows of 25).

    /** The Spawn tab's "+" follows the list's scroll: one notch down, "+" on the Rayon row. */
    @Test
    void spawnPlusFollowsScroll() throws Exception {
        joinClient("op20a", 4);
        run("key F8", "tick 3", "click 100 333", "tick", "scroll 500 300 -1", "click 761 372", "tick");
        assertTrue(Boot.chat(h.player("op20a")).stream().anyMatch(l -> l.contains("overworld > radius")), Boot.chat(h.player("op20a")).toString());
    }

    /** Settings, scrolled to the end: a click just under the top of Save (staff: it sends the prefix) lands. */
    @Test
    void settingsSaveFollowsDrawnRows() throws Exception {
        joinClient("op20b", 4);
        run("key F8", "tick 3", "click 100 273", "scroll 500 300 -3", "click 314 386");
        assertTrue(Boot.chat(h.player("op20b")).contains("Préfixe défini : [Staff]"), Boot.chat(h.player("op20b")).toString());
    }

    /** Patchnote: Edit on the second note, below a note whose text wraps, edits that note. */
    @Test
    void patchnoteEditOnSecondNote() throws Exception {
        joinClient("op20c", 4);
        run("client cmd menu patchnote set 1.0 Ancienne", "client cmd menu patchnote set 1.1 " + "Une ligne assez longue pour passer a la ligne. ".repeat(2),
            "key F8", "tick 3", "click 100 393", "tick 2", "click 751 302");
        assertInstanceOf(PatchnoteEditorScreen.class, h.client().field_1755);
        assertEquals("Ancienne", MenuScreen.PATCHNOTE_CONTENT);
    }

    /** After the Settings and World pages, Warn and Kill on the Commands page are theirs, not the hidden fields'. */
    @Test
    void fieldsOfOtherPagesTakeNoClicks() throws Exception {
        joinClient("op20d", 4);
        run("key F8", "tick 3", "click 100 273", "click 100 333", "tick",
            "click 100 123", "click 344 264");
        assertEquals(3, Boot.field(menu(), "selectedCmdIdx"));
        run("click 344 446");
        assertEquals(8, Boot.field(menu(), "selectedCmdIdx"));
    }

    /** Commands, Time, "Custom...": the parameter field is drawn, takes 6000 and Exécuter runs it. */
    @Test
    void timeCustomTakesTypedValue() throws Exception {
        joinClient("op20e", 4);
        run("key F8", "tick 3", "click 100 123", "click 330 138", "type time",
            "click 344 189", "click 515 264", "click 700 236", "type 6000", "click 690 442");
        assertTrue(Boot.chat(h.player("op20e")).contains("Heure définie à 6000"), Boot.chat(h.player("op20e")).toString());
    }

    /** Statistics: a Nether bat counts under "Amb." (full bar at cap 1), the "Aqua." column a dash. */
    @Test
    void statisticsNetherAmbientUnderAmb() throws Exception {
        joinClient("op24a", 4);
        class_3218 nether = h.server().method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "the_nether")));
        nether.method_8649(new class_1299<>(class_1308::new, class_1311.field_6303, "bat").method_5883(nether));
        run("cmd op24a menu worldconfig set nether ambient 1", "tick 100", "key F8", "tick 3", "click 100 363", "tick", "png stats.png");
        var png = ImageIO.read(new File("stats.png"));
        int gap = png.getRGB(2 * 683, 2 * 242);
        assertEquals(gap, png.getRGB(2 * 650, 2 * 242));
        assertNotEquals(gap, png.getRGB(2 * 740, 2 * 242));
    }

    /** World, Spawn: after the Nether list scrolls, its first field is hidden under the tabs, and the Overworld tab takes the click. */
    @Test
    void spawnTabsSwitchAfterScroll() throws Exception {
        joinClient("op24b", 4);
        run("key F8", "tick 3", "click 100 333", "tick", "click 455 190", "scroll 500 300 -1", "click 360 201");
        assertEquals(0, Boot.field(menu(), "worldDimTab"));
    }

    /** Players page: a warned player's profile shows the warn list it asks for; "TP ici" brings the player here; the Warnings page dates the last warn dd/MM. */
    @Test
    void profileFromPlayersPageAsksForWarnsAndTpHere() throws Exception {
        run("join bob24 0", "menu warn bob24 spam");
        joinClient("op24c", 4);
        run("key F8", "tick 3", "click 100 153", "tick", "click 500 139", "type bob24", "click 300 190", "tick", "png profile-warns.png");
        assertEquals("bob24", Boot.field(menu(), "profilePlayer"));
        assertEquals(1, ((java.util.List<?>) Boot.field(menu(), "warnData")).size());
        run("click 288 302", "click 690 442", "click 100 183", "tick");
        assertTrue(Boot.chat(h.player("op24c")).contains("bob24 téléporté ici."), Boot.chat(h.player("op24c")).toString());
        String day = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd/MM"));
        assertTrue(h.client().renderFrame(null).texts.contains("§8" + day));
        run("leave bob24");
    }

    /** Ranks page: Save keeps the page when the server answers myrank. */
    @Test
    void rankSaveKeepsRanksPage() throws Exception {
        joinClient("op25", 4);
        run("key F8", "tick 3", "click 100 213", "tick", "click 284 215", "click 461 254", "click 750 443", "tick 3");
        assertEquals(4, Boot.field(menu(), "navPage"));
    }

    /** A page takes clicks only inside its clipped area: a scrolled-off Settings row, the prefix field below the clip, a Spawn "+" below its band, a scrolled-off patchnote's Del, the parameter field past the menu's edge. */
    @Test
    void clicksOutsideTheClippedAreasTakeNothing() throws Exception {
        joinClient("op26", 4);
        for (int i = 1; i <= 10; i++) run("client cmd menu patchnote set 2." + i + " Note " + i);
        int notes = PatchnoteManager.getAll().size();
        run("key F8", "tick 3", "click 100 273", "click 300 445", "type Boss", "scroll 500 300 -10", "click 600 120");
        assertEquals("fr", MenuScreen.LANG);
        assertEquals("", ((class_342) Boot.field(menu(), "settingsPrefixField")).method_1882());
        run("click 100 333", "tick", "click 761 403", "tick");
        assertFalse(Boot.chat(h.player("op26")).stream().anyMatch(l -> l.contains("overworld > radius")));
        run("click 100 393", "tick 2", "scroll 500 300 -3", "click 776 105", "tick");
        assertEquals(notes, PatchnoteManager.getAll().size());
        run("click 100 123", "click 300 189", "click 830 235", "type x");
        assertEquals("", ((class_342) Boot.field(menu(), "paramField")).method_1882());
    }

    /** Patchnote, founder: fifteen notes scrolled to the end under the compose button, the scrollbar's thumb stops at the list's bottom edge (x 800, clip bottom y 443). */
    @Test
    void patchnoteScrollReachesBottomUnderComposeButton() throws Exception {
        joinClient("op6b", 4);
        for (int i = 1; i <= 15; i++) run("client cmd menu patchnote set 3." + i + " Note " + i);
        run("key F8", "tick 3", "click 100 393", "tick 2", "scroll 500 300 -100");
        h.client().renderFrame(null);
        var img = h.client().renderFrame(null).image();
        assertEquals(0xFF58A6FF, img.getRGB(2 * 800, 2 * 442));
        assertNotEquals(0xFF58A6FF, img.getRGB(2 * 800, 2 * 446));
    }

    /** Commands, AFK: back from AFK, the cooldown keeps Exécuter off even with a player selected. */
    @Test
    void afkCooldownHoldsWithPlayerSelected() throws Exception {
        joinClient("op21", 4);
        run("key F8", "tick 3", "click 100 123", "click 330 138", "type afk", "click 344 189", "click 690 442", "tick 3",
            "click 690 442", "tick 3", "click 515 164", "click 690 442", "tick 3");
        assertEquals(1, Boot.chat(h.player("op21")).stream().filter("[AFK] op21 est AFK."::equals).count());
    }
}

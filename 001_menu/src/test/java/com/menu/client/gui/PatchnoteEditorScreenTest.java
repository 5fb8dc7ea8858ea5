package com.menu.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.patchnote.PatchnoteManager;
import host.Host;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 39: a founder writes, formats and submits a patchnote from the editor, then edits it (SubmitPatchnotePayload). */
class PatchnoteEditorScreenTest {
    private final Host h = Boot.host();

    private void run(String... lines) { for (String l : lines) h.run(l); }

    @AfterEach
    void leave() { h.run("client leave"); }

    @Test
    void writeFormatSubmitEdit() {
        run("client join pn39 4", "tick", "sleep 3500", "tick 2", "key F8", "tick 2",
                // Patchnote (nav row 10), then "Rédiger un patchnote" (630..790 x 136..165)
                "click 100 393", "tick", "click 700 145");
        assertInstanceOf(PatchnoteEditorScreen.class, h.client().field_1755);
        // Editor on 854x480: version field 24..132 x 53..67, B button 26..52 x 84..96, text area from y 98, send 668..828 x 432..448
        run("click 60 60", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type 2.0",
                "click 400 150", "click 35 90", "type Hello World", "key ENTER", "type Line2", "png editor.png",
                "click 740 440", "tick 2");
        var pn = PatchnoteManager.getLatest();
        assertEquals("§lHello World\nLine2", pn.content());
        assertEquals("2.0", pn.version());
        assertEquals("pn39", pn.author());
        assertEquals(10, navPage());

        // Edit on the first block (740..762 x 187..197): the text comes back, one more character, sent again
        run("click 750 192", "type !", "click 740 440", "tick 2");
        assertEquals(1, PatchnoteManager.getAll().size());
        assertEquals("§lHello World\nLine2!", PatchnoteManager.getLatest().content());
    }

    /** Once the text has scrolled, a selection dragged over a shown line is highlighted on that line. */
    @Test
    void selectionHighlightFollowsScroll() {
        run("client join pn39b 4", "tick", "sleep 3500", "tick 2", "key F8", "tick 2", "click 100 393", "tick", "click 700 145", "click 400 150");
        for (int i = 0; i < 40; i++) run("type L" + i + "-abcdef", "key ENTER");
        var before = h.client().renderFrame(null).image();
        run("drag 44 165 110 165");
        var after = h.client().renderFrame(null).image();
        int changed = 0;
        for (int x = 2 * 46; x < 2 * 100; x++) if (before.getRGB(x, 2 * 165) != after.getRGB(x, 2 * 165)) changed++;
        assertTrue(changed > 0, "no highlight on the dragged line");
    }

    /** Shift+End at a line end anchors no selection: two typed characters stay, Backspace then draws. */
    @Test
    void shiftEndAtLineEndSelectsNothing() throws Exception {
        run("client join pn39c 4", "tick", "sleep 3500", "tick 2", "key F8", "tick 2", "click 100 393", "tick", "click 700 145", "click 400 400", "key END");
        h.client().keyPress(GLFW.GLFW_KEY_END, GLFW.GLFW_MOD_SHIFT);
        run("type xy");
        assertTrue(Boot.field(h.client().field_1755, "content").toString().endsWith("xy"));
        h.client().keyPress(GLFW.GLFW_KEY_END, GLFW.GLFW_MOD_SHIFT);
        run("key BACKSPACE");
        h.client().renderFrame(null);
        assertTrue(Boot.field(h.client().field_1755, "content").toString().endsWith("x"));
    }

    private int navPage() {
        try {
            var f = MenuScreen.class.getDeclaredField("navPage");
            f.setAccessible(true);
            return f.getInt(h.client().field_1755);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

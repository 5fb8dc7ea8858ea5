/*
 * Tests PatchnoteManager on JSON files written straight into the patchnotes folder. It covers
 * ordering by the date in the id, read marks kept in patchnote_reads.json, publishing, and
 * deleting down to nothing. Each init rereads the disk, so every step builds on the one before.
 */
package com.menu.patchnote;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.MenuPaths;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class PatchnoteManagerTest {
    @Test
    void orderReadMarksAndDelete() throws Exception {
        Boot.host();
        Path dir = MenuPaths.ROOT.resolve("patchnotes");
        // Ids are day-month-year, so this 2024 id sorts after the 2025 one by name but is older by
        // date.
        Files.writeString(dir.resolve("patchnote_31-01-2024_10-00.json"), "{\"id\":\"31-01-2024_10-00\",\"content\":\"old\"}");
        Files.writeString(dir.resolve("patchnote_01-02-2025_09-00.json"), "{\"id\":\"01-02-2025_09-00\",\"content\":\"new\",\"version\":\"2\"}");
        PatchnoteManager.init();
        assertEquals("new", PatchnoteManager.getLatest().content(), "newest by date, not by file name");
        // The older file has no author field, which reads back as an empty string.
        assertEquals("", PatchnoteManager.getAll().get(1).author());

        UUID u = UUID.randomUUID();
        assertFalse(PatchnoteManager.hasReadLatest(u));
        PatchnoteManager.markRead(u, "01-02-2025_09-00");
        PatchnoteManager.init();
        assertTrue(PatchnoteManager.hasReadLatest(u), "read marks survive a reload");

        PatchnoteManager.publish("fresh", "me", "3");
        assertEquals("fresh", PatchnoteManager.getContent());
        // The user's mark points at the older id, so the new latest is unread.
        assertFalse(PatchnoteManager.hasReadLatest(u));

        assertTrue(PatchnoteManager.delete(PatchnoteManager.getLatest().id()));
        assertTrue(PatchnoteManager.delete("01-02-2025_09-00"));
        assertFalse(Files.exists(dir.resolve("patchnote_01-02-2025_09-00.json")));
        assertEquals("old", PatchnoteManager.getContent());
        PatchnoteManager.markRead(u, "31-01-2024_10-00");
        // The next write of the reads file no longer holds the deleted id.
        assertFalse(Files.readString(MenuPaths.ROOT.resolve("patchnote_reads.json")).contains("01-02-2025_09-00"));
        assertTrue(PatchnoteManager.delete("31-01-2024_10-00"));
        assertNull(PatchnoteManager.getLatest());
        assertTrue(PatchnoteManager.hasReadLatest(u), "no patchnote: nothing to read");
    }
}

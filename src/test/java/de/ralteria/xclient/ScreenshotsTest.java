/*
 * Checks the menu's screenshots tab against files in the game's screenshots folder. Entries are
 * listed newest first, and clicks open a file or the folder, each logged as an [open] line. A
 * further click deletes a file, and the list is updated.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The screenshots tab of the menu. */
class ScreenshotsTest {
    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    static List<String> listed() {
        // Keeps only text lines of the form 'x y name.png' or 'x y name.txt' and returns the name,
        // the third field.
        return TestGame.run("frame", "texts").lines().filter(l -> l.matches("\\d+ \\d+ \\S+\\.(png|txt)")).map(l -> l.split(" ")[2]).toList();
    }

    @Test
    void listsNewestFirstOpensFileAndFolderAndDeletes() throws Exception {
        Path dir = Files.createDirectories(TestGame.game("screenshots")).toAbsolutePath();
        for (int i = 1; i <= 3; i++) {
            // Modification times of 1, 2 and 3 seconds fix the order, so shot3 is newest.
            Files.setLastModifiedTime(Files.write(dir.resolve("shot" + i + ".png"), new byte[0]), FileTime.fromMillis(i * 1000L));
        }
        // The text file lies in the folder but must not appear, since the expected list holds only
        // the three PNGs.
        Files.writeString(dir.resolve("notes.txt"), "");
        TestGame.run("key 344", "click 100 175");
        // The list fills in the background, so ticks run until it appears, for at most 100 tries
        // at 50 ms.
        for (int i = 0; i < 100 && listed().isEmpty(); i++) {
            TestGame.run("tick");
            Thread.sleep(50);
        }
        assertEquals(List.of("shot3.png", "shot2.png", "shot1.png"), listed());
        assertEquals("[open] " + dir.resolve("shot3.png") + "\n[open] " + dir + "\n", TestGame.run("click 630 141", "click 300 95"));
        TestGame.run("click 705 183");
        assertFalse(Files.exists(dir.resolve("shot2.png")));
        assertEquals(List.of("shot3.png", "shot1.png"), listed());
    }
}

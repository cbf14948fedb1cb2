/*
 * Checks the themed multiplayer screen: its tabs, selection and the buttons that follow it,
 * double-click joining, favourites and the star that toggles them, and the colours in a
 * screenshot. Setup writes favourites with odd spacing, case and port, and adds three saved
 * servers. It then waits until PublicServerIndex reports its list loaded without pings. The tests
 * share this screen state and the favourites file, so each one reopens the multiplayer screen
 * first.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.net.PublicServerIndex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4286;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Multiplayer tabs and favourites, the favourite star, the theme. */
class MultiplayerTest {
    static class_310 client;
    /**
     * The favourites file is read back to see what the star saved.
     */
    static Path favourites;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
        TestGame.outside();
        favourites = TestGame.game("config/xclient-favorites.json");
        // Spaces, upper case and a default port make the merge normalise these entries before they
        // can match saved or listed servers.
        Files.writeString(favourites, "[\" Own.Example:25565 \", \"PLAY.BlueCraft.example:25566\", \"play.amberrealm.example\"]");
        TestGame.run("server Own own.example", "server Blue play.bluecraft.example:25566", "server Other Other.Example:25565",
                "screen multiplayer");
        // Polls up to 200 times at 50 ms until the status ends with 'ohne Ping', the text shown
        // once the public list has loaded.
        for (int i = 0; i < 200 && !PublicServerIndex.status().endsWith("ohne Ping"); i++) Thread.sleep(50);
    }

    static String texts() {
        return TestGame.run("frame", "texts");
    }

    @Test
    void tabsKeepTheirStateSearchNarrowsButtonsFollowSelectionAndDoubleClickJoins() {
        TestGame.run("disconnect", "screen multiplayer", "click 329 44", "click 100 73");
        String w = TestGame.run("widgets");
        assertTrue(w.contains(" Eigene\n") && w.contains(" Liste\n") && w.contains(" Favoriten\n") && w.contains(" Suchen\n"));
        // The list tab is still selected after the screen is reopened, and with nothing selected,
        // Join and Edit are inactive.
        TestGame.run("click 427 44", "screen multiplayer", "tick");
        w = TestGame.run("widgets");
        assertTrue(w.contains("visible Serverliste") && w.contains("inactive visible Join Server") && w.contains("inactive visible Edit"));
        TestGame.run("click 630 44", "type blue");
        String t = texts();
        // The search narrows by name, so both Blue entries stay and the Amber one is gone.
        assertTrue(t.contains("14 68 Blue Craft\n") && t.contains("14 104 Blue Realm\n") && !t.contains("Amber"));
        TestGame.run("click 100 73", "tick");
        w = TestGame.run("widgets");
        // A listed entry enables Join but not Edit or Delete, which only saved entries offer.
        assertTrue(w.contains(" active visible Join Server") && w.contains("inactive visible Edit") && w.contains("inactive visible Delete"));
        // A double click on the second row joins that server, which client.method_1558() then
        // reports.
        TestGame.run("dclick 100 109");
        assertEquals("play.bluerealm.example", client.method_1558().field_3761);
        // A double click at this point selects nothing, so Join stays inactive and no server is
        // set.
        TestGame.run("disconnect", "screen multiplayer", "click 427 44", "dclick 100 412", "tick");
        assertTrue(TestGame.run("widgets").contains("inactive visible Join Server"));
        assertNull(client.method_1558());
    }

    @Test
    void favouritesMergeOwnAndListedOnceByNormalisedKeyAndSearchNarrowsThem() {
        TestGame.run("screen multiplayer", "click 525 44");
        String t = texts();
        // own, own and listed (the own entry wins), listed only
        assertTrue(t.contains("14 68 Own\n") && t.contains("14 104 Blue\n") && t.contains("14 140 Amber Realm\n"));
        // No fourth row and no listed duplicate: the listed entry whose key matches a saved server
        // appears once, under the saved name.
        assertFalse(t.contains("14 176 ") || t.contains("Blue Craft"));
        TestGame.run("click 630 44", "type REALM");
        t = texts();
        // The search ignores case, and the own entry disappears because it does not match.
        assertTrue(t.contains("14 68 Amber Realm\n") && !t.contains("Own\n"));
    }

    @Test
    void starOnSavedEntryTogglesAndIsSavedWhileOtherClicksSelect() throws Exception {
        // Clicking the star of a saved entry adds it to the favourites. 'Other.Example:25565' is
        // stored lower case without the default port.
        TestGame.run("screen multiplayer", "click 329 44", "click 818 145");
        assertTrue(texts().contains("814 141 ★"));
        assertTrue(Files.readString(favourites).contains("\"other.example\""));
        // A click elsewhere on a row selects it instead of toggling, which enables Edit.
        TestGame.run("click 100 73");
        assertTrue(TestGame.run("widgets").contains(" active visible Edit"));
        assertTrue(texts().contains("814 69 ★"));
        TestGame.run("click 818 145");
        assertFalse(Files.readString(favourites).contains("other.example"));
    }

    @Test
    void buttonsCardsAndWashAreThemedButCheckboxesStayVanilla() throws Exception {
        File png = TestGame.game("mp.png").toFile();
        // 'shot' writes the rendered frame to the PNG, which is read back so exact ARGB values can
        // be compared.
        TestGame.run("disconnect", "screen multiplayer", "click 329 44", "click 100 73", "shot " + png);
        BufferedImage img = ImageIO.read(png);
        assertEquals(0xFF4C1D95, img.getRGB(380, 446)); // themed button
        assertEquals(0xFFFFD600, img.getRGB(3, 75)); // selected card's gold edge, no vanilla selection box
        assertEquals(0xFF20273B, img.getRGB(427, 61)); // no vanilla separator
        assertEquals(0xFF1B1633, img.getRGB(5, 5)); // wash
        BufferedImage box = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
        // A class_4286 drawn alone into a 20 by 20 image keeps the unthemed grey at its centre.
        new class_4286(0, 0, 20, class_2561.method_43470(""), false).method_25394(new class_332(box, new ArrayList<>()), 50, 50, 0);
        assertEquals(0xFF6F6F6F, box.getRGB(10, 10));
    }
}

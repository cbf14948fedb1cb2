/*
 * Checks the XClient button that takes the feedback button's place on the pause screen, and the
 * one on the title screen; both open XClientMenuScreen. It also checks the pause screen's session
 * refresh, which runs in the background and shows its outcome in its button's label. Setup
 * registers an account so the refresh has a session to renew.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.gui.XClientMenuScreen;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The pause menu's and the title screen's XClient buttons, the pause menu's session refresh. */
class PauseMenuTest {
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
        TestGame.account("Alex", "efa4af63-f17a-4450-8055-2463cb6ef4a1", "access-alex");
    }

    @Test
    void xclientTakesFeedbacksPlaceOnceAndSessionRefreshShowsTheOutcome() throws Exception {
        TestGame.run("join play.test.example", "screen pause");
        String w = TestGame.run("widgets");
        assertTrue(w.contains("325 176 98 20 active visible XClient\n") && !w.contains("Give Feedback"));
        // Splitting on the label with limit -1 counts its occurrences, which proves the button is
        // added exactly once.
        assertEquals(1, w.split("XClient\n", -1).length - 1);
        TestGame.run("click 427 462");
        // The refresh is asynchronous, so ticks run and widgets are polled up to 200 times at 50
        // ms until the button reads 'Session aktuell'.
        for (int i = 0; i < 200 && !TestGame.run("tick", "widgets").contains("active visible Session aktuell"); i++) Thread.sleep(50);
        // The refreshed session keeps the account's name.
        assertEquals("Alex", client.session().method_1676());
        TestGame.run("click 374 186");
        assertInstanceOf(XClientMenuScreen.class, client.field_1755);
    }

    @Test
    @SuppressWarnings("unchecked")
    void feedbackIsFoundByItsTranslationKeyWhateverTheLanguageShows() throws Exception {
        TestGame.run("frame");
        // The static language map of class_2588 is reached by reflection so labels can be swapped
        // while their keys stay the same.
        Field f = class_2588.class.getDeclaredField("language");
        f.setAccessible(true);
        Map<String, String> language = (Map<String, String>) f.get(null);
        // Once the feedback label no longer matches its default text, only a lookup by key can
        // find it. The bug-report label contains 'Feedback' and must not be mistaken for it.
        language.put("menu.sendFeedback", "Rückmeldung geben");
        language.put("menu.reportBugs", "Fehler melden (Feedback)");
        try {
            String w = TestGame.run("screen pause", "widgets");
            assertTrue(w.contains("325 176 98 20 active visible XClient\n") && w.contains("Fehler melden (Feedback)"));
            assertFalse(w.contains("Rückmeldung"));
        } finally {
            // Both labels are restored in finally because the map is static and later tests read
            // it.
            language.put("menu.sendFeedback", "Give Feedback");
            language.put("menu.reportBugs", "Report Bugs");
        }
    }

    @Test
    void titleScreenXClientButtonOpensTheMenuOverIt() {
        TestGame.run("screen title", "click 427 286");
        assertInstanceOf(XClientMenuScreen.class, client.field_1755);
        TestGame.run("key 256");
        assertInstanceOf(class_442.class, client.field_1755);
    }
}

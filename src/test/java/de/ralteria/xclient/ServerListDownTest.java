/*
 * Boots without TestGame.outside(), so the public list cannot be reached and the list tab's status
 * line must say so.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The multiplayer tab "Liste" without a reachable public list says so. */
class ServerListDownTest {
    @Test
    void unreachableListSaysSo() throws Exception {
        TestGame.boot();
        TestGame.run("screen multiplayer");
        String shown = "";
        for (int i = 0; i < 250 && !shown.contains("Liste gerade nicht erreichbar"); i++) {
            Thread.sleep(20);
            // The tab is clicked again on every try, and the texts are polled up to 250 times at
            // 20 ms.
            shown = TestGame.run("click 427 44", "frame", "texts");
        }
        assertTrue(shown.contains("8 408 Liste gerade nicht erreichbar"), shown);
    }
}

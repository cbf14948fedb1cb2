/*
 * Grows the outside services' server list to 1000 entries and checks that loading stops after 20
 * pages of 40. It then checks the final count in PublicServerIndex's status.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;

import de.ralteria.xclient.net.PublicServerIndex;

import org.junit.jupiter.api.Test;

import standin.server.OutsideServices;

/** The public list is read up to meta.total_pages, but no further than 20 pages of 40. */
class ServerListCapTest {
    @Test
    void loadStopsAfterTwentyPages() throws Exception {
        OutsideServices services = TestGame.outside();
        // Starting from the list's current size, entries with distinct hosts are added until there
        // are 1000.
        for (int i = services.servers.size(); i < 1000; i++) {
            JsonObject server = new JsonObject();
            server.addProperty("host", "s" + i + ".cap.example");
            services.servers.add(server);
        }
        TestGame.boot();
        TestGame.run("screen multiplayer");
        // Polls up to 600 times at 20 ms until the status reports the load finished.
        for (int i = 0; i < 600 && !PublicServerIndex.status().endsWith("ohne Ping"); i++) {
            Thread.sleep(20);
        }
        // 800 served: one copy and one entry without address dropped, the featured server added.
        assertEquals("799 Server  ·  ohne Ping", PublicServerIndex.status());
    }
}

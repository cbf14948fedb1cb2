/*
 * Tests PublicServerIndex and the list tab against the outside services. The list loads page by
 * page while its status line counts up, search narrows it, and an address typed into the search is
 * looked up and shown. Direct calls to search and lookupAddress cover duplicate keys, entries
 * without a name or an address, and the status fallbacks. Setup records every status line seen
 * while loading so the first test can check them.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.net.PublicServerIndex;
import de.ralteria.xclient.net.PublicServerIndex.RemoteServer;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The multiplayer tab "Liste": the public list loads page by page, search narrows it, an address is looked up and added. */
class ServerListTest {
    /**
     * Every distinct status text seen during loading, kept in the order it first appeared.
     */
    static final Set<String> statuses = new LinkedHashSet<>();

    @BeforeAll
    static void boot() throws Exception {
        TestGame.outside();
        TestGame.boot();
        TestGame.run("screen multiplayer", "click 427 44");
        // Waits up to 300 times 20 ms until 86 servers are listed and loading has stopped, ticking
        // 12 at a time between frames.
        for (int i = 0; i < 300 && (PublicServerIndex.listed().size() < 86 || PublicServerIndex.loading()); i++) {
            Thread.sleep(20);
            // The six-character position prefix of each status line is cut off so that only its
            // text is stored.
            TestGame.run("tick 12", "frame", "texts").lines().filter(l -> l.startsWith("8 408 ")).forEach(l -> statuses.add(l.substring(6)));
        }
    }

    static String shown(String... commands) {
        TestGame.run(commands);
        return TestGame.run("frame", "texts");
    }

    @Test
    void listFillsPageByPageSearchesAndAddsLookedUpAddress() throws Exception {
        // Both partial counts, 41 and 81 of 87, must have been seen, which shows the list was
        // drawn before all pages were read.
        assertTrue(statuses.containsAll(List.of("Liste  ·  41/87 Server", "Liste  ·  81/87 Server")), statuses.toString());
        assertTrue(shown("click 427 44").contains("8 408 86 Server  ·  ohne Ping"));
        String amber = shown("click 630 44", "type amber");
        assertEquals(5, amber.lines().filter(l -> l.startsWith("14 ") && l.contains(" Amber ")).count(), amber);
        assertTrue(amber.contains("Amber Network") && !amber.contains("Blue Craft"));
        // Five backspaces clear the five letters of 'amber' before the address is typed.
        TestGame.run("key 259", "key 259", "key 259", "key 259", "key 259", "type lookup.example.net");
        String found = "";
        // The lookup runs in the background, so frames are polled until its player count and
        // version appear.
        for (int i = 0; i < 250 && !found.contains("12/100  ·  1.21.11"); i++) {
            Thread.sleep(20);
            found = shown("tick");
        }
        assertTrue(found.contains("14 68 lookup.example.net"), found);
    }

    @Test
    void firstKeyWinsAndApiEntriesFallBack() {
        List<RemoteServer> craft = PublicServerIndex.search("amber craft");
        // Of entries sharing a key only the first is kept, and here it carries a max of 1000.
        assertEquals(List.of("Amber Craft"), craft.stream().map(s -> s.name).toList());
        assertEquals(1000, craft.getFirst().max);
        RemoteServer ipOnly = PublicServerIndex.search("203.0.113.84").getFirst();
        // An entry that only has an IP uses that IP as both its name and its address.
        assertEquals("203.0.113.84", ipOnly.name);
        assertEquals("203.0.113.84", ipOnly.address());
        assertEquals("play.bluecraft.example:25566", PublicServerIndex.search("Blue Craft").getFirst().address());
        assertFalse(PublicServerIndex.search("Crystal Realm").getFirst().onlineStatus);
        assertTrue(PublicServerIndex.search("Crystal Peaks").getFirst().onlineStatus);
        // An entry without an address is never listed.
        assertTrue(PublicServerIndex.search("No Address").isEmpty());
    }

    @Test
    void statusFallsBackToIpThenQuery() throws Exception {
        // A latch of two waits up to 10 seconds for both lookup callbacks.
        CountDownLatch done = new CountDownLatch(2);
        PublicServerIndex.lookupAddress("direct.example.org", done::countDown);
        PublicServerIndex.lookupAddress("Nothing.example.com", done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        RemoteServer direct = PublicServerIndex.search("203.0.113.9").getFirst();
        // A host that resolves is listed under its IP, online, with 2 of 20 players.
        assertEquals(List.of("203.0.113.9", 2, 20), List.of(direct.name, direct.online, direct.max));
        assertTrue(direct.onlineStatus);
        RemoteServer nothing = PublicServerIndex.search("nothing.example").getFirst();
        // A host that gives no answer keeps its address as typed, upper case included, and is
        // marked offline.
        assertEquals("Nothing.example.com", nothing.address());
        assertFalse(nothing.onlineStatus);
    }
}

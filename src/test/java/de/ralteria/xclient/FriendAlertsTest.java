/*
 * Checks friend alerts against the social backend that SocialTest drives. A poll before an account
 * is set primes nothing. The first poll with a session records what already exists without showing
 * it, and later polls toast each new request or message once. Clicking the toasts then accepts the
 * request and opens ChatScreen. Each tick 80 is followed by a sleep because the poll's network
 * work finishes after the tick returns.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.gui.ChatScreen;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Friend alerts, polled every 80 ticks, primed by the first poll with a session, each shown once, clicked with the left button. */
class FriendAlertsTest {
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
        TestGame.run("join play.example.net");
    }

    @Test
    void newRequestsAndMessagesShowOnceAfterPrimingAndAClickAcceptsOrOpensTheChat() throws Exception {
        TestGame.run("tick 80"); // a poll without a session primes nothing
        Thread.sleep(500);
        TestGame.account("Steve", SocialTest.STEVE, "access-steve");
        SocialTest.as("alex", "request", "{\"name\":\"Steve\"}");
        SocialTest.as("alex", "chat_send", "{\"uuid\":\"Steve\",\"body\":\"alt\"}");
        TestGame.run("tick 80"); // the priming poll: what exists stays silent
        Thread.sleep(2000);
        SocialTest.as("kai", "request", "{\"name\":\"Steve\"}");
        SocialTest.as("alex", "chat_send", "{\"uuid\":\"Steve\",\"body\":\"neu\"}");
        TestGame.run("tick 80");
        SocialTest.shown("Nachricht von Alex");
        TestGame.run("tick 80"); // the same request and message again: no second toast
        Thread.sleep(1000);
        String texts = TestGame.run("frame", "texts");
        // Exactly two toasts containing ' von ' are on screen, one for the new message and one for
        // the new request. The earlier, primed ones get none.
        assertEquals(2, texts.lines().filter(l -> l.contains(" von ")).count(), texts);
        assertFalse(texts.contains("Anfrage von Alex"));
        assertEquals(1, texts.lines().filter(l -> l.endsWith("Anfrage von Kai")).count());
        TestGame.run("click 830 26", "hold mouse0", "tick", "let mouse0", "tick");
        // The accept is sent in the background, so the requester's friends list is polled up to
        // 100 times at 50 ms until it shows the acceptance.
        for (int i = 0; i < 100 && !SocialTest.as("kai", "friends", "{}").contains("accepted"); i++) Thread.sleep(50);
        assertTrue(SocialTest.as("kai", "friends", "{}").contains("\"name\":\"Steve\",\"presence\":\"offline\",\"status\":\"accepted\""));
        // A second click at the same point now lands on the message toast, as the ChatScreen
        // assertion shows.
        TestGame.run("click 830 26", "hold mouse0", "tick", "let mouse0");
        assertInstanceOf(ChatScreen.class, client.field_1755);
    }
}

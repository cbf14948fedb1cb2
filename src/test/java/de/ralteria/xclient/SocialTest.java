/*
 * Tests the friends tab, friend chat, presence posts and voice against the API server that
 * TestGame starts. Other accounts act through as, which trades an access token for an API token at
 * the auth action and then calls the requested action with that token. The UI's API calls finish
 * off the client thread, so shown ticks and draws frames until a text appears. Each test except
 * the first calls friends, which writes Steve's account file and sets up the same friendship.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ralteria.xclient.gui.ChatScreen;
import de.ralteria.xclient.gui.XClientMenuScreen;
import de.ralteria.xclient.net.HttpIo;
import de.ralteria.xclient.voice.VoiceClient;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Friends tab, friend chat, presence and voice through the API stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SocialTest {
    /**
     * This is the same UUID that TestGame.boot signs in with, so Steve is the local player.
     */
    static final String STEVE = "b3a4138b-1681-4900-a426-59b6a46ed58d";
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
    }

    /** Plays another account: a call to the API with that account's token. */
    static String as(String who, String action, String json) {
        // The auth reply is a JSON object whose token field authenticates later calls. orElseThrow
        // fails the test if the call or the parse gives nothing.
        String token = HttpIo.postJson(TestGame.api.url() + "?action=auth", "{\"accessToken\":\"access-" + who + "\"}", "")
                .flatMap(HttpIo::parseObject).orElseThrow().get("token").getAsString();
        // A failed call yields an empty string instead of throwing.
        return HttpIo.postJson(TestGame.api.url() + "?action=" + action, json, token).orElse("");
    }

    /** Ticks and draws until a frame shows the text (the API calls run off the client thread). */
    static String shown(String text) throws Exception {
        String texts = "";
        // This runs up to 100 rounds of 50 ms. Each round ticks, draws a frame and reads that
        // frame's texts.
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            texts = TestGame.run("tick", "frame", "texts");
            Thread.sleep(50);
        }
        // The message carries the last frame's texts, so a failure shows what was on screen.
        assertTrue(texts.contains(text), texts);
        return texts;
    }

    static void friends() throws Exception {
        // Alex asks Steve by name and Steve accepts, so the two are friends before the test
        // starts.
        TestGame.account("Steve", STEVE, "access-steve");
        as("alex", "request", "{\"name\":\"Steve\"}");
        as("steve", "accept", "{\"uuid\":\"Alex\"}");
    }

    /**
     * Order 1 keeps this test first. The sign-in hint only shows while no account.json exists, and
     * friends in every other test writes one.
     */
    @Test
    @Order(1)
    void friendsTabShowsHintListRequestsAcceptsBlocksAndOpensChat() throws Exception {
        // 344 is the menu key the mod registers (see StartTest). The click opens the friends tab.
        TestGame.run("key 344", "click 140 150");
        shown("217 427 Im Launcher mit Microsoft anmelden");
        TestGame.account("Steve", STEVE, "access-steve");
        as("alex", "request", "{\"name\":\"Steve\"}");
        // Alex and Kai each send a request, which gives two rows: one to accept and one to block.
        as("kai", "request", "{\"name\":\"Steve\"}");
        TestGame.run("click 140 150");
        assertTrue(shown("243 171 Anfrage").contains("243 117 Alex\n243 129 Anfrage\n623 123 Annehmen"));
        // Pressing add with an empty name field asks for a name.
        TestGame.run("click 720 90");
        shown("217 427 Namen eintragen\n");
        // A name the API doesn't know gives the player-not-found message.
        TestGame.run("click 300 90", "type Nobody", "click 720 90");
        shown("217 427 Spieler nicht gefunden");
        // Accepting Alex's row makes the friendship show as accepted from Alex's side too.
        TestGame.run("click 640 127");
        assertTrue(as("alex", "friends", "{}").contains("\"status\":\"accepted\""));
        // The action on Kai's row leaves Kai with no friends, and the tab then counts one friend.
        TestGame.run("click 720 169");
        assertEquals("{\"friends\":[]}", as("kai", "friends", "{}"));
        shown("217 427 1 Freunde");
        // Clicking the friend's row opens the chat screen.
        TestGame.run("click 300 127");
        assertInstanceOf(ChatScreen.class, client.field_1755);
    }

    @Test
    void chatLoadsHistorySendsOnEnterAndReturnsOnEscape() throws Exception {
        friends();
        // The message is sent before the chat opens, so it can only appear through the history
        // load.
        as("alex", "chat_send", "{\"uuid\":\"Steve\",\"body\":\"Hallo Steve\"}");
        // Going back to the title screen first matters because the client is shared and the
        // earlier test may have left the chat open.
        TestGame.run("screen title", "key 344", "click 140 150");
        shown("243 117 Alex");
        TestGame.run("click 300 127");
        shown("279 394 Hallo Steve");
        TestGame.run("click 300 452", "type Hi Alex", "key 257");
        // The newest line takes y 394 and the older one moves up 12, to 382.
        shown("279 394 Hi Alex\n279 382 Hallo Steve");
        assertTrue(as("alex", "chat_history", "{\"uuid\":\"Steve\"}").contains("\"body\":\"Hi Alex\""));
        TestGame.run("key 256");
        assertInstanceOf(XClientMenuScreen.class, client.field_1755);
    }

    @Test
    void joiningPostsIngamePresenceWithTheAddressAndDisconnectingOnline() throws Exception {
        friends();
        // There is no tick between the join and the check, so the presence post is done by the
        // time the join command returns.
        TestGame.run("join play.example.net");
        assertTrue(as("alex", "friends", "{}").contains("\"presence\":\"ingame\",\"status\":\"accepted\",\"server\":\"play.example.net\",\"ingame\":true"));
        TestGame.run("disconnect");
        assertTrue(as("alex", "friends", "{}").contains("\"presence\":\"online\",\"status\":\"accepted\",\"server\":\"\",\"ingame\":false"));
    }

    @Test
    void voiceJoinsTheRoomTalksOnlyWithThePushToTalkKeyUnmutedAndLeaves() throws Exception {
        friends();
        VoiceClient voice = new VoiceClient(XClientMod.API);
        // The room name is the address in lower case after room-: Play.example.net gives
        // room-play.example.net.
        voice.join("Play.example.net");
        assertEquals("room-play.example.net", voice.room());
        // Talking is only decided on tick. With the key not yet held, the player is not talking.
        voice.tick();
        assertFalse(voice.isTalking());
        // Holding key 86 makes the next tick talk, but only while the player is neither muted nor
        // deafened.
        TestGame.run("hold 86");
        voice.tick();
        assertTrue(voice.isTalking());
        voice.setMuted(true);
        voice.tick();
        assertFalse(voice.isTalking());
        voice.setMuted(false);
        // Deafening also stops talking, even with mute off.
        voice.setDeafened(true);
        voice.tick();
        assertFalse(voice.isTalking());
        voice.setDeafened(false);
        voice.tick();
        assertTrue(voice.isTalking());
        voice.leave();
        // The key is released only after leave, so leave alone must clear both the room and
        // talking.
        TestGame.run("let 86");
        assertNull(voice.room());
        assertFalse(voice.isTalking());
    }
}

/*
 * Runs a lost connection and its recovery through the launcher's text commands. The test joins a
 * server, drops the connection and clicks the button on the disconnected screen, which fails at
 * first. It then writes a valid account and clicks again, which brings the client back to the same
 * server. Because the outcome only lands on a client tick, the helper until keeps ticking between
 * its checks.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The disconnected screen's session refresh and reconnect. */
class SessionRefreshTest {
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
    }

    @Test
    void failedRefreshSaysSoAndCanBePressedAgainThenRefreshReconnects() throws Exception {
        // A one-slot array lets the lambda count joins. The first connect plus the reconnect gives
        // 2.
        int[] joins = {0};
        ClientPlayConnectionEvents.JOIN.register((handler, sender, c) -> joins[0]++);
        TestGame.run("join play.test.example", "disconnect lost", "click 427 450");
        // The button must show the failed label and still be active, so that it can be pressed a
        // second time.
        until(() -> TestGame.run("widgets").contains(" active visible Session fehlgeschlagen"));
        // No account.json existed for the first click. Writing it only now is what lets the second
        // click succeed.
        TestGame.account("Kai", "7e887c30-0019-4ac6-a601-0d7e6bfc0ede", "access-kai");
        TestGame.run("click 427 450");
        // A null screen means the disconnected screen has been left.
        until(() -> client.field_1755 == null);
        assertEquals("Kai 7e887c30-0019-4ac6-a601-0d7e6bfc0ede\n", TestGame.run("session"));
        assertEquals("play.test.example", client.method_1558().field_3761);
        assertEquals(2, joins[0]);
    }

    /** The refresh runs off the client thread; its outcome arrives with a client tick. */
    static void until(BooleanSupplier done) throws Exception {
        // This runs at most 200 rounds of 50 ms, about 10 seconds, before the final assert
        // decides.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            TestGame.run("tick");
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}

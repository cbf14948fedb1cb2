/*
 * Runs the booted TestGame with a fake API to check badges, cosmetic loading and model placement.
 * Setup logs in Steve, joins with two other players and waits for the own heartbeat to land. Then
 * Alex and Kai send heartbeats as separate XClient users through HttpIo, and 600 ticks trigger a
 * periodic refresh that picks them up. await polls a condition, ticking and sleeping 50 ms, for at
 * most 200 rounds; it never fails by itself, and the assertion after it does.
 */
package de.ralteria.xclient;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import de.ralteria.xclient.cosmetics.CosmeticHeartbeat;
import de.ralteria.xclient.cosmetics.CosmeticWorldRenderer;
import de.ralteria.xclient.cosmetics.XClientBadge;
import de.ralteria.xclient.net.HttpIo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_742;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The heartbeat marks players with the badge and says who wears which cosmetics. */
class CosmeticsTest {
    static final String ALEX = "efa4af63-f17a-4450-8055-2463cb6ef4a1", KAI = "7e887c30-0019-4ac6-a601-0d7e6bfc0ede";
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot();
        TestGame.account("Steve", "b3a4138b-1681-4900-a426-59b6a46ed58d", "access-steve");
        TestGame.run("join localhost", "player Alex " + ALEX + " 2 0 3", "player Notch2 951499e9-90bd-437a-8578-7659c5788e08 0 0 5");
        // The own uuid appears only after the first heartbeat reply has been applied on the worker
        // thread.
        await(() -> !CosmeticHeartbeat.worn("b3a4138b-1681-4900-a426-59b6a46ed58d").isEmpty());
        beat("access-alex");
        beat("access-kai");
        // 600 ticks reach CosmeticHeartbeat's interval, so a new heartbeat fetches the cosmetics
        // of the users who just sent theirs.
        TestGame.run("tick 600");
        // Waits until Alex's cosmetics are drawn, which means their models were fetched and
        // registered.
        await(() -> TestGame.run("vertices").contains("entity_cutout_no_cull 152\n"));
    }

    /** Plays another XClient user: its own heartbeat to the API. */
    static void beat(String accessToken) {
        // The empty token string sends no Authorization header, just like a fresh client's auth
        // call.
        String token = HttpIo.postJson(TestGame.api.url() + "?action=auth", "{\"accessToken\":\"" + accessToken + "\"}", "")
                .flatMap(HttpIo::parseObject).orElseThrow().get("token").getAsString();
        HttpIo.postJson(TestGame.api.url() + "?action=heartbeat", "{}", token);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Bounded at 200 rounds of 50 ms, about 10 s in all.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            TestGame.run("tick");
            Thread.sleep(50);
        }
    }

    @Test
    void ownPlayerAndHeartbeatClientsCarryTheBadgeOnceInTabListAndNametags() {
        // Keeps the third space-separated field of each line, the text; limit 3 keeps spaces
        // inside the text intact. Steve appears once, Alex twice, and Notch2, who never sent a
        // heartbeat, twice without the badge.
        List<String> texts = TestGame.run("hold 258", "frame", "texts", "let 258").lines().map(l -> l.split(" ", 3)[2]).toList();
        assertEquals(1, Collections.frequency(texts, "\uE000 Steve"));
        assertEquals(2, Collections.frequency(texts, "\uE000 Alex"));
        assertEquals(2, Collections.frequency(texts, "Notch2"));
    }

    @Test
    void wornModelsAreLoadedRegisteredAndDrawnForEachPlayerButTheOwnInFirstPerson() {
        assertTrue(client.method_1531().textures.containsKey(class_2960.method_60655("xclient", "dynamic/cosmetic/crown")));
        // Alex's crown and backpack, 19 quads each; the own crown only in third person
        assertTrue(TestGame.run("vertices").contains("entity_cutout_no_cull 152\n"));
        // 228 = 152 + 76, where 76 is the own crown's 19 quads of 4 vertices.
        assertTrue(TestGame.run("perspective 1", "vertices", "perspective 0").contains("entity_cutout_no_cull 228\n"));
    }

    @Test
    void modelFallbacksAndSlotOffsets() throws Exception {
        // Kai is built directly and never spawned, so rendering depends only on the heartbeat
        // table.
        class_742 kai = new class_742(client.field_1687, new GameProfile(UUID.fromString(KAI), "Kai"));
        List<float[]> v = new ArrayList<>();
        class_4588 rec = new class_4588() {
            public class_4588 method_22912(float x, float y, float z) { v.add(new float[] {x, y, z, 0, 0}); return this; }
            public class_4588 method_22913(float u, float w) { v.getLast()[3] = u; v.getLast()[4] = w; return this; }
            public class_4588 method_39415(int argb) { return this; }
            public class_4588 method_22922(int overlay) { return this; }
            public class_4588 method_60803(int light) { return this; }
            public class_4588 method_22914(float x, float y, float z) { return this; }
        };
        // 16 recorded vertices mean four quads were drawn.
        BooleanSupplier draw = () -> {
            v.clear();
            CosmeticWorldRenderer.renderPlayer(kai, new class_4587(), layer -> rec, 0);
            return v.size() == 16;
        };
        await(draw);
        // The extra wait and tick let late model loads finish before the exact check.
        Thread.sleep(300);
        TestGame.run("tick");
        // flat.json: one flat south face (0.4 px deep, centred on x and z, whole texture); its broken
        // elements, the unparsable and the missing model draw nothing
        assertTrue(draw.getAsBoolean());
        // Expected position of the first vertex of each of the four quads, each with texture
        // coordinates 1,1. The rows differ by their slot offsets.
        float[][] slots = {{0.08f, 1.54f, -0.095f}, {0, 0.85f, 0.165f}, {0, 1.5f, 0.025f}, {0, 1.5f, 0.025f}};
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(new float[] {slots[i][0], slots[i][1], slots[i][2], 1, 1}, v.get(i * 4), 1e-5f);
        }
    }

    @Test
    void badgeIsAttachedOnce() {
        // Attaching to text that already carries the badge must not add a second prefix.
        class_2561 once = XClientBadge.attach(class_2561.method_43470("Kai"));
        assertEquals("\uE000 Kai", XClientBadge.attach(once).getString());
    }
}

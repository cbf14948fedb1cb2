/** Stand-in for Minecraft's MinecraftClient (class_310): screens, ticks, frames, keyboard and mouse input, joining and leaving a server. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import org.lwjgl.glfw.GLFW;

public class class_310 {
    private static class_310 instance;
    public class_638 field_1687;
    public final class_315 field_1690;
    public final File field_1697;
    public final class_329 field_1705;
    public class_746 field_1724;
    private final class_320 field_1726;
    public final class_312 field_1729 = new class_312();
    public class_437 field_1755;
    public class_239 field_1765;
    public final class_761 field_1769;
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773;
    private final class_1041 window;
    private final class_1060 textureManager = new class_1060();
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_634 networkHandler;
    private class_642 serverEntry;
    private int frames;
    private int fps;
    private long fpsSecond;
    public boolean running = true;
    public BufferedImage frame;
    public final List<String> texts = new ArrayList<>();

    public class_310(File gameDir, class_320 session, int width, int height) {
        instance = this;
        field_1697 = gameDir;
        field_1726 = session;
        field_1690 = new class_315(gameDir);
        window = new class_1041(width, height);
        field_1705 = new class_329(this);
        field_1769 = new class_761(this);
        field_1773 = new class_757(this);
        GLFW.glfwSetKeyCallback(window.method_4490(), (handle, key, scancode, action, mods) -> onKey(key, action));
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() { return window; }
    public class_1060 method_1531() { return textureManager; }
    public class_634 method_1562() { return networkHandler; }
    public class_642 method_1558() { return serverEntry; }
    /**
     * No integrated server exists here, so this is always null and singleplayer is always false.
     */
    public class_1132 method_1576() { return null; }
    public boolean method_1542() { return false; }
    public int method_47599() { return fps; }
    public class_320 session() { return field_1726; }

    public void method_1507(class_437 screen) {
        if (screen == null && field_1687 == null) {
            screen = new class_442();
        }
        // The previous screen is simply replaced; Minecraft's setScreen first calls its removed()
        // hook.
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    public void method_1592() {
        running = false;
    }

    public synchronized void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    private void runTasks() {
        while (true) {
            Runnable task;
            synchronized (this) {
                task = tasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    /** One client tick: queued tasks, the screen, the camera's field of view, then the end-tick event. */
    public void tick() {
        GLFW.glfwPollEvents();
        runTasks();
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        field_1773.method_3199();
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the world pass, the HUD, then the open screen. */
    public BufferedImage render() {
        GLFW.glfwPollEvents();
        runTasks();
        // Draws into a fresh BufferedImage each frame; Minecraft renders through the GPU into the
        // window.
        BufferedImage image = new BufferedImage(window.method_4480(), window.method_4507(), BufferedImage.TYPE_INT_ARGB);
        texts.clear();
        class_332 context = new class_332(image, texts);
        if (field_1687 != null && field_1724 != null) {
            field_1769.render(context, image);
            field_1705.method_1753(context, class_9779.ONE);
        }
        int mx = (int) field_1729.method_1603(), my = (int) field_1729.method_1604();
        if (field_1755 != null) {
            field_1755.method_25420(context, mx, my, 1f);
            field_1755.method_25394(context, mx, my, 1f);
        }
        frames++;
        long second = System.currentTimeMillis() / 1000;
        if (second != fpsSecond) {
            fps = frames;
            frames = 0;
            fpsSecond = second;
        }
        frame = image;
        return image;
    }

    /** The keyboard handler: a key goes to the open screen, else (and when the screen leaves it) to the key bindings. */
    public void onKey(int key, int action) {
        class_3675.class_306 bound = new class_3675.class_306(class_3675.class_307.field_1668, key);
        if (action == GLFW.GLFW_RELEASE) {
            class_304.method_1416(bound, false);
            return;
        }
        // The screen always gets scancode and modifiers 0, where Minecraft passes the real values
        // from GLFW.
        if (field_1755 != null && field_1755.method_25404(new class_11908(key, 0, 0))) {
            return;
        }
        if (field_1755 == null) {
            class_304.method_1416(bound, true);
            if (key == GLFW.GLFW_KEY_F1) {
                field_1690.field_1842 = !field_1690.field_1842;
            } else if (key == GLFW.GLFW_KEY_ESCAPE && field_1687 != null) {
                method_1507(new class_433());
            } else if (key == GLFW.GLFW_KEY_T && field_1687 != null) {
                method_1507(new class_408(""));
            }
        }
        if (action == GLFW.GLFW_PRESS) {
            class_304.method_1420(bound);
        }
    }

    /** Connects: a client world of the overworld with the player in it, the server's player list, then the join event. */
    public void joinServer(class_642 info) {
        if (field_1687 != null) {
            disconnect(null);
        }
        GameProfile profile = new GameProfile(field_1726.method_44717(), field_1726.method_1676());
        field_1687 = new class_638("minecraft:overworld");
        field_1724 = new class_746(field_1687, profile);
        field_1687.addEntity(field_1724);
        networkHandler = new class_634();
        networkHandler.addPlayer(new class_640(profile, 42));
        serverEntry = info;
        method_1507(null);
        // Builds the world locally with no connection, and the PacketSender given to listeners is
        // empty, so nothing can be sent.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, new net.fabricmc.fabric.api.networking.v1.PacketSender() {}, this);
    }

    /** Leaves the server: the disconnect event, then the given screen (the title screen when null). */
    public void disconnect(class_437 next) {
        if (networkHandler != null) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        }
        field_1687 = null;
        field_1724 = null;
        field_1765 = null;
        networkHandler = null;
        serverEntry = null;
        method_1507(next);
    }
}

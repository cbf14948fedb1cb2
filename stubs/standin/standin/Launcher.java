/** Host part: the launcher. Loads the mod as Fabric does (fabric.mod.json, client entrypoint), creates the client and runs Minecraft's part of the game from typed commands. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_408;
import net.minecraft.class_412;
import net.minecraft.class_419;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_5498;
import net.minecraft.class_639;
import net.minecraft.class_640;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_742;
import org.lwjgl.glfw.GLFW;

/**
 * Runs this mod's client entrypoints in-process; jars in mods/ contribute only their ids to the
 * loader, and none of their code runs.
 */
public final class Launcher {
    public static class_310 client;
    private static final Set<String> extraMods = new HashSet<>();
    private static Robot robot;
    private static double lastX, lastY;
    private static int lastButton;

    private Launcher() {}

    /**
     * Options: --gameDir DIR, --size WxH, --username NAME, --uuid UUID, --api URL (written into the
     * mod's config as apiUrl before the mod loads; without it the API stand-in and the replacements of
     * the outside services are started here). Commands come one a line on standard input.
     */
    public static void main(String[] args) throws Exception {
        String gameDir = "run", size = "854x480", name = "Player", uuid = null, api = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = args[i + 1];
                case "--size" -> size = args[i + 1];
                case "--username" -> name = args[i + 1];
                case "--uuid" -> uuid = args[i + 1];
                case "--api" -> api = args[i + 1];
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (api == null) {
            api = standin.server.ApiServer.start(0).url();
            System.out.println("XClient API stand-in: " + api);
            try {
                standin.server.OutsideServices.start(443, Path.of("target/standin-tls.p12"));
            } catch (Exception e) {
                System.out.println("outside services not started: " + e);
            }
        }
        String[] wh = size.split("x");
        boot(Path.of(gameDir), Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), name, uuid, api);
        System.out.println("ready: " + client.field_1755.getClass().getSimpleName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (client.running && (line = in.readLine()) != null) {
            String out = run(line);
            if (!out.isEmpty()) {
                System.out.print(out);
            }
            System.out.flush();
        }
        System.exit(0);
    }

    /** Loads the mod the way Fabric does, creates the client, fires client-started and shows the title screen. */
    public static void boot(Path gameDir, int width, int height, String name, String uuid, String apiUrl) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        System.setProperty("standin.gameDir", gameDir.toAbsolutePath().toString());
        if (apiUrl != null) {
            Path config = gameDir.resolve("config/xclient.json");
            JsonObject json = Files.exists(config) ? JsonParser.parseString(Files.readString(config)).getAsJsonObject() : new JsonObject();
            json.addProperty("apiUrl", apiUrl);
            Files.writeString(config, json.toString());
        }
        UUID id = uuid != null ? UUID.fromString(uuid) : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        client = new class_310(gameDir.toFile(), new class_320(name, id, "", Optional.empty(), Optional.empty()), width, height);
        refreshMods();
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the client list runs, and only plain class names; Fabric also runs main entrypoints
        // first and accepts adapter objects and Class::member entries.
        for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        client.method_1507(new class_442());
    }

    /** The mods present: this mod, the game's own parts, the jars in mods/ and those named by the `mods` command. */
    private static void refreshMods() {
        // These four ids always count; Fabric lists every mod it loads, including nested
        // jar-in-jar mods, which are not seen here.
        Set<String> ids = new HashSet<>(Set.of("xclient", "minecraft", "fabricloader", "fabric-api"));
        ids.addAll(extraMods);
        File[] jars = new File(client.field_1697, "mods").listFiles((dir, n) -> n.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            // A jar whose mod file can't be read is skipped silently, where Fabric reports the
            // error and stops the launch.
            try (ZipFile zip = new ZipFile(jar)) {
                var entry = zip.getEntry("fabric.mod.json");
                if (entry != null) {
                    ids.add(JsonParser.parseString(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8))
                            .getAsJsonObject().get("id").getAsString());
                }
            } catch (Exception ignored) {
            }
        }
        // Called again by the mods command, so the set can change while running, unlike Fabric's,
        // which is fixed at launch.
        FabricLoader.getInstance().setMods(ids);
    }

    /** Runs one command and returns what it printed. */
    public static String run(String line) {
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            String[] a = line.trim().split("\\s+");
            if (!a[0].isEmpty()) {
                command(a, line.trim());
            }
        } catch (Exception e) {
            System.out.println("error: " + e);
        } finally {
            System.setOut(old);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    private static void command(String[] a, String line) throws Exception {
        class_437 screen = client.field_1755;
        switch (a[0]) {
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    client.tick();
                }
            }
            case "frame" -> client.render();
            case "shot" -> ImageIO.write(client.render(), "png", new File(a[1]));
            case "texts" -> {
                if (client.frame == null) {
                    client.render();
                }
                client.texts.forEach(System.out::println);
            }
            case "fov" -> System.out.println(client.field_1773.fov() + " hand " + client.field_1773.handFov());
            case "light" -> System.out.println(Integer.toHexString(net.minecraft.class_761.method_23793(
                    net.minecraft.class_761.class_10948.field_58200, client.field_1687, null,
                    new net.minecraft.class_2338(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])))));
            case "vertices" -> {
                client.render();
                client.field_1769.vertexCounts.forEach((layer, n) -> System.out.println(layer + " " + n));
                client.field_1769.vertexColors.forEach((layer, n) -> System.out.println(layer + " " + n));
                System.out.println("vanilla outline " + (client.field_1769.vanillaOutline ? "drawn" : "none"));
            }
            case "key" -> {
                client.onKey(Integer.parseInt(a[1]), GLFW.GLFW_PRESS);
                client.onKey(Integer.parseInt(a[1]), GLFW.GLFW_RELEASE);
                client.tick();
            }
            case "type" -> {
                if (screen != null) {
                    line.substring(5).codePoints().forEach(c -> screen.method_25400(new class_11905(c, 0)));
                }
            }
            case "click", "dclick" -> {
                mouse("press", a, false);
                mouse("release", a, false);
                if (a[0].equals("dclick")) {
                    // A double click comes only from the dclick command; the game decides it from
                    // the time between presses.
                    mouse("press", a, true);
                    mouse("release", a, false);
                }
            }
            case "press", "drag", "release" -> mouse(a[0], a, false);
            case "scroll" -> {
                client.field_1729.moveTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                client.render();
                if (screen != null) {
                    screen.method_25401(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0, Double.parseDouble(a[3]));
                }
            }
            case "hold", "let" -> hold(a[1], a[0].equals("hold"));
            case "screen" -> {
                if (a.length == 1) {
                    System.out.println(screen == null ? "none" : screen.getClass().getName());
                    return;
                }
                client.method_1507(switch (a[1]) {
                    case "title" -> new class_442();
                    case "multiplayer" -> new class_500(new class_442());
                    case "pause" -> new class_433();
                    case "chat" -> new class_408("");
                    case "disconnected" -> connectionLost();
                    case "none" -> null;
                    default -> throw new IllegalArgumentException("unknown screen " + a[1]);
                });
            }
            case "widgets" -> {
                if (screen != null) {
                    for (class_364 child : screen.method_25396()) {
                        if (child instanceof class_339 w) {
                            System.out.println(w.method_46426() + " " + w.method_46427() + " " + w.method_25368() + " " + w.method_25364()
                                    + (w.field_22763 ? " active " : " inactive ") + (w.field_22764 ? "visible " : "hidden ") + w.method_25369().getString());
                        }
                    }
                }
            }
            case "join" -> class_412.method_36877(screen, client, class_639.method_2950(a[1]), new class_642(a[1], a[1], class_642.class_8678.field_45611), false, null);
            case "disconnect" -> client.disconnect(a.length > 1 && a[1].equals("lost") ? connectionLost() : new class_442());
            case "ping" -> client.method_1562().method_2871(client.field_1724.method_5667()).setLatency(Integer.parseInt(a[1]));
            case "player" -> {
                GameProfile profile = new GameProfile(UUID.fromString(a[2]), a[1]);
                client.method_1562().addPlayer(new class_640(profile, 50));
                if (a.length > 5) {
                    class_742 other = new class_742(client.field_1687, profile);
                    other.setPos(Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]));
                    client.field_1687.addEntity(other);
                }
            }
            case "perspective" -> client.field_1690.method_31043(class_5498.values()[Integer.parseInt(a[1])]);
            case "server" -> {
                class_641 list = new class_641(client);
                list.method_2981();
                list.method_2988(new class_642(a[1], a[2], class_642.class_8678.field_45611), false);
                list.method_2987();
            }
            case "mods" -> {
                extraMods.clear();
                extraMods.addAll(Arrays.asList(a).subList(1, a.length));
                refreshMods();
            }
            case "session" -> System.out.println(client.session().method_1676() + " " + client.session().method_44717());
            case "quit" -> client.method_1592();
            default -> {
                if (!WorldCommands.handle(a, client)) {
                    System.out.println("unknown command " + a[0]);
                }
            }
        }
    }

    /** The screen the game shows when the connection is lost, leading back to the server list. */
    private static class_419 connectionLost() {
        return new class_419(new class_500(new class_442()), class_2561.method_43471("disconnect.lost"), class_2561.method_43470("Connection lost"));
    }

    /** The game's mouse handler: press, drag and release go to the open screen at that position (after a frame, as the game draws continuously). */
    private static void mouse(String action, String[] a, boolean doubled) {
        double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]);
        int button = a.length > 3 && !a[3].isEmpty() && Character.isDigit(a[3].charAt(0)) ? Integer.parseInt(a[3]) : action.equals("drag") ? lastButton : 0;
        class_11909 click = new class_11909(x, y, new class_11910(button, 0));
        client.field_1729.moveTo(x, y);
        client.render();
        class_437 screen = client.field_1755;
        if (screen != null) {
            switch (action) {
                case "press" -> screen.method_25402(click, doubled);
                case "drag" -> screen.method_25403(click, x - lastX, y - lastY);
                default -> screen.method_25406(click);
            }
        }
        lastX = x;
        lastY = y;
        lastButton = button;
    }

    /** Keeps a key (GLFW code) or mouse button (mouse0..2) down in the window, through the X server. */
    private static void hold(String key, boolean down) throws Exception {
        if (robot == null) {
            robot = new Robot();
        }
        long window = client.method_22683().method_4490();
        robot.mouseMove(client.method_22683().method_4480() / 2, client.method_22683().method_4507() / 2);
        GLFW.glfwFocusWindow(window);
        boolean mouse = key.startsWith("mouse");
        int code = mouse ? Integer.parseInt(key.substring(5)) : Integer.parseInt(key);
        if (mouse) {
            // GLFW numbers mouse buttons from 0, AWT from 1.
            int mask = InputEvent.getMaskForButton(code + 1);
            if (down) robot.mousePress(mask); else robot.mouseRelease(mask);
        } else {
            // Only escape, enter, tab and the shifts are translated; other GLFW codes pass as AWT
            // codes, which match for letters, digits and space.
            int awt = switch (code) {
                case GLFW.GLFW_KEY_ESCAPE -> KeyEvent.VK_ESCAPE;
                case GLFW.GLFW_KEY_ENTER -> KeyEvent.VK_ENTER;
                case GLFW.GLFW_KEY_TAB -> KeyEvent.VK_TAB;
                case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> KeyEvent.VK_SHIFT;
                default -> code;
            };
            if (down) robot.keyPress(awt); else robot.keyRelease(awt);
        }
        robot.waitForIdle();
        int want = down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
        // Polls up to 200 times, 10 ms apart (about two seconds), for GLFW to report the new
        // state.
        for (int i = 0; i < 200; i++) {
            GLFW.glfwPollEvents();
            // Both shifts are pressed with AWT's single shift code, so the wait checks left shift
            // for either.
            int state = mouse ? GLFW.glfwGetMouseButton(window, code) : GLFW.glfwGetKey(window, code == GLFW.GLFW_KEY_RIGHT_SHIFT ? GLFW.GLFW_KEY_LEFT_SHIFT : code);
            if (state == want) {
                return;
            }
            Thread.sleep(10);
        }
        System.out.println("the window did not see " + key);
    }
}

/*
 * Shared harness for the test classes. boot makes a temp directory, writes options.txt, moves
 * user.home inside that directory, starts the API server and boots the launcher as Steve, pointed
 * at that server. After that, run feeds command lines to the launcher, while account and game
 * resolve paths in the same directory. boot must therefore come first, or dir is still null.
 */
package de.ralteria.xclient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_310;

import standin.Launcher;
import standin.server.ApiServer;
import standin.server.OutsideServices;

/**
 * Starts the launcher with the mod, as the start command does, in a fresh game dir. Each test class
 * runs in a JVM of its own, so each boots once.
 */
public final class TestGame {
    /**
     * Both fields are set by boot and shared by every test in the JVM.
     */
    public static Path dir;
    public static ApiServer api;

    private TestGame() {}

    /** Boots with the API stand-in; `options` lines go into options.txt first. */
    public static class_310 boot(String... options) throws Exception {
        dir = Files.createTempDirectory("xclient");
        Files.createDirectories(dir.resolve("game"));
        // Calling boot with no options writes an empty options.txt.
        Files.write(dir.resolve("game/options.txt"), java.util.List.of(options));
        // With user.home moved into the temp directory, the launcher reads the account file from
        // exactly where account writes it.
        System.setProperty("user.home", dir.resolve("home").toString());
        api = ApiServer.start(0);
        Launcher.boot(dir.resolve("game"), 854, 480, "Steve", "b3a4138b-1681-4900-a426-59b6a46ed58d", api.url());
        return Launcher.client;
    }

    /** Starts the replacements of the outside services on 443, waiting while another run holds the port. */
    public static OutsideServices outside() throws Exception {
        // This makes up to 61 attempts half a second apart, about 30 seconds in all, then rethrows
        // the last BindException.
        for (int i = 0; ; i++) {
            try {
                return OutsideServices.start(443, Path.of(System.getProperty("javax.net.ssl.trustStore")));
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(500);
            }
        }
    }

    /** Writes the launcher's account.json for one of the stand-in's accounts. */
    public static void account(String name, String uuid, String accessToken) throws Exception {
        Path file = dir.resolve("home/XClient/account.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"name\":\"" + name + "\",\"uuid\":\"" + uuid + "\",\"accessToken\":\"" + accessToken + "\"}");
    }

    /** Runs typed commands and returns what they printed. */
    public static String run(String... lines) {
        // Each line's output is appended in order, with nothing added between the outputs.
        return Stream.of(lines).map(Launcher::run).collect(Collectors.joining());
    }

    public static Path game(String path) {
        return dir.resolve("game").resolve(path);
    }
}

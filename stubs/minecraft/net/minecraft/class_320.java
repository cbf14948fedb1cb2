/** Stand-in for Minecraft's Session (class_320): the signed-in account. */
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

public class class_320 {
    private final String username;
    private final UUID uuid;

    /**
     * Drops the token, xuid and client id, which Minecraft's Session keeps.
     */
    public class_320(String username, UUID uuid, String accessToken, Optional<String> xuid, Optional<String> clientId) {
        this.username = username;
        this.uuid = uuid;
    }

    public String method_1676() { return username; }
    public UUID method_44717() { return uuid; }
}

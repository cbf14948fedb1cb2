/** Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the player list the server sent. */
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    private final Map<UUID, class_640> players = new LinkedHashMap<>();

    public class_640 method_2871(UUID uuid) {
        return players.get(uuid);
    }

    public Collection<class_640> method_2880() {
        return players.values();
    }

    /**
     * Only this fills the list, not server packets as in the game.
     */
    public void addPlayer(class_640 entry) {
        players.put(entry.method_2966().id(), entry);
    }
}

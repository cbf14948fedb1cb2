/** Stand-in for Fabric API's client lifecycle events. */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/**
 * Only CLIENT_STARTED is declared here, while Fabric API also has CLIENT_STOPPING.
 */
public final class ClientLifecycleEvents {
    public static final Event<ClientStarted> CLIENT_STARTED = new Event<>(ClientStarted.class, ls -> client -> {
        for (ClientStarted l : ls) l.onClientStarted(client);
    });

    private ClientLifecycleEvents() {}

    public interface ClientStarted {
        void onClientStarted(class_310 client);
    }
}

/** Stand-in for Minecraft's RegistryEntry (class_6880): a value with its registry key. */
package net.minecraft;

import java.util.Optional;

/**
 * Only key and value; the game's entries also answer tag and key checks.
 */
public interface class_6880<T> {
    Optional<class_5321<T>> method_40230();

    T comp_349();

    static <T> class_6880<T> of(class_5321<T> key, T value) {
        return new class_6880<>() {
            public Optional<class_5321<T>> method_40230() { return Optional.of(key); }
            public T comp_349() { return value; }
        };
    }
}

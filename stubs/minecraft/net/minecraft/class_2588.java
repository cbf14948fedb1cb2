/** Stand-in for Minecraft's TranslatableTextContent (class_2588): looks the key up in the loaded en_us language files. */
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class class_2588 implements class_7417 {
    private static Map<String, String> language;
    private final String key;

    public class_2588(String key) {
        this.key = key;
    }

    public String method_11022() {
        return key;
    }

    @Override
    public String asString() {
        // Only en_us files are read and no format arguments are filled in; Minecraft uses the
        // chosen language and substitutes arguments.
        return language().getOrDefault(key, key);
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String ns : new String[]{"minecraft", "xclient"}) {
                try {
                    Enumeration<URL> files = class_2588.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
                    while (files.hasMoreElements()) {
                        try (InputStreamReader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonObject obj = JsonParser.parseReader(in).getAsJsonObject();
                            obj.entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return language;
    }
}

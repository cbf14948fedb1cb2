/** Stand-in for Minecraft's ServerList (class_641): the saved servers, kept as servers.json in the game dir. */
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class class_641 {
    private final File file;
    private final List<class_642> servers = new ArrayList<>();

    public class_641(class_310 client) {
        this.file = new File(client.field_1697, "servers.json");
    }

    public void method_2981() {
        servers.clear();
        try {
            for (var el : JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                servers.add(new class_642(o.get("name").getAsString(), o.get("ip").getAsString(), class_642.class_8678.field_45611));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only name and address are saved; the game's file also keeps the server icon.
     */
    public void method_2987() {
        JsonArray out = new JsonArray();
        for (class_642 info : servers) {
            JsonObject o = new JsonObject();
            o.addProperty("name", info.field_3752);
            o.addProperty("ip", info.field_3761);
            out.add(o);
        }
        try {
            Files.writeString(file.toPath(), out.toString());
        } catch (Exception ignored) {
        }
    }

    public class_642 method_2982(int index) {
        return servers.get(index);
    }

    public int method_2984() {
        return servers.size();
    }

    /**
     * The hidden flag is ignored; the game keeps hidden servers apart from the shown list.
     */
    public void method_2988(class_642 info, boolean hidden) {
        servers.add(info);
    }

    public void method_2983(class_642 info) {
        servers.remove(info);
    }
}

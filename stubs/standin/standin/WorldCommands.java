/** Host part: the launcher's commands that set what a server would send about the world and the player. */
package standin;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3620;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;

public final class WorldCommands {
    private static final Set<String> WORDS =
            Set.of("pos", "yaw", "health", "dim", "time", "block", "fill", "biome", "target", "entity", "effect", "armor");

    private static final Map<String, class_2680> BLOCKS = Map.ofEntries(
            Map.entry("stone", block("stone", class_3620.STONE)),
            Map.entry("grass_block", block("grass_block", class_3620.field_15999)),
            Map.entry("water", new class_2680("minecraft:water", class_3620.WATER, false, true, Map.of())),
            Map.entry("lava", new class_2680("minecraft:lava", class_3620.BRIGHT_RED, false, true, Map.of())),
            Map.entry("oak_leaves", block("oak_leaves", class_3620.field_16004)),
            Map.entry("sand", block("sand", class_3620.PALE_YELLOW)),
            Map.entry("redstone_wire", block("redstone_wire", class_3620.field_16008).with(class_2741.field_12511, 0)),
            Map.entry("repeater", block("repeater", class_3620.field_16008).with(class_2741.field_12494, 1).with(class_2741.field_12484, false)),
            Map.entry("lever", block("lever", class_3620.field_16008).with(class_2741.field_12484, false)),
            Map.entry("redstone_lamp", block("redstone_lamp", class_3620.ORANGE).with(class_2741.field_12548, false)),
            Map.entry("air", new class_2680("minecraft:air", class_3620.field_16008, true, false, Map.of())));

    private static final Map<String, class_2769<?>> PROPS = Map.of("power", class_2741.field_12511,
            "delay", class_2741.field_12494, "powered", class_2741.field_12484, "lit", class_2741.field_12548);

    /** Biome colours (water, grass, foliage); other biome ids get the plains colours. */
    private static final Map<String, class_1959> BIOMES = Map.of(
            "plains", new class_1959(0x3F76E4, 0x91BD59, 0x77AB2F),
            "desert", new class_1959(0x3F76E4, 0xBFB755, 0xAEA42A),
            "swamp", new class_1959(0x617B64, 0x6A7039, 0x6A7039));

    private static final Map<String, String> DIMS =
            Map.of("overworld", "minecraft:overworld", "nether", "minecraft:the_nether", "end", "minecraft:the_end");

    private static final Map<String, class_1304> SLOTS = Map.of("head", class_1304.field_6169,
            "chest", class_1304.field_6174, "legs", class_1304.field_6172, "feet", class_1304.field_6166);

    private WorldCommands() {}

    /** Handles one typed command; false for a word it does not know. Bad arguments throw. */
    public static boolean handle(String[] args, class_310 client) {
        if (!WORDS.contains(args[0])) {
            return false;
        }
        class_638 world = client.field_1687;
        class_746 player = client.field_1724;
        if (world == null || player == null) {
            System.out.println("no world");
            return true;
        }
        switch (args[0]) {
            case "pos" -> player.setPos(num(args[1]), num(args[2]), num(args[3]));
            case "yaw" -> player.setYaw(Float.parseFloat(args[1]));
            case "health" -> player.setHealth(Float.parseFloat(args[1]));
            case "dim" -> {
                class_638 next = new class_638(known(DIMS, args[1], "dimension"));
                next.addEntity(player);
                client.field_1687 = next;
            }
            case "time" -> world.setTimeOfDay(Long.parseLong(args[1]));
            case "block" -> world.setBlock(pos(args, 1), state(args, 4));
            case "fill" -> {
                class_2338 a = pos(args, 1), b = pos(args, 4);
                class_2680 state = state(args, 7);
                // Unlike vanilla /fill, which refuses a region of more than 32768 blocks by
                // default, this loop sets every block of the box whatever its size, with both
                // corner blocks included.
                for (int x = Math.min(a.method_10263(), b.method_10263()); x <= Math.max(a.method_10263(), b.method_10263()); x++) {
                    for (int y = Math.min(a.method_10264(), b.method_10264()); y <= Math.max(a.method_10264(), b.method_10264()); y++) {
                        for (int z = Math.min(a.method_10260(), b.method_10260()); z <= Math.max(a.method_10260(), b.method_10260()); z++) {
                            world.setBlock(new class_2338(x, y, z), state);
                        }
                    }
                }
            }
            case "biome" -> {
                class_2960 id = class_2960.method_60654(args[3]);
                class_1959 biome = BIOMES.getOrDefault(id.method_12832(), BIOMES.get("plains"));
                world.setBiome(Integer.parseInt(args[1]), Integer.parseInt(args[2]), class_6880.of(new class_5321<>(id), biome));
            }
            case "target" -> client.field_1765 = args[1].equals("none")
                    ? new class_3965(player.method_24515(), class_239.class_240.field_1333)
                    : new class_3965(pos(args, 1), class_239.class_240.field_1332);
            case "entity" -> {
                class_1297 entity = switch (args[1]) {
                    case "mob" -> new Mob();
                    case "item" -> new class_1542();
                    default -> throw new IllegalArgumentException("unknown entity " + args[1]);
                };
                entity.setPos(num(args[2]), num(args[3]), num(args[4]));
                world.addEntity(entity);
                System.out.println(entity.id());
            }
            case "effect" -> {
                class_2960 id = class_2960.method_60654(args[1]);
                class_1291 effect = new class_1291("effect." + id.method_12836() + "." + id.method_12832());
                player.addEffect(new class_1293(class_6880.of(new class_5321<>(id), effect), Integer.parseInt(args[2])));
            }
            case "armor" -> player.equip(known(SLOTS, args[1], "slot"),
                    args[2].equals("none") ? class_1799.EMPTY : new class_1799(class_2960.method_60654(args[2]).toString(), 1));
        }
        return true;
    }

    private static class_2680 block(String id, class_3620 color) {
        return new class_2680("minecraft:" + id, color, false, false, Map.of());
    }

    /** The block named at args[i] with the prop=value pairs after it. */
    private static class_2680 state(String[] args, int i) {
        // Only the eleven names in BLOCKS are known; any other block throws, where vanilla accepts
        // every registered block.
        class_2680 state = known(BLOCKS, class_2960.method_60654(args[i]).method_12832(), "block");
        for (int k = i + 1; k < args.length; k++) {
            String[] pair = args[k].split("=", 2);
            class_2769<?> property = PROPS.get(pair[0]);
            // Only power, delay, powered and lit can be set, and only on a block whose state
            // already carries that property.
            if (property == null || !state.method_28498(property)) {
                throw new IllegalArgumentException("no property " + pair[0] + " on " + args[i]);
            }
            state = state.with(property, property.parse(pair[1]));
        }
        return state;
    }

    private static <T> T known(Map<String, T> table, String name, String what) {
        T value = table.get(name);
        if (value == null) {
            throw new IllegalArgumentException("unknown " + what + " " + name);
        }
        return value;
    }

    private static class_2338 pos(String[] args, int i) {
        return new class_2338(Integer.parseInt(args[i]), Integer.parseInt(args[i + 1]), Integer.parseInt(args[i + 2]));
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }

    /** A plain mob for the `entity mob` command. */
    static final class Mob extends class_1309 {
        Mob() {
            super(UUID.randomUUID(), 0.6, 1.95);
        }
    }
}

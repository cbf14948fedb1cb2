/*
 * Draws downloaded block-style models on players. For each worn item, renderPlayer asks model()
 * for a cached Parsed and skips the item until both its cube list and its registered texture are
 * ready. model() starts at most one background load per key, which runs through load, parse and
 * addElements. Each item is then placed by applySlot and each cube by applyCubeTransform, and
 * drawCube, quad and vert emit the textured quads. MODELS and LOADING are shared between callers
 * and the background fetches, and texture registration is handed back to the client thread.
 */
package de.ralteria.xclient.cosmetics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.ralteria.xclient.net.HttpIo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_12249;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

/** Renders 3d cosmetics into the world layer. */
public final class CosmeticWorldRenderer {

    /**
     * Finished models keyed by id, model URL and texture URL; a download that yields nothing still
     * stores an empty Parsed, so that key is fetched once rather than retried each frame.
     */
    private static final Map<String, Parsed> MODELS = new ConcurrentHashMap<>();
    /**
     * Keys whose fetch is in flight; model() uses the add result as a claim, so concurrent calls
     * start one fetch per key.
     */
    private static final Set<String> LOADING = ConcurrentHashMap.newKeySet();

    private CosmeticWorldRenderer() {}

    /** Downloads model data off-thread so the first live frame uses a prepared cube list. */
    public static void preload(Iterable<CosmeticHeartbeat.Worn> items) {
        // Each call only schedules a fetch for uncached keys; the returned models are ignored
        // here.
        for (CosmeticHeartbeat.Worn worn : items) {
            model(worn);
        }
    }

    /** Draws every wearable currently assigned to a player. */
    public static void renderPlayer(class_1657 player, class_4587 stack, class_4597 consumers, int light) {
        if (player == null || consumers == null || stack == null) return;
        class_310 client = class_310.method_1551();
        // The client's own player is skipped whenever the options check chained here returns true.
        if (player == client.field_1724 && client.field_1690.method_31044().method_31034()) return;
        // Dashes are stripped and letters lowercased, the same key form XClientBadge uses.
        String uuid = player.method_5845().replace("-", "").toLowerCase();
        List<CosmeticHeartbeat.Worn> outfit = CosmeticHeartbeat.worn(uuid);
        if (outfit.isEmpty()) return;

        for (CosmeticHeartbeat.Worn worn : outfit) {
            Parsed parsed = model(worn);
            // Items are skipped, not waited for, until load has registered the texture on the
            // client thread; with no texture URL, textureId stays null and the item is never
            // drawn.
            if (parsed == null || parsed.textureId == null || !parsed.textureReady) continue;
            class_4588 vertices = consumers.method_73477(class_12249.method_75994(parsed.textureId));
            // The outer push isolates the slot offset and scale, and the inner pair around each
            // cube keeps one cube's rotation from leaking into the next; both pairs must stay
            // balanced.
            stack.method_22903();
            // A missing or blank slot falls back to head placement.
            applySlot(stack, worn.slot == null || worn.slot.isBlank() ? "head" : worn.slot);
            for (Cube cube : parsed.cubes) {
                stack.method_22903();
                applyCubeTransform(stack, cube);
                drawCube(vertices, stack.method_23760(), cube, parsed, light);
                stack.method_22909();
            }
            stack.method_22909();
        }
    }

    private static void applySlot(class_4587 stack, String slot) {
        // Offsets are in block units because the scale comes last; unknown slot names get the same
        // 1.5 height as head.
        switch (slot) {
            case "back" -> stack.method_22904(0.0, 0.85, 0.14);
            case "wings" -> stack.method_22904(0.0, 0.72, 0.16);
            case "left_arm" -> stack.method_22904(0.32, 1.15, 0.0);
            case "right_arm" -> stack.method_22904(-0.32, 1.15, 0.0);
            case "body" -> stack.method_22904(0.0, 0.85, 0.0);
            case "legs" -> stack.method_22904(0.0, 0.35, 0.0);
            case "neck" -> stack.method_22904(0.0, 1.35, 0.0);
            case "left_eye" -> stack.method_22904(0.0, 1.50, 0.0);
            case "right_eye" -> stack.method_22904(0.0, 1.50, 0.0);
            case "head" -> stack.method_22904(0.0, 1.50, 0.0);
            default -> stack.method_22904(0.0, 1.5, 0.0);
        }
        // Eye slots add a sideways, upward and forward nudge on top of the head offset, e.g.
        // left_eye ends at (0.08, 1.54, -0.12).
        if ("left_eye".equals(slot)) stack.method_22904(0.08, 0.04, -0.12);
        if ("right_eye".equals(slot)) stack.method_22904(-0.08, 0.04, -0.12);
        // Scaling by 1/16 turns model units into blocks, so a 16-unit cube spans 1.0.
        stack.method_22905(0.0625F, 0.0625F, 0.0625F);
    }

    private static void applyCubeTransform(class_4587 stack, Cube cube) {
        // A rotated cube is moved to its pivot, turned, then shifted by its offset from the pivot,
        // so it turns about the origin rather than its own corner; with a zero angle only the
        // corner translation is needed.
        if (cube.rot != 0.0F) {
            stack.method_46416(cube.ox, cube.oy, cube.oz);
            // Only x and z are matched; any other string, including y, rotates about the y axis.
            switch (cube.axis) {
                case "x" -> stack.method_22907(class_7833.field_40714.rotationDegrees(cube.rot));
                case "z" -> stack.method_22907(class_7833.field_40718.rotationDegrees(cube.rot));
                default -> stack.method_22907(class_7833.field_40716.rotationDegrees(cube.rot));
            }
            stack.method_46416(cube.x - cube.ox, cube.y - cube.oy, cube.z - cube.oz);
        } else {
            stack.method_46416(cube.x, cube.y, cube.z);
        }
    }

    /** Returns the prepared model, starting an async fetch when necessary. */
    private static Parsed model(CosmeticHeartbeat.Worn worn) {
        // The key covers the id and both URLs, so changing either URL starts a new fetch under a
        // new key while old entries stay in MODELS.
        String key = worn.id + "|" + worn.model + "|" + worn.texture;
        Parsed cached = MODELS.get(key);
        if (cached != null) return cached;
        // A false add means another fetch owns this key, so the caller gets null this frame.
        if (!LOADING.add(key)) return null;

        // If load throws, nothing is cached and the finally frees the key, so the next call starts
        // another attempt.
        CompletableFuture.runAsync(() -> {
            try {
                MODELS.put(key, load(worn));
            } finally {
                LOADING.remove(key);
            }
        });
        // The first caller also gets null; the model shows up on a later frame once the put lands.
        return null;
    }

    private static Parsed load(CosmeticHeartbeat.Worn worn) {
        // A blank model URL or an empty download yields an empty cube list, but the texture is
        // still fetched.
        Parsed parsed = worn.model == null || worn.model.isBlank()
                ? new Parsed()
                : HttpIo.getBytes(worn.model)
                    .map(raw -> parse(new String(raw, StandardCharsets.UTF_8)))
                    .orElseGet(Parsed::new);
        if (worn.texture == null || worn.texture.isBlank()) return parsed;
        HttpIo.getBytes(worn.texture).ifPresent(png -> {
            try {
                class_1011 image = class_1011.method_49277(png);
                // The image size replaces any resolution read from the model JSON, so UVs are
                // scaled against the real texture.
                parsed.texW = image.method_4307();
                parsed.texH = image.method_4323();
                class_2960 textureId = class_2960.method_60655("xclient", "dynamic/cosmetic/" + safeId(worn.id));
                parsed.textureId = textureId;
                // Texture upload and registration run on the client thread; textureReady flips
                // only after registration, and that flag is what renderPlayer waits on.
                class_310.method_1551().execute(() -> {
                    class_1043 texture = new class_1043(() -> "xclient-cosmetic-" + worn.id, image);
                    texture.method_4524();
                    class_310.method_1551().method_1531().method_4616(textureId, texture);
                    parsed.textureReady = true;
                });
            } catch (Exception ignored) {
            }
        });
        return parsed;
    }

    private static String safeId(String id) {
        // Lowercases the id and replaces every character outside a-z, 0-9, slash, dot, underscore
        // and dash, e.g. "Cool Hat!" becomes "cool_hat_"; null or blank gives "unknown".
        return id == null || id.isBlank() ? "unknown" : id.toLowerCase().replaceAll("[^a-z0-9/._-]", "_");
    }

    private static Parsed parse(String json) {
        Parsed parsed = new Parsed();
        try {
            // Any exception ends parsing but keeps the cubes already added, so malformed JSON
            // yields a partial or empty model.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (root.has("resolution") && root.get("resolution").isJsonObject()) {
                JsonObject res = root.getAsJsonObject("resolution");
                // Sizes are clamped to at least 1; a texture download later overwrites them.
                if (res.has("width")) parsed.texW = Math.max(1, res.get("width").getAsInt());
                if (res.has("height")) parsed.texH = Math.max(1, res.get("height").getAsInt());
            }
            if (root.has("elements") && root.get("elements").isJsonArray()) {
                addElements(parsed, root.getAsJsonArray("elements"));
            }
        } catch (Exception ignored) {
        }
        return parsed;
    }

    private static void addElements(Parsed parsed, JsonArray elements) {
        for (JsonElement raw : elements) {
            if (!raw.isJsonObject()) continue;
            JsonObject obj = raw.getAsJsonObject();
            // Elements without from and to, or with fewer than three coordinates, are skipped; a
            // from or to that is not an array throws and ends the whole list through parse's
            // catch.
            if (!obj.has("from") || !obj.has("to")) continue;
            JsonArray from = obj.getAsJsonArray("from");
            JsonArray to = obj.getAsJsonArray("to");
            if (from == null || to == null || from.size() < 3 || to.size() < 3) continue;

            // x and z are shifted by 8 to centre the 0..16 model space on the slot point, while y
            // keeps its base; e.g. from [4,0,4] to [12,8,12] gives corner (-4,0,-4) and a size of
            // 8 each way.
            float x = from.get(0).getAsFloat() - 8.0F;
            float y = from.get(1).getAsFloat();
            float z = from.get(2).getAsFloat() - 8.0F;
            float dx = to.get(0).getAsFloat() - from.get(0).getAsFloat();
            float dy = to.get(1).getAsFloat() - from.get(1).getAsFloat();
            float dz = to.get(2).getAsFloat() - from.get(2).getAsFloat();
            float rot = 0.0F;
            String axis = "y";
            // Without a rotation origin, the pivot is the cube's own corner.
            float ox = x;
            float oy = y;
            float oz = z;
            if (obj.has("rotation") && obj.get("rotation").isJsonObject()) {
                JsonObject rotation = obj.getAsJsonObject("rotation");
                if (rotation.has("angle")) rot = rotation.get("angle").getAsFloat();
                if (rotation.has("axis")) axis = rotation.get("axis").getAsString();
                if (rotation.has("origin") && rotation.get("origin").isJsonArray()) {
                    JsonArray origin = rotation.getAsJsonArray("origin");
                    if (origin.size() >= 3) {
                        // The origin gets the same -8 shift on x and z, so it lives in the same
                        // space as the corner.
                        ox = origin.get(0).getAsFloat() - 8.0F;
                        oy = origin.get(1).getAsFloat();
                        oz = origin.get(2).getAsFloat() - 8.0F;
                    }
                }
            }

            JsonObject faces = obj.has("faces") && obj.get("faces").isJsonObject() ? obj.getAsJsonObject("faces") : null;
            parsed.cubes.add(new Cube(x, y, z, dx, dy, dz, rot, axis, ox, oy, oz,
                    face(faces, "north"), face(faces, "south"), face(faces, "east"), face(faces, "west"), face(faces, "up"), face(faces, "down")));
        }
    }

    private static Face face(JsonObject faces, String name) {
        // An absent face is null, which tells drawCube to skip that side unless no face is listed
        // at all.
        if (faces == null || !faces.has(name) || !faces.get(name).isJsonObject()) return null;
        JsonObject face = faces.getAsJsonObject(name);
        // A listed face without a usable uv covers 0..16, which is later divided by the texture
        // size.
        if (!face.has("uv") || !face.get("uv").isJsonArray()) return new Face(0.0F, 0.0F, 16.0F, 16.0F);
        JsonArray uv = face.getAsJsonArray("uv");
        if (uv.size() < 4) return new Face(0.0F, 0.0F, 16.0F, 16.0F);
        return new Face(uv.get(0).getAsFloat(), uv.get(1).getAsFloat(), uv.get(2).getAsFloat(), uv.get(3).getAsFloat());
    }

    private static void drawCube(class_4588 consumer, class_4587.class_4665 pose, Cube cube, Parsed parsed, int light) {
        // A zero size becomes 0.4 so a flat element draws as a thin slab rather than zero-width
        // quads; vertices are relative to the cube corner already set on the stack.
        float x2 = cube.dx == 0.0F ? 0.4F : cube.dx;
        float y2 = cube.dy == 0.0F ? 0.4F : cube.dy;
        float z2 = cube.dz == 0.0F ? 0.4F : cube.dz;
        // With no faces listed, all six sides are drawn with the whole texture; otherwise only the
        // listed sides are drawn.
        boolean any = cube.north != null || cube.south != null || cube.east != null
                || cube.west != null || cube.up != null || cube.down != null;

        if (!any || cube.north != null) quad(consumer, pose, light, uv(cube.north, parsed), x2,0,0, 0,0,0, 0,y2,0, x2,y2,0, 0,0,-1);
        if (!any || cube.south != null) quad(consumer, pose, light, uv(cube.south, parsed), 0,0,z2, x2,0,z2, x2,y2,z2, 0,y2,z2, 0,0,1);
        if (!any || cube.west != null) quad(consumer, pose, light, uv(cube.west, parsed), 0,0,0, 0,0,z2, 0,y2,z2, 0,y2,0, -1,0,0);
        if (!any || cube.east != null) quad(consumer, pose, light, uv(cube.east, parsed), x2,0,z2, x2,0,0, x2,y2,0, x2,y2,z2, 1,0,0);
        if (!any || cube.down != null) quad(consumer, pose, light, uv(cube.down, parsed), 0,0,0, x2,0,0, x2,0,z2, 0,0,z2, 0,-1,0);
        if (!any || cube.up != null) quad(consumer, pose, light, uv(cube.up, parsed), 0,y2,z2, x2,y2,z2, x2,y2,0, 0,y2,0, 0,1,0);
    }

    private static float[] uv(Face face, Parsed parsed) {
        // Non-positive sizes fall back to 16, so the division below never divides by zero.
        float tw = parsed.texW <= 0 ? 16.0F : parsed.texW;
        float th = parsed.texH <= 0 ? 16.0F : parsed.texH;
        Face use = face != null ? face : new Face(0.0F, 0.0F, tw, th);
        // UVs are texture pixels divided by the size, e.g. uv [0,0,8,8] on a 64x32 image gives 0,
        // 0, 0.125, 0.25; a null face spans 0..1.
        return new float[] { use.u1 / tw, use.v1 / th, use.u2 / tw, use.v2 / th };
    }

    private static void quad(class_4588 consumer, class_4587.class_4665 pose, int light, float[] uv,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             float nx, float ny, float nz) {
        float u1 = uv[0];
        float v1 = uv[1];
        float u2 = uv[2];
        float v2 = uv[3];
        // Corners take (u2,v2), (u1,v2), (u1,v1) and (u2,v1) in that order, so the first corner of
        // each quad maps to the second uv corner.
        vert(consumer, pose, x1, y1, z1, u2, v2, light, nx, ny, nz);
        vert(consumer, pose, x2, y2, z2, u1, v2, light, nx, ny, nz);
        vert(consumer, pose, x3, y3, z3, u1, v1, light, nx, ny, nz);
        vert(consumer, pose, x4, y4, z4, u2, v1, light, nx, ny, nz);
    }

    private static void vert(class_4588 consumer, class_4587.class_4665 pose, float x, float y, float z,
                             float u, float v, int light, float nx, float ny, float nz) {
        // Each vertex gets its position through the pose, four channel values of 255, its uv, a
        // fixed constant, the light value, and the normal through the pose.
        consumer.method_56824(pose, x, y, z)
                .method_1336(255, 255, 255, 255)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(light)
                .method_60831(pose, nx, ny, nz);
    }

    static final class Parsed {
        /**
         * Filled by the background load before the put into MODELS; nothing adds to it afterwards.
         */
        final List<Cube> cubes = new ArrayList<>();
        class_2960 textureId;
        /**
         * Volatile because the client thread sets it after the loader wrote textureId and the
         * sizes, so readers that see true also see those writes.
         */
        volatile boolean textureReady;
        /**
         * Stays 16 until the JSON resolution or the downloaded image sets it.
         */
        int texW = 16;
        int texH = 16;
    }

    /**
     * UV rectangle in texture pixels, from corner (u1,v1) to corner (u2,v2).
     */
    static final class Face {
        final float u1;
        final float v1;
        final float u2;
        final float v2;

        Face(float u1, float v1, float u2, float v2) {
            this.u1 = u1;
            this.v1 = v1;
            this.u2 = u2;
            this.v2 = v2;
        }
    }

    /**
     * Position and pivot are in centred model units and the sizes in units along each axis; a null
     * face means that side was not listed.
     */
    static final class Cube {
        final float x;
        final float y;
        final float z;
        final float dx;
        final float dy;
        final float dz;
        final float rot;
        final float ox;
        final float oy;
        final float oz;
        final String axis;
        final Face north;
        final Face south;
        final Face east;
        final Face west;
        final Face up;
        final Face down;

        Cube(float x, float y, float z, float dx, float dy, float dz, float rot, String axis,
             float ox, float oy, float oz,
             Face north, Face south, Face east, Face west, Face up, Face down) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.dx = dx;
            this.dy = dy;
            this.dz = dz;
            this.rot = rot;
            // A null axis becomes y, matching the default rotation branch.
            this.axis = axis == null ? "y" : axis;
            this.ox = ox;
            this.oy = oy;
            this.oz = oz;
            this.north = north;
            this.south = south;
            this.east = east;
            this.west = west;
            this.up = up;
            this.down = down;
        }
    }
}

/** Stand-in for Minecraft's WorldRenderer (class_761): the world pass (render states, Fabric's world events, outline), its light lookup and reload. */
package net.minecraft;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

/**
 * Draws no blocks: just a sky colour, other entities' name tags and emitted line and quad
 * vertices, projected flat with AWT.
 */
public class class_761 {
    private final class_310 client;
    private final class_1007 playerRenderer = new class_1007();
    private final class_897<class_1297, class_10017> entityRenderer = new class_897<>();
    public int reloads;
    public boolean vanillaOutline;
    public final Map<String, Integer> vertexCounts = new LinkedHashMap<>();
    public final Map<String, Integer> vertexColors = new LinkedHashMap<>();

    public class_761(class_310 client) {
        this.client = client;
    }

    /**
     * Only counts and logs, rebuilding nothing as the game's reload does.
     */
    public void method_3279() {
        reloads++;
        System.out.println("[render] world renderer reloaded");
    }

    public static int method_23793(class_10948 getter, class_1920 world, class_2680 state, class_2338 pos) {
        // The state is ignored, so emissive blocks are not lit fully as in the game.
        return getter.packedBrightness(world, pos);
    }

    /** Stand-in for WorldRenderer.BrightnessGetter (class_761$class_10948): sky light above the surface, no block light. */
    public interface class_10948 {
        class_10948 field_58200 = (world, pos) -> {
            if (!(world instanceof class_638 w) || !w.method_8597().comp_642()) {
                return 0;
            }
            class_2818 chunk = w.method_2935().method_21730(pos.method_10263() >> 4, pos.method_10260() >> 4);
            int top = chunk == null ? w.method_31607() : chunk.method_12005(class_2902.class_2903.field_13202, pos.method_10263() & 15, pos.method_10260() & 15);
            // No light spreads: at or above the column's top is full sky, 15 << 20 (f00000 in
            // hex), and below it is dark.
            return pos.method_10264() >= top ? 15 << 20 : 0;
        };

        int packedBrightness(class_1920 world, class_2338 pos);
    }

    public void render(class_332 context, BufferedImage image) {
        class_638 world = client.field_1687;
        class_4184 camera = client.field_1773.method_19418();
        camera.update(client.field_1724);
        class_243 cam = camera.method_71156();
        float fov = client.field_1773.fov();
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(world.method_8597().comp_642() ? 0xFF78A7FF : 0xFF330808, true));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        Buffers buffers = new Buffers();
        class_4587 matrices = new class_4587();
        WorldRenderContext ctx = new WorldRenderContext() {
            @Override public class_4587 matrices() { return matrices; }
            @Override public class_4597 consumers() { return buffers; }
        };
        List<String> tags = new ArrayList<>();
        for (class_1297 entity : world.method_8335(null, new class_238(-3e7, -3e7, -3e7, 3e7, 3e7, 3e7))) {
            class_10017 state = entity instanceof class_742 p ? playerRenderer.method_62425(p, 1f) : entityRenderer.method_62425(entity, 1f);
            if (entity != client.field_1724 && state.field_53337 != null) {
                float[] at = camera.project((float) (state.x - cam.field_1352), (float) (state.y + 2.1 - cam.field_1351), (float) (state.z - cam.field_1350), fov, image.getWidth(), image.getHeight());
                if (at != null) {
                    String name = state.field_53337.getString();
                    int w = client.field_1772.method_1727(name);
                    context.method_25294((int) at[0] - w / 2 - 1, (int) at[1] - 1, (int) at[0] + w / 2 + 1, (int) at[1] + 9, 0x40000000);
                    context.method_51433(client.field_1772, name, (int) at[0] - w / 2, (int) at[1], 0xFFFFFFFF, false);
                }
            }
        }
        // Only these three of Fabric's world events fire, once per frame in this order.
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(ctx);
        vanillaOutline = false;
        if (client.field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332
                && WorldRenderEvents.BEFORE_BLOCK_OUTLINE.invoker().beforeBlockOutline(ctx, hit)) {
            class_2338 pos = hit.method_17777();
            class_265 shape = world.method_8320(pos).method_26218(world, pos);
            if (!shape.method_1110()) {
                vanillaOutline = true;
                class_9974.method_62296(matrices, buffers.method_73477(class_12249.method_76015()), shape,
                        pos.method_10263() - cam.field_1352, pos.method_10264() - cam.field_1351, pos.method_10260() - cam.field_1350, 0x66000000, 1f);
            }
        }
        WorldRenderEvents.BEFORE_DEBUG_RENDER.invoker().beforeDebugRender(ctx);
        vertexCounts.clear();
        vertexColors.clear();
        for (Map.Entry<class_1921, List<double[]>> layer : buffers.layers.entrySet()) {
            vertexCounts.merge(layer.getKey().name(), layer.getValue().size(), Integer::sum);
            layer.getValue().forEach(v -> vertexColors.merge(layer.getKey().name() + " " + Integer.toHexString((int) (long) v[3]), 1, Integer::sum));
            draw(g, layer.getKey().lines(), layer.getValue(), camera, fov, image);
        }
    }

    private static void draw(Graphics2D g, boolean lines, List<double[]> vertices, class_4184 camera, float fov, BufferedImage image) {
        int step = lines ? 2 : 4;
        g.setStroke(new BasicStroke(2f));
        for (int i = 0; i + step <= vertices.size(); i += step) {
            Polygon poly = new Polygon();
            for (int k = 0; k < step; k++) {
                double[] v = vertices.get(i + k);
                float[] at = camera.project((float) v[0], (float) v[1], (float) v[2], fov, image.getWidth(), image.getHeight());
                // A shape with any vertex off the projection is dropped whole, where the GPU would
                // clip it.
                if (at == null) {
                    poly = null;
                    break;
                }
                poly.addPoint(Math.round(at[0]), Math.round(at[1]));
            }
            if (poly != null) {
                // The first vertex's colour fills the whole shape; the game blends colours per
                // vertex.
                g.setColor(new Color((int) (long) vertices.get(i)[3], true));
                if (lines) {
                    g.drawLine(poly.xpoints[0], poly.ypoints[0], poly.xpoints[1], poly.ypoints[1]);
                } else {
                    g.fillPolygon(poly);
                }
            }
        }
    }

    /** The buffers of one frame: every vertex emitted, per layer. */
    private static final class Buffers implements class_4597 {
        final Map<class_1921, List<double[]>> layers = new LinkedHashMap<>();

        @Override
        public class_4588 method_73477(class_1921 layer) {
            List<double[]> vertices = layers.computeIfAbsent(layer, l -> new ArrayList<>());
            return new class_4588() {
                private double[] last = new double[4];

                @Override public class_4588 method_22912(float x, float y, float z) {
                    last = new double[]{x, y, z, 0xFFFFFFFFL};
                    vertices.add(last);
                    return this;
                }
                @Override public class_4588 method_39415(int argb) { last[3] = argb; return this; }
                // Texture, overlay, light and normal are dropped.
                @Override public class_4588 method_22913(float u, float v) { return this; }
                @Override public class_4588 method_22922(int overlay) { return this; }
                @Override public class_4588 method_60803(int light) { return this; }
                @Override public class_4588 method_22914(float x, float y, float z) { return this; }
            };
        }
    }
}

/*
 * Projects visible waypoints onto the HUD as small squares with name and distance labels while no
 * screen is open. render() builds a camera basis from yaw and pitch, keeps waypoints that map into
 * the current dimension and lie 2 to 2000 blocks away, sorts them nearest first and passes them to
 * draw(), which projects each one using the field of view and the screen aspect. At most 12 marks
 * that actually land on screen are drawn.
 */
package de.ralteria.xclient.map;

import de.ralteria.xclient.XClientMod;
import de.ralteria.xclient.gui.WorldMapScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

/** Waypoints als Markierungen in der Welt einblenden. */
public final class WaypointOverlay {

    /**
     * Offset from the camera, its length, and whether mapPos converted the position between
     * Overworld and Nether.
     */
    private record Mark(WaypointStore.Waypoint wp, double dx, double dy, double dz,
                        double dist, boolean linked) {}

    private WaypointOverlay() {}

    public static void render(class_332 ctx, int sw, int sh) {
        if (XClientMod.CONFIG == null || !XClientMod.CONFIG.addonEnabled("worldmap")) return;
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null || mc.field_1687 == null || mc.field_1773 == null) return;
        if (mc.field_1755 instanceof WorldMapScreen) return;
        if (mc.field_1755 != null) return;
        class_4184 camera = mc.field_1773.method_19418();
        class_243 cam = camera.method_71156();
        class_243 forward = class_243.method_1030(camera.method_19329(), camera.method_19330());
        class_243 right = class_243.method_1030(0.0F, camera.method_19330() + 90.0F);
        // Up is right crossed with forward; a near-zero result cannot be normalized, so nothing is
        // drawn then.
        class_243 up = right.method_1036(forward);
        if (up.method_1027() < 1.0E-6) return;
        up = up.method_1029();
        double fov = mc.field_1690.method_41808().method_41753();
        // Tangent of half the field of view, with the view taken as at least 30 degrees; 70
        // degrees gives tan 35° ≈ 0.70.
        double tan = Math.tan(Math.toRadians(Math.max(30.0, fov) * 0.5));
        String dim = WaypointStore.dimensionId();
        List<Mark> marks = new ArrayList<>();
        for (WaypointStore.Waypoint wp : WaypointStore.get().visible()) {
            int[] xz = WaypointStore.mapPos(wp, dim);
            if (xz == null) continue;
            // Aims at the block center, 1.2 above the stored y.
            double x = xz[0] + 0.5;
            double y = wp.y + 1.2;
            double z = xz[1] + 0.5;
            double dx = x - cam.field_1352, dy = y - cam.field_1351, dz = z - cam.field_1350;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist < 2.0 || dist > 2000.0) continue;
            marks.add(new Mark(wp, dx, dy, dz, dist, xz[2] != 0));
        }
        marks.sort(Comparator.comparingDouble(Mark::dist));
        int shown = 0;
        for (Mark mark : marks) {
            // Marks that fail to project do not count toward the 12.
            if (shown >= 12) break;
            if (draw(ctx, mc, mark, sw, sh, forward, right, up, tan)) shown++;
        }
    }

    private static boolean draw(class_332 ctx, class_310 mc, Mark mark,
                                int sw, int sh, class_243 forward, class_243 right, class_243 up, double tan) {
        class_243 rel = new class_243(mark.dx, mark.dy, mark.dz);
        double depth = rel.method_1026(forward);
        // Points behind or almost in the camera plane are skipped, which also keeps the divisions
        // below away from zero.
        if (depth < 0.35) return false;
        double sx = rel.method_1026(right);
        double sy = rel.method_1026(up);
        double aspect = (double) sw / Math.max(1, sh);
        // Example: sw 400, sh 200 (aspect 2), tan 0.7, depth 10, sx 7 gives 7 / (10 · 0.7 · 2) =
        // 0.5, so px = 200 + 0.5 · 200 = 300.
        double px = sw * 0.5 + (sx / (depth * tan * aspect)) * (sw * 0.5);
        double py = sh * 0.5 - (sy / (depth * tan)) * (sh * 0.5);
        int x = class_3532.method_15357(px);
        int y = class_3532.method_15357(py);
        // Markierungen am Bildrand werden nicht gezeichnet.
        if (x < 8 || y < 8 || x > sw - 8 || y > sh - 8) return false;
        int color = mark.wp.color | 0xFF000000;
        ctx.method_25294(x - 3, y - 3, x + 4, y + 4, 0xFF000000);
        ctx.method_25294(x - 2, y - 2, x + 3, y + 3, color);
        String label = mark.wp.name + "  " + Math.round(mark.dist) + "m";
        if (mark.linked) label += "  *";
        int width = mc.field_1772.method_1727(label);
        // The label is clamped inside a 4 px margin; the max keeps the upper bound at 4 or more
        // when the label is wider than the screen.
        int tx = class_3532.method_15340(x + 6, 4, Math.max(4, sw - width - 4));
        int ty = class_3532.method_15340(y - 4, 4, sh - 12);
        ctx.method_51433(mc.field_1772, label, tx, ty, 0xFFF2F4EF, true);
        return true;
    }
}

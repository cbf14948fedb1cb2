/** Stand-in for Minecraft's VertexRendering (class_9974): outlines of a shape's boxes as line vertices. */
package net.minecraft;

public final class class_9974 {
    private class_9974() {}

    public static void method_62296(class_4587 matrices, class_4588 lines, class_265 shape, double ox, double oy, double oz, int color, float lineWidth) {
        class_4587.class_4665 entry = matrices.method_23760();
        // Each box's 12 edges (corner pairs i and i|bit) are emitted, so edges shared by touching
        // boxes repeat, unlike the game.
        for (class_238 b : shape.boxes()) {
            double[][] c = new double[8][];
            for (int i = 0; i < 8; i++) {
                c[i] = new double[]{(i & 1) == 0 ? b.minX : b.maxX, (i & 2) == 0 ? b.minY : b.maxY, (i & 4) == 0 ? b.minZ : b.maxZ};
            }
            for (int i = 0; i < 8; i++) {
                for (int bit = 1; bit < 8; bit <<= 1) {
                    if ((i & bit) == 0) {
                        double[] a = c[i], d = c[i | bit];
                        float nx = (float) (d[0] - a[0]), ny = (float) (d[1] - a[1]), nz = (float) (d[2] - a[2]);
                        lines.method_56824(entry, (float) (a[0] + ox), (float) (a[1] + oy), (float) (a[2] + oz)).method_39415(color).method_60831(entry, nx, ny, nz);
                        lines.method_56824(entry, (float) (d[0] + ox), (float) (d[1] + oy), (float) (d[2] + oz)).method_39415(color).method_60831(entry, nx, ny, nz);
                    }
                }
            }
        }
    }
}

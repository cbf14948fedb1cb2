/** Stand-in for Minecraft's Window (class_1041): a real GLFW window (no rendering API) whose input the game polls. */
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    private final long handle;
    private final int width;
    private final int height;
    private boolean vsync = true;

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start (is DISPLAY set? run under xvfb-run)");
        }
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(width, height, "Minecraft 1.21.11", 0, 0);
        GLFW.glfwSetWindowPos(handle, 0, 0);
        GLFW.glfwShowWindow(handle);
        GLFW.glfwFocusWindow(handle);
    }

    public long method_4490() { return handle; }
    public int method_4480() { return width; }
    public int method_4507() { return height; }
    public int method_4486() { return width; }
    public int method_4502() { return height; }

    public void method_4497(boolean vsync) {
        // Only stores the flag; Minecraft's Window also applies it as GLFW's swap interval.
        this.vsync = vsync;
    }

    public boolean vsync() {
        return vsync;
    }
}

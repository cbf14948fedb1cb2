/** Stand-in for Minecraft's World (class_1937): registry key, dimension type and time of day. */
package net.minecraft;

public abstract class class_1937 implements class_4538, class_1924, class_8235 {
    private final class_5321<class_1937> key;
    private final class_2874 dimension;
    /**
     * Only setTimeOfDay changes this value; nothing here advances it each tick as the game does.
     */
    private long timeOfDay;

    protected class_1937(class_5321<class_1937> key, class_2874 dimension) {
        this.key = key;
        this.dimension = dimension;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    @Override
    public class_2874 method_8597() {
        return dimension;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public void setTimeOfDay(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    public abstract class_1297 method_8469(int id);
}

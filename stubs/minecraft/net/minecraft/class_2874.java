/** Stand-in for Minecraft's DimensionType (class_2874): hasFixedTime, hasSkyLight. */
package net.minecraft;

public record class_2874(boolean comp_5219, boolean comp_642) {
}

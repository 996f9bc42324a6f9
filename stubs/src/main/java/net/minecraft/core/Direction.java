// Stand-in for Minecraft's Direction: the sides the mod places parts and blocks on.
package net.minecraft.core;

public enum Direction {
    /**
     * Minecraft also has DOWN, SOUTH and EAST, so these ordinals differ from its.
     */
    UP, NORTH, WEST
}

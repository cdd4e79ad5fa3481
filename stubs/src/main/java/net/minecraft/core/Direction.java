// Stand-in for the host's class net.minecraft.core.Direction: only what the mod uses.
package net.minecraft.core;

public enum Direction {
DOWN, UP, NORTH, SOUTH, WEST, EAST;
    public enum Axis { X, Y, Z }
    public enum Plane { HORIZONTAL, VERTICAL }
}

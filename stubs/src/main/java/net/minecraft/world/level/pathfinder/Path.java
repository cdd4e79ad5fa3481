// Stand-in for the host's class net.minecraft.world.level.pathfinder.Path: only what the mod uses.
package net.minecraft.world.level.pathfinder;

public class Path {
}

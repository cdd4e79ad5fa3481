// Stand-in for the host's class net.minecraft.core.Vec3i: only what the mod uses.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
}

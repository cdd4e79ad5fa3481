// Stand-in for the host's class net.minecraft.world.phys.Vec3: only what the mod uses.
package net.minecraft.world.phys;

public class Vec3 {
}

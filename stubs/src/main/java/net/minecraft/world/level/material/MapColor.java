// Stand-in for the host's class net.minecraft.world.level.material.MapColor: only what the mod uses.
package net.minecraft.world.level.material;

public class MapColor {
}

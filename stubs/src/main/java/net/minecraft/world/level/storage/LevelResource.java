// Stand-in for the host's class net.minecraft.world.level.storage.LevelResource: only what the mod uses.
package net.minecraft.world.level.storage;

public class LevelResource {
}

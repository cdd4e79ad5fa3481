// Stand-in for the host's class net.minecraft.world.level.saveddata.SavedData: only what the mod uses.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
}

// Stand-in for the host's class net.minecraft.world.item.CreativeModeTab: only what the mod uses.
package net.minecraft.world.item;

public class CreativeModeTab {
}

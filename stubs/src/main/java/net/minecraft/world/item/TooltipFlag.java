// Stand-in for the host's class net.minecraft.world.item.TooltipFlag: only what the mod uses.
package net.minecraft.world.item;

public interface TooltipFlag {
}

// Stand-in for the host's class net.minecraft.world.item.TooltipFlag: only what the mod uses.
package net.minecraft.world.item;

/** Whether tooltips show advanced details. */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}

// Stand-in for the host's class net.minecraft.world.item.context.UseOnContext: only what the mod uses.
package net.minecraft.world.item.context;

public class UseOnContext {
}

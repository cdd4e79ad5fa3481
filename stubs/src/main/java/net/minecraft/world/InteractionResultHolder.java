// Stand-in for the host's class net.minecraft.world.InteractionResultHolder: only what the mod uses.
package net.minecraft.world;

public class InteractionResultHolder<T> {
}

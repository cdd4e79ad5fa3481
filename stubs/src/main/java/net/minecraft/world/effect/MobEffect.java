// Stand-in for the host's class net.minecraft.world.effect.MobEffect: only what the mod uses.
package net.minecraft.world.effect;

public class MobEffect {
}

// Stand-in for the host's class net.minecraft.world.effect.MobEffects: only what the mod uses.
package net.minecraft.world.effect;

public class MobEffects {
}

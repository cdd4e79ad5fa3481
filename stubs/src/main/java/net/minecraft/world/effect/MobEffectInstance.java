// Stand-in for the host's class net.minecraft.world.effect.MobEffectInstance: only what the mod uses.
package net.minecraft.world.effect;

public class MobEffectInstance {
}

// Stand-in for the host's class net.minecraft.world.damagesource.DamageSource: only what the mod uses.
package net.minecraft.world.damagesource;

public class DamageSource {
}

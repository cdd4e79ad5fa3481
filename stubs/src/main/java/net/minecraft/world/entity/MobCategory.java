// Stand-in for the host's class net.minecraft.world.entity.MobCategory: only what the mod uses.
package net.minecraft.world.entity;

public enum MobCategory {
MONSTER, CREATURE, AMBIENT, AXOLOTLS, UNDERGROUND_WATER_CREATURE, WATER_CREATURE, WATER_AMBIENT, MISC;
}

// Stand-in for the host's class net.minecraft.world.entity.npc.Villager: only what the mod uses.
package net.minecraft.world.entity.npc;

public class Villager extends net.minecraft.world.entity.PathfinderMob {
}

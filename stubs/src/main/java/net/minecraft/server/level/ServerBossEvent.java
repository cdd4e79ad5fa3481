// Stand-in for the host's class net.minecraft.server.level.ServerBossEvent: only what the mod uses.
package net.minecraft.server.level;

public class ServerBossEvent extends net.minecraft.world.BossEvent {
}

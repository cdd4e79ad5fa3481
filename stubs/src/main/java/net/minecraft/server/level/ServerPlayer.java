// Stand-in for the host's class net.minecraft.server.level.ServerPlayer: only what the mod uses.
package net.minecraft.server.level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
}

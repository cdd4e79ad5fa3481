// Stand-in for the host's class net.minecraft.server.level.ServerLevel: only what the mod uses.
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.WorldGenLevel {
}

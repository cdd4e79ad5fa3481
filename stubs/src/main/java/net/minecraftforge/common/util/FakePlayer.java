// Stand-in for the host's class net.minecraftforge.common.util.FakePlayer: only what the mod uses.
package net.minecraftforge.common.util;

public class FakePlayer extends net.minecraft.server.level.ServerPlayer {
}

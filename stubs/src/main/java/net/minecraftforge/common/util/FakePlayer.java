// Stand-in for the host's class net.minecraftforge.common.util.FakePlayer: only what the mod uses.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

/** A server player with no client behind it (for machines acting as players). */
public class FakePlayer extends net.minecraft.server.level.ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.m_7654_(), level, profile);
    }
}

// Stand-in for the host's class net.minecraft.client.player.AbstractClientPlayer: only what the mod uses.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it: with a skin and a model name ("default" or "slim"). */
public abstract class AbstractClientPlayer extends Player {
    public static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0f, profile);
    }

    public ResourceLocation m_108560_() { return DEFAULT_SKIN; }

    public String m_108564_() { return "default"; }
}

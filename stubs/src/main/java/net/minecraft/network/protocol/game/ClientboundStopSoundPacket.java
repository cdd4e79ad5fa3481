// Stand-in for the host's class net.minecraft.network.protocol.game.ClientboundStopSoundPacket: only what the mod uses.
package net.minecraft.network.protocol.game;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Stops a sound (null name: every sound of the source) on one client. */
public class ClientboundStopSoundPacket implements net.minecraft.network.protocol.Packet<Object> {
    public final ResourceLocation name;
    public final SoundSource source;

    public ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) {
        this.name = name;
        this.source = source;
    }
}

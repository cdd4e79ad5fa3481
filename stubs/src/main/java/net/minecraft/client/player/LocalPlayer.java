// Stand-in for the host's class net.minecraft.client.player.LocalPlayer: only what the mod uses.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

/** The logged-in player on the client: follows its server player's position, look and hands. */
public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.m_36316_());
        this.serverPlayer = serverPlayer;
        m_20234_(serverPlayer.m_19879_());
        followServer();
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
    }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    /** Copies the server player's position, rotation, age and held items (keeping the last position as the previous one). */
    public void followServer() {
        ServerPlayer sp = serverPlayer;
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        m_6034_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
        m_146922_(sp.m_146908_());
        m_146926_(sp.m_146909_());
        f_20883_ = sp.f_20883_;
        f_20885_ = sp.f_20885_;
        f_19797_ = sp.f_19797_;
        m_8061_(EquipmentSlot.MAINHAND, sp.m_21205_());
        m_8061_(EquipmentSlot.OFFHAND, sp.m_21206_());
    }
}

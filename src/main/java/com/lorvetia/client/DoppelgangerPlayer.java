package com.lorvetia.client;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * A remote player with a freshly generated UUID and the original's name,
 * rendered with the local player's skin.
 */
public class DoppelgangerPlayer extends RemotePlayer {
    public DoppelgangerPlayer(ClientLevel level,
                              GameProfile original) {
        // A fresh UUID keeps it from sharing an identity with the player it copies; only the name
        // is kept.
        super(level, new GameProfile(UUID.randomUUID(), original.getName()));
        // Enable every skin customisation part.
        m_20088_().m_135381_(f_36089_, (byte) 0x7f);
    }

    private static AbstractClientPlayer localPlayer() {
        return Minecraft.m_91087_().f_91074_;
    }

    /** Borrows the local player's skin when one is available. */
    @Override public ResourceLocation m_108560_() {
        // Falls back to its own value when there is no local player.
        var p = localPlayer();
        return p != null ? p.m_108560_() : super.m_108560_();
    }
    @Override public String m_108564_() {
        var p = localPlayer();
        return p != null ? p.m_108564_() : super.m_108564_();
    }

    public boolean m_6052_() { return false; }
}

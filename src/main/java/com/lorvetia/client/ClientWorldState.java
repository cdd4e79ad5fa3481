/*
 * Mirrors the server's eye-closed flag on the client and runs a 160-tick closing countdown when
 * the eye shuts. apply sets the flag and starts the countdown, and onTick counts it down at the
 * end of each client tick. riftsVisible and riftScale read both values to decide how rifts are
 * drawn.
 */
package com.lorvetia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client copy of whether the eye is closed, plus the closing animation
 * used to scale rifts while it shuts.
 */
@Mod.EventBusSubscriber(modid = "lorvetia", value = Dist.CLIENT)
public final class ClientWorldState {
    public static final int CLOSE_TICKS = 160;

    private static boolean eyeClosed;
    private static int closing;
    private static int closingPrev;

    private ClientWorldState() {}

    public static void apply(boolean closed, boolean animate) {
        // The animation runs only on an open-to-closed change with animate set. A repeat closed
        // state or a non-animated one simply hides rifts.
        if (closed && !eyeClosed && animate) {
            // Both values are set to the same number, so the interpolation does not sweep across
            // the whole range on the first frame.
            closingPrev = CLOSE_TICKS;
            closing = CLOSE_TICKS;
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11738_,
                    0.5f, 1.0f));
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_215771_,
                    0.4f, 0.6f));
            ClientHorror.screenEffect(7, 30);
        }
        eyeClosed = closed;
        if (!closed) {
            closingPrev = 0;
            closing = 0;
        }
    }

    public static boolean eyeClosed() { return eyeClosed; }

    public static boolean riftsVisible() {
        return !eyeClosed || closing > 0;
    }

    /** 1 while open; a swelling then shrinking scale curve while the eye shuts, then 0. */
    public static float riftScale(float pt) {
        if (!eyeClosed) return 1f;
        // c runs from 1 down to 0 over CLOSE_TICKS. Its first 40% (64 ticks) uses the swell
        // branch.
        float c = Mth.m_14179_(pt, closingPrev, closing) / CLOSE_TICKS;
        if (c <= 0f) return 0f;
        if (c > 0.6f) {
            float t = (1f - c) / 0.4f;
            return 1f + 0.35f * Mth.m_14031_(t * (float) Math.PI) + 0.08f * Mth.m_14031_(t * 40f);
        }
        // Example: c = 0.3 gives (0.5)^1.6 ≈ 0.33.
        return (float) Math.pow(c / 0.6f, 1.6);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // prev is saved before the decrement, so riftScale can interpolate between the last two
        // values.
        closingPrev = closing;
        if (closing > 0) closing--;
    }
}

/*
 * Drives client-side horror effects from numbered effect requests. screenEffect turns an effect
 * code and a duration into countdown timers, sounds, titles or calls to other effect classes. Once
 * per unpaused tick with a world and a player, onClientTick counts those timers down, eases the
 * fog, hunt and gaze amounts, paces the heartbeat, switches the rift shader and ticks the other
 * client helpers. The fog, fog colour and camera handlers read this shared static state at render
 * time, combining previous and current amounts with the partial tick. Level unload resets the
 * effect state and logout clears progress.
 */
package com.lorvetia.client;

import com.mojang.blaze3d.shaders.FogShape;
import com.lorvetia.LorveTia;
import com.lorvetia.horror.GlitchStyle;
import com.lorvetia.registry.ModSounds;
import com.lorvetia.world.labyrinth.Theme;
import com.lorvetia.world.rift.RedRiftTravel;

import java.lang.reflect.Method;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Cliente: efeitos de tela, neblina e cor por tema, musica do chefe
 * e tremor de camera.
 */
@Mod.EventBusSubscriber(modid = "lorvetia", value = Dist.CLIENT)
public final class ClientHorror {
    private ClientHorror() {}

    /**
     * Package-visible countdowns in ticks. Each positive one drops by one per unpaused client tick
     * in onClientTick, and heartbeatTicks drops inside the beat block.
     */
    static int staticTicks;
    static int heartbeatTicks;
    static int fogCloseTicks;
    static int huntTicks;
    static int blinkTicks;
    static int warpTicks;
    static int shakeTicks;
    static int gazeTicks;

    /**
     * Glitch rate limit: a new static glitch needs at least 160 client ticks since the last one
     * and lasts at most 14 ticks.
     */
    private static final int GLITCH_GAP = 160;
    private static final int GLITCH_MAX = 14;

    private static int clientTicks;
    /**
     * Starts far in the past so the first glitch request always passes the gap check.
     */
    private static int lastGlitch = -100_000;
    private static int nextBeat;
    /**
     * Each amount keeps the previous tick's value so render handlers can combine both with the
     * partial tick.
     */
    private static float fogClose, fogClosePrev;
    private static float huntAmount, huntPrev;
    private static float gazeAmt, gazePrev;
    /**
     * While set, FLESH fog opens to 44 and awake no longer shrinks themed fog. bossTrack lets an
     * older BossMusic notice that it has been replaced.
     */
    private static boolean bossMusic;
    private static BossMusic bossTrack;
    private static boolean shaderOn;
    private static final ResourceLocation RIFT_SHADER =
            LorveTia.id("shaders/post/rift.json");
    /**
     * Found by reflection on first use and then cached.
     */
    private static Method loadEffect;

    /**
     * Dispatches on the effect code. Duration is a tick count for most codes but a theme number or
     * packed value for codes 12, 13 and 17; codes 11, 14 and unlisted values do nothing. Example:
     * duration 30 at clientTicks 500 with lastGlitch 300 sets staticTicks to 14 and plays static,
     * while a second request at 600 is ignored because only 100 ticks have passed.
     */
    public static void screenEffect(int effect, int duration) {
        Minecraft mc = Minecraft.m_91087_();
        switch (effect) {
            case 0 -> {
                if (clientTicks - lastGlitch >= GLITCH_GAP) {
                    lastGlitch = clientTicks;
                    staticTicks = Math.min(duration, GLITCH_MAX);
                    mc.m_91106_().m_120367_(SimpleSoundInstance
                            .m_119755_(ModSounds.STATIC.get(), 0.7F, 1.0F));
                }
            }
            case 1 -> fogCloseTicks = duration;
            case 2 -> heartbeatTicks = duration;
            // Hunting also drives the heartbeat for the same duration, which shortens the beat
            // interval while huntTicks lasts.
            case 3 -> {
                huntTicks = duration;
                heartbeatTicks = duration;
            }
            // Ends a chase by clearing the hunt, heartbeat, fog and gaze timers, while blink,
            // warp, shake and static keep running. The smoothed amounts then ease down over later
            // ticks.
            case 4 -> {
                huntTicks = 0;
                heartbeatTicks = 0;
                fogCloseTicks = 0;
                gazeTicks = 0;
            }
            case 5 -> blinkTicks = duration;
            case 6 -> warpTicks = duration;
            // max keeps a longer shake running when a shorter request arrives.
            case 7 -> shakeTicks = Math.max(shakeTicks, duration);
            // A gaze also keeps the warp shader on for at least as long.
            case 8 -> {
                gazeTicks = Math.max(gazeTicks, duration);
                warpTicks = Math.max(warpTicks, duration);
            }
            case 9 -> startBossMusic(mc);
            // Only clears the flag; the playing BossMusic sees this and fades itself out.
            case 10 -> bossMusic = false;
            case 12 -> {
                // A duration of 6 selects the arena title; any other value is a theme number for
                // Theme.byNumber. The subtitle number is capped at 6, so 9 shows number 6.
                String key = duration == 6
                        ? "labyrinth.lorvetia.arena.name"
                        : "labyrinth.lorvetia." + Theme.byNumber(duration).id + ".name";
                mc.f_91065_.m_168684_(10, 60, 30);
                mc.f_91065_.m_168714_(Component.m_237115_(key)
                        .m_130940_(ChatFormatting.DARK_RED));
                mc.f_91065_.m_168711_(Component.m_237115_("labyrinth.lorvetia.number."
                        + Math.min(duration, 6)).m_130940_(ChatFormatting.DARK_GRAY));
            }
            // Duration packs two values, the low four bits and the rest shifted down; for example,
            // 0x25 (37) gives show(5, 2).
            case 13 -> ClientPages.show(duration & 0xF, duration >> 4);
            case 15, 16 ->
                    ClientScares.start(effect, duration);
            // Duration packs the glitch style and length, which GlitchStyle unpacks.
            case 17 -> GlitchFx.start(
                    GlitchStyle.styleOf(duration), GlitchStyle.ticksOf(duration));
            default -> { }
        }
    }

    /**
     * Read once from the lorvetia.animlab system property when the class loads.
     */
    private static final boolean LAB = Boolean.getBoolean("lorvetia.animlab");

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase makes the work run once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // AnimLab ticks before the world checks, so it also runs without a world or while paused.
        if (LAB) AnimLab.clientTick(mc);
        // Returns before any timer changes, so effects freeze during a pause rather than running
        // out.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91104_()) return;
        clientTicks++;
        GlitchFx.tick();

        if (staticTicks > 0) staticTicks--;
        if (fogCloseTicks > 0) fogCloseTicks--;
        if (huntTicks > 0) huntTicks--;
        if (blinkTicks > 0) blinkTicks--;
        if (warpTicks > 0) warpTicks--;
        if (shakeTicks > 0) shakeTicks--;
        if (gazeTicks > 0) gazeTicks--;
        fogClosePrev = fogClose;
        huntPrev = huntAmount;
        gazePrev = gazeAmt;
        // Targets are 1 while the matching timer runs and 0 otherwise. fogClose aims for 1 during
        // a hunt as well, and the three amounts use different rates (0.02, 0.05, 0.15), so fog
        // eases slowest and gaze fastest.
        fogClose = Mth.m_14121_(fogClose, fogCloseTicks > 0 || huntTicks > 0 ? 1.0F : 0.0F, 0.02F);
        huntAmount = Mth.m_14121_(huntAmount, huntTicks > 0 ? 1.0F : 0.0F, 0.05F);
        gazeAmt = Mth.m_14121_(gazeAmt, gazeTicks > 0 ? 1.0F : 0.0F, 0.15F);

        if (heartbeatTicks > 0) {
            heartbeatTicks--;
            // nextBeat counts down to the next beat. The interval is 9 while hunted, otherwise 14
            // plus 8 while over 100 heartbeat ticks remain, so a long calm heartbeat beats every
            // 22 ticks and quickens to 14 near its end. Hunted beats also use pitch 0.9 instead of
            // 0.55.
            if (--nextBeat <= 0) {
                nextBeat = huntTicks > 0 ? 9 : 14 + (heartbeatTicks > 100 ? 8 : 0);
                mc.m_91106_().m_120367_(SimpleSoundInstance
                        .m_119755_(ModSounds.HEARTBEAT.get(), 1.0F, huntTicks > 0 ? 0.9F : 0.55F));
                HorrorOverlay.pulse();
            }
        }

        // The helpers tick after this class's timers have been updated for this tick.
        updateShader(mc);
        ClientProgress.tick();
        ClientMap.tick();
        LabyrinthAtmosphere.tick(mc);
        ClientIllusions.tick(mc);
        ClientScares.tick();
        ClientTowerAmbience.tick(mc);
        HorrorOverlay.tick(mc);
    }

    /** Liga/desliga o shader de distorcao (rift) conforme warpTicks. */
    private static void updateShader(Minecraft mc) {
        boolean want = warpTicks > 0;
        // Acts only when the wanted state changes, so the shader loads once when warp starts and
        // is removed once when it ends.
        if (want == shaderOn) return;
        GameRenderer gr = mc.f_91063_;
        try {
            if (want) {
                if (loadEffect == null) {
                    loadEffect = ObfuscationReflectionHelper.findMethod(
                            GameRenderer.class, "m_109128_", ResourceLocation.class);
                }
                loadEffect.invoke(gr, RIFT_SHADER);
            } else {
                gr.m_109086_();
            }
            // Set only after the call has succeeded.
            shaderOn = want;
        } catch (Exception e) {
            // se o shader falhar, registra o aviso e desliga o efeito
            LorveTia.LOGGER.warn("[Silent Watcher] shader indisponivel: {}", e.toString());
            // Zeroing warpTicks keeps want false, so a failing load is not retried every tick; a
            // later warp request tries again.
            warpTicks = 0;
            shaderOn = false;
        }
    }

    private static void startBossMusic(Minecraft mc) {
        // Repeated start requests are ignored while the flag is set.
        if (bossMusic) return;
        bossMusic = true;
        mc.m_91106_().m_120386_(null, SoundSource.MUSIC); // cala trilhas do jogo
        // bossTrack always points to the newest instance, and an older one still playing fades
        // because it no longer matches.
        bossTrack = new BossMusic();
        mc.m_91106_().m_120367_(bossTrack);
    }

    private static final class BossMusic extends AbstractTickableSoundInstance {
        BossMusic() {
            super(ModSounds.MUSIC_BOSS.get(), SoundSource.RECORDS, SoundInstance.m_235150_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.8F;
            this.f_119582_ = true;
        }

        @Override
        public void m_7788_() {
            Minecraft mc = Minecraft.m_91087_();
            // Fades by 0.02 per tick from 0.8, reaching zero after 40 ticks, once the flag clears,
            // a newer track starts, the world is gone or the theme leaves FLESH.
            if (bossTrack != this || !bossMusic || mc.f_91073_ == null
                    || Theme.of(mc.f_91073_) != Theme.FLESH) {
                f_119573_ -= 0.02F;
                if (f_119573_ <= 0.0F) this.m_119609_();
            }
        }
    }

    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float pt = (float) event.getPartialTick();
        // close is this frame's fog amount, built from the previous and current values.
        float close = Mth.m_14179_(pt, fogClosePrev, fogClose);
        Theme t = Theme.of(mc.f_91073_);
        boolean tower = mc.f_91073_.m_46472_() == RedRiftTravel.DIM2;
        // With no theme, no tower and no closing fog, the game's own fog is left untouched.
        if (t == null && !tower && close <= 0.001F) return;

        float far = event.getFarPlaneDistance();
        float near = event.getNearPlaneDistance();
        if (tower) {
            // torre: a neblina oscila devagar e fecha mais com o coracao batendo
            double tt = mc.f_91073_.m_46467_() + pt;
            // The tower base swings between 40 and 48 with the level time, and runs 6 nearer (34
            // to 42) while the heartbeat lasts. The close amount then pulls far toward 8 and near
            // toward 0.
            float base = 44F + 4F * (float) Math.sin(tt * 0.0224)
                    - (heartbeatTicks > 0 ? 6F : 0F);
            event.setFarPlaneDistance(Mth.m_14179_(close, base, 8F));
            event.setNearPlaneDistance(Mth.m_14179_(close, 2F, 0F));
            event.setFogShape(FogShape.SPHERE);
            // Canceling the event makes Forge apply the changed distances and shape.
            event.setCanceled(true);
            return;
        }
        if (t != null) {
            // Base far distance per theme; FLESH opens to 44 during the boss fight.
            float base = switch (t) {
                case DARK -> 11F;
                case FOUNDRY -> 30F;
                case ARCHIVE -> 19F;
                case GALLERIES -> 26F;
                case FLESH -> bossMusic ? 44F : 15F;
            };
            // Example: DARK with awake 1 gives 11 × 0.65 = 7.15.
            if (!bossMusic) base *= 1F - 0.35F * ClientProgress.awake(); // desperta = enxerga menos
            far = Mth.m_14179_(close, base, 8F);
            near = Mth.m_14179_(close, 1F, 0F);
        } else {
            // Outside themes, closing fog pulls the game's distances toward 22 and 0.
            far = Mth.m_14179_(close, far, 22F);
            near = Mth.m_14179_(close, near, 0F);
        }
        event.setFarPlaneDistance(far);
        event.setNearPlaneDistance(near);
        event.setFogShape(FogShape.SPHERE);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        float pt = (float) event.getPartialTick();
        float hunt = Mth.m_14179_(pt, huntPrev, huntAmount);
        Theme t = Theme.of(mc.f_91073_);
        if (t != null) {
            // Theme colours replace the game's fog colour entirely.
            float[] c = switch (t) {
                case DARK -> new float[]{0.0F, 0.0F, 0.0F};
                case FOUNDRY -> new float[]{0.05F, 0.03F, 0.02F};
                case ARCHIVE -> new float[]{0.02F, 0.03F, 0.05F};
                case GALLERIES -> new float[]{0.03F, 0.03F, 0.035F};
                case FLESH -> new float[]{0.09F, 0.01F, 0.015F};
            };
            float aw = ClientProgress.awake();
            // Perseguido: a escuridao ganha um toque de sangue
            event.setRed(c[0] + hunt * 0.08F + aw * 0.025F);
            event.setGreen(c[1] * (1F - aw * 0.4F));
            event.setBlue(c[2] * (1F - aw * 0.3F));
        } else {
            float close = Mth.m_14179_(pt, fogClosePrev, fogClose);
            if (close > 0F) {
                // Closing fog blends the game's colour toward a dark grey-blue.
                event.setRed(Mth.m_14179_(close, event.getRed(), 0.05F));
                event.setGreen(Mth.m_14179_(close, event.getGreen(), 0.05F));
                event.setBlue(Mth.m_14179_(close, event.getBlue(), 0.06F));
            }
            // Mundo desperto: noite tinta de vermelho
            if (mc.f_91073_.m_46472_() == Level.f_46428_ && ClientMoon.stage() >= 2) {
                // night is 1 at a level value of 0.2 or below and 0 at 1.0. k grows with the moon
                // stage: stage 2 at full night gives 0.25, which adds 0.015 red and cuts green by
                // 8.75%.
                float night = Mth.m_14036_(1F - (mc.f_91073_.m_104805_(pt) - 0.2F) / 0.8F, 0F, 1F);
                float k = night * (ClientMoon.stage() - 1) / 4F;
                event.setRed(event.getRed() + k * 0.06F);
                event.setGreen(event.getGreen() * (1F - k * 0.35F));
                event.setBlue(event.getBlue() * (1F - k * 0.25F));
            }
        }
    }

    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent event) {
        if (event.getEntity() instanceof DoppelgangerPlayer) {
            // Denying the result hides name tags on DoppelgangerPlayer entities.
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        // susto: soma o roll do screamer a camera
        float jolt = ClientScares.roll((float) event.getPartialTick());
        // Tiny rolls are skipped.
        if (Math.abs(jolt) > 0.01F) {
            event.setRoll(event.getRoll() + jolt);
        }
        if (shakeTicks <= 0) return;
        // Shake fades over its last 10 ticks. With 5 ticks left, k is 0.5, so yaw swings at most
        // 0.8, pitch 0.7 and roll 1.1.
        float k = Math.min(1.0F, shakeTicks / 10.0F);
        // Without a world, the time base is just the partial tick.
        double t = (Minecraft.m_91087_().f_91073_ == null ? 0 : Minecraft.m_91087_().f_91073_.m_46467_())
                + event.getPartialTick();
        event.setYaw(event.getYaw() + (float) Math.sin(t * 2.7) * 1.6F * k);
        event.setPitch(event.getPitch() + (float) Math.cos(t * 3.3) * 1.4F * k);
        event.setRoll(event.getRoll() + (float) Math.sin(t * 4.1) * 2.2F * k);
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Resets only for levels that pass the m_5776_ check; other unloads leave the effects
        // running.
        if (!event.getLevel().m_5776_()) return;
        gazeTicks = 0;
        shakeTicks = 0;
        warpTicks = 0;
        blinkTicks = 0;
        huntTicks = 0;
        fogCloseTicks = 0;
        heartbeatTicks = 0;
        staticTicks = 0;
        huntAmount = huntPrev = 0F;
        fogClose = fogClosePrev = 0F;
        bossMusic = false;
        ClientIllusions.clear();
        ClientScares.clear();
        HastFx.clear();
        ClientMap.clear();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Progress is cleared on logout, not on every level unload.
        ClientProgress.clear();
    }

    /**
     * Hunt amount for this frame, from the previous and current tick values.
     */
    static float hunt(float pt) {
        return Mth.m_14179_(pt, huntPrev, huntAmount);
    }

    /** intensidade do olhar (0..1) suavizada; cai gradualmente ao tirar */
    static float gaze(float pt) {
        return Mth.m_14179_(pt, gazePrev, gazeAmt);
    }
}

// Stand-in for the host's class net.minecraft.client.Minecraft: only what the mod uses.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

import org.joml.Matrix4f;

/**
 * The client, in the same process as the server. Attach the logged-in player with
 * {@link #attach(ServerPlayer)}; {@link #tick()} runs one client tick and {@link #renderFrame(float)} one
 * frame (viewport events, render-stage events, entity renderers, then the GUI overlays into a GuiGraphics).
 */
public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static Minecraft instance;
    /** How far the stand-in "sees", in blocks (12 chunks). */
    public static final float RENDER_DISTANCE = 192f;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final ForgeGui f_91065_;
    public final Font f_91062_ = new Font();

    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final LevelRenderer levelRenderer = new LevelRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ResourceManager resourceManager = ResourceManager.classpath();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private boolean paused;
    private int packetsSeen;
    private float partialTick;
    private int ticks;
    private int frames;
    private int guiWidth = 427;
    private int guiHeight = 240;
    private double fov = 70.0;
    private GuiGraphics lastGui;
    private boolean renderEntities = true;
    private final List<RuntimeException> renderErrors = new ArrayList<>();

    private Minecraft() {
        f_91065_ = new ForgeGui(this);
    }

    public static Minecraft m_91087_() {
        // Created on first use here, whereas the real client sets its single instance once when it
        // starts.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    // ---------------------------------------------------------------- getters the mod calls

    public TextureManager m_91097_() { return textureManager; }

    public ResourceManager m_91098_() { return resourceManager; }

    public boolean m_91104_() { return paused; }

    public SoundManager m_91106_() { return soundManager; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    /** The partial tick of the frame being drawn. */
    public float m_91296_() { return partialTick; }

    /** The server this client plays on (the one the attached player is in), or null. */
    public MinecraftServer m_91092_() {
        if (f_91074_ == null) return null;
        return f_91074_.serverPlayer().m_9236_().m_7654_();
    }

    // ---------------------------------------------------------------- the stand-in's controls

    public EntityRenderDispatcher entityRenderDispatcher() { return entityRenderDispatcher; }

    public LevelRenderer levelRenderer() { return levelRenderer; }

    public void setPaused(boolean paused) { this.paused = paused; }

    public void setGuiSize(int width, int height) {
        this.guiWidth = width;
        this.guiHeight = height;
    }

    public void setFov(double fov) { this.fov = fov; }

    public void setRenderEntities(boolean render) { this.renderEntities = render; }

    /** The GUI of the last frame (what the overlays drew). */
    public GuiGraphics lastGui() { return lastGui; }

    public int clientTicks() { return ticks; }

    /** Exceptions entity renderers threw while drawing frames. */
    public List<RuntimeException> renderErrors() { return renderErrors; }

    public int frames() { return frames; }

    /** Queues work for the client thread (run at the start of the next client tick). */
    public void execute(Runnable task) {
        // Always queues, even when called on the client thread, where the real client's event loop
        // may run the task at once.
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** Runs the queued work now. */
    public void runTasks() {
        while (true) {
            Runnable r;
            synchronized (tasks) {
                r = tasks.poll();
            }
            if (r == null) return;
            r.run();
        }
    }

    /** Logs the player in on this client: a LocalPlayer and a ClientLevel for its server level. */
    public static Minecraft attach(ServerPlayer player) {
        Minecraft mc = m_91087_();
        if (mc.f_91074_ != null) mc.detach();
        mc.setLevel((ServerLevel) player.m_9236_(), player);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.f_91074_));
        return mc;
    }

    /** Logs the player out: LoggingOut, then the client level unloads. */
    public void detach() {
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        unloadLevel();
        f_91074_ = null;
        soundManager.m_120405_();
    }

    private void unloadLevel() {
        if (f_91073_ != null) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(f_91073_));
        f_91073_ = null;
    }

    private void setLevel(ServerLevel level, ServerPlayer player) {
        if (f_91074_ == null || f_91074_.serverPlayer() != player) packetsSeen = 0;
        unloadLevel();
        f_91073_ = new ClientLevel(level);
        f_91074_ = new LocalPlayer(f_91073_, player);
    }

    /** Follows the server player: a new client level when it changed level (or was replaced on respawn). */
    private void followPlayer() {
        if (f_91074_ == null) return;
        ServerPlayer sp = f_91074_.serverPlayer();
        ServerPlayer now = current(sp);
        if (now != sp || now.m_9236_() != f_91073_.serverLevel()) setLevel((ServerLevel) now.m_9236_(), now);
        f_91074_.followServer();
    }

    private static ServerPlayer current(ServerPlayer sp) {
        MinecraftServer server = sp.m_9236_().m_7654_();
        if (server == null) return sp;
        ServerPlayer p = server.m_6846_().m_11259_(sp.m_20148_());
        return p != null ? p : sp;
    }

    /** Plays the sounds and shows the titles the server sent to the player since the last tick. */
    private void receivePackets() {
        if (f_91074_ == null || f_91074_.serverPlayer().f_8906_ == null) return;
        List<Packet<?>> sent = f_91074_.serverPlayer().f_8906_.sentInternal();
        if (sent.size() < packetsSeen) packetsSeen = 0;
        // Only sound, stop-sound and title packets are acted on here, while the real client
        // handles every packet type it receives.
        for (Packet<?> p : sent.subList(packetsSeen, sent.size())) {
            if (p instanceof ClientboundSoundPacket s) {
                soundManager.m_120367_(new SimpleSoundInstance(s.sound.value(), s.source, s.volume, s.pitch,
                        RandomSource.m_216335_(s.seed), s.x, s.y, s.z));
            } else if (p instanceof ClientboundStopSoundPacket s) {
                soundManager.m_120386_(s.name, s.source);
            } else if (p instanceof ClientboundSetTitlesAnimationPacket t) {
                f_91065_.m_168684_(t.fadeIn, t.stay, t.fadeOut);
            } else if (p instanceof ClientboundSetTitleTextPacket t) {
                f_91065_.m_168714_(t.text);
            } else if (p instanceof ClientboundSetSubtitleTextPacket t) {
                f_91065_.m_168711_(t.text);
            }
        }
        packetsSeen = sent.size();
    }

    /** One client tick: queued work, packets from the server, ClientTickEvent START, the level and sounds, ClientTickEvent END. */
    public void tick() {
        runTasks();
        followPlayer();
        receivePackets();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (!paused) {
            if (f_91073_ != null) f_91073_.tick();
            f_91065_.tick();
        }
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        ticks++;
    }

    /**
     * One frame: camera angles, field of view, fog and fog colour events, the level's render stages
     * (entities drawn after the solid blocks), then every GUI overlay in order into a fresh GuiGraphics.
     */
    public GuiGraphics renderFrame(float partialTick) {
        this.partialTick = partialTick;
        frames++;
        Camera camera = f_91063_.m_109153_();
        if (f_91074_ != null && f_91073_ != null) {
            camera.setup(f_91074_, partialTick);
            ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(f_91063_, camera, partialTick,
                    f_91074_.m_146908_(), f_91074_.m_146909_(), 0f);
            MinecraftForge.EVENT_BUS.post(angles);
            camera.setRotation(angles.getYaw(), angles.getPitch(), angles.getRoll());
            ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(f_91063_, camera, partialTick, fov, true);
            MinecraftForge.EVENT_BUS.post(fovEvent);
            f_91063_.setFov(fovEvent.getFOV());
            DimensionSpecialEffects effects = f_91073_.effects();
            float brightness = f_91073_.m_104805_(partialTick);
            // The base sky colour here is fixed and only scaled by the level's brightness, not
            // taken from the biome as the real client does.
            Vec3 sky = new Vec3(0.47 * brightness, 0.65 * brightness, brightness);
            Vec3 fogBase = effects != null ? effects.m_5927_(sky, brightness) : sky;
            float far = RENDER_DISTANCE, near = far * 0.9f;
            boolean foggy = effects != null && effects.m_5781_((int) camera.m_90583_().f_82479_, (int) camera.m_90583_().f_82481_);
            if (foggy) {
                near = far * 0.05f;
                far = Math.min(far, 192f) * 0.5f;
            }
            ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(f_91063_, camera, partialTick, near, far, FogShape.CYLINDER);
            MinecraftForge.EVENT_BUS.post(fog);
            if (fog.isCanceled()) f_91063_.setFog(fog.getNearPlaneDistance(), fog.getFarPlaneDistance(), fog.getFogShape());
            else f_91063_.setFog(near, far, FogShape.CYLINDER);
            ViewportEvent.ComputeFogColor fogColor = new ViewportEvent.ComputeFogColor(f_91063_, camera, partialTick,
                    (float) fogBase.f_82479_, (float) fogBase.f_82480_, (float) fogBase.f_82481_);
            MinecraftForge.EVENT_BUS.post(fogColor);
            f_91063_.setFogColor(fogColor.getRed(), fogColor.getGreen(), fogColor.getBlue());
            f_91063_.lightTexture().update(f_91073_, partialTick);

            PoseStack pose = new PoseStack();
            // The aspect ratio and clip planes are fixed here, not taken from the window size and
            // render distance as in the real renderer.
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(f_91063_.fov()), 16f / 9f, 0.05f, 256f);
            Frustum frustum = new Frustum();
            if (effects != null) {
                Vec3 c = camera.m_90583_();
                effects.renderSky(f_91073_, ticks, partialTick, pose, camera, projection, foggy, () -> {});
                effects.renderClouds(f_91073_, ticks, partialTick, pose, c.f_82479_, c.f_82480_, c.f_82481_, projection);
                effects.renderSnowAndRain(f_91073_, ticks, partialTick, f_91063_.lightTexture(), c.f_82479_, c.f_82480_, c.f_82481_);
            }
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.inOrder()) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES && renderEntities) renderEntities(camera, pose, partialTick);
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, levelRenderer, pose, projection, ticks,
                        partialTick, camera, frustum));
            }
            renderBuffers.m_110104_().endAll();
        }
        GuiGraphics g = new GuiGraphics(guiWidth, guiHeight);
        for (IGuiOverlay overlay : RegisterGuiOverlaysEvent.overlays().values()) {
            overlay.render(f_91065_, g, partialTick, guiWidth, guiHeight);
        }
        lastGui = g;
        return g;
    }

    /** Draws the entities and block entities within 64 blocks of the camera through their registered renderers. */
    private void renderEntities(Camera camera, PoseStack pose, float partialTick) {
        double cx = camera.m_90583_().f_82479_, cy = camera.m_90583_().f_82480_, cz = camera.m_90583_().f_82481_;
        // A fixed 64-block box stands in for the real client's frustum culling and per-entity
        // render distances.
        AABB box = new AABB(cx - 64, cy - 64, cz - 64, cx + 64, cy + 64, cz + 64);
        List<Entity> seen = new ArrayList<>(f_91073_.m_6443_(Entity.class, box, e -> true));
        for (Entity e : seen) {
            if (e instanceof Player && !(e instanceof net.minecraft.client.player.AbstractClientPlayer)) continue;
            int light = LevelRenderer.m_109541_(f_91073_, e.m_20183_());
            try {
                entityRenderDispatcher.render(e, cx, cy, cz, partialTick, pose, renderBuffers.m_110104_(), light);
            } catch (RuntimeException ex) {
                // The server's entities stand in for the client's copies; a renderer failing on one is
                // recorded (a test reads it) instead of ending the frame.
                renderErrors.add(ex);
            }
        }
        for (LevelChunk chunk : new ArrayList<>(f_91073_.serverLevel().loadedChunks())) {
            for (BlockEntity be : new ArrayList<>(chunk.blockEntities().values())) {
                BlockPos p = be.f_58858_;
                if (Math.abs(p.m_123341_() - cx) > 64 || Math.abs(p.m_123342_() - cy) > 64 || Math.abs(p.m_123343_() - cz) > 64) continue;
                int light = LevelRenderer.m_109541_(f_91073_, p);
                try {
                    entityRenderDispatcher.renderBlockEntity(be, cx, cy, cz, partialTick, pose, renderBuffers.m_110104_(), light);
                } catch (RuntimeException ex) {
                    renderErrors.add(ex);
                }
            }
        }
    }
}

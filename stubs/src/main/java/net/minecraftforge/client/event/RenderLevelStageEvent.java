// Stand-in for the host's class net.minecraftforge.client.event.RenderLevelStageEvent: only what the mod uses.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.culling.Frustum;

import org.joml.Matrix4f;

/** Posted at each stage of drawing the level. */
public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    private final Stage stage;
    private final LevelRenderer levelRenderer;
    private final PoseStack poseStack;
    private final Matrix4f projectionMatrix;
    private final int renderTick;
    private final float partialTick;
    private final Camera camera;
    private final Frustum frustum;

    public RenderLevelStageEvent(Stage stage, LevelRenderer levelRenderer, PoseStack poseStack, Matrix4f projectionMatrix,
                                 int renderTick, float partialTick, Camera camera, Frustum frustum) {
        this.stage = stage;
        this.levelRenderer = levelRenderer;
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
        this.renderTick = renderTick;
        this.partialTick = partialTick;
        this.camera = camera;
        this.frustum = frustum;
    }

    public Stage getStage() { return stage; }

    public LevelRenderer getLevelRenderer() { return levelRenderer; }

    public PoseStack getPoseStack() { return poseStack; }

    public Matrix4f getProjectionMatrix() { return projectionMatrix; }

    public int getRenderTick() { return renderTick; }

    public float getPartialTick() { return partialTick; }

    public Camera getCamera() { return camera; }

    public Frustum getFrustum() { return frustum; }

    /** The stages, in the order a frame posts them. */
    public static final class Stage {
        /**
         * Forge posts more stages than these six, among them after cutout blocks, after block
         * entities, after tripwire blocks and after weather, in between; code that lists stages
         * through inOrder sees only these.
         */
        public static final Stage AFTER_SKY = new Stage("after_sky");
        public static final Stage AFTER_SOLID_BLOCKS = new Stage("after_solid_blocks");
        public static final Stage AFTER_ENTITIES = new Stage("after_entities");
        public static final Stage AFTER_TRANSLUCENT_BLOCKS = new Stage("after_translucent_blocks");
        public static final Stage AFTER_PARTICLES = new Stage("after_particles");
        public static final Stage AFTER_LEVEL = new Stage("after_level");
        private static final Stage[] ALL = {AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_ENTITIES,
                AFTER_TRANSLUCENT_BLOCKS, AFTER_PARTICLES, AFTER_LEVEL};

        private final String name;

        private Stage(String name) { this.name = name; }

        public static Stage[] inOrder() { return ALL.clone(); }

        @Override
        public String toString() { return name; }
    }
}

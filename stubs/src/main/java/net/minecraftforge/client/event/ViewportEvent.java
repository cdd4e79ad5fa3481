// Stand-in for the host's class net.minecraftforge.client.event.ViewportEvent: only what the mod uses.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.eventbus.api.Cancelable;

/** Camera, field of view and fog of a frame. */
public abstract class ViewportEvent extends net.minecraftforge.eventbus.api.Event {
    private final GameRenderer renderer;
    private final Camera camera;
    private final double partialTick;

    public ViewportEvent(GameRenderer renderer, Camera camera, double partialTick) {
        this.renderer = renderer;
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public GameRenderer getRenderer() { return renderer; }

    public Camera getCamera() { return camera; }

    public double getPartialTick() { return partialTick; }

    /** Fog distances and shape; the new values apply only when the event is cancelled. */
    @Cancelable
    public static class RenderFog extends ViewportEvent {
        private float nearPlaneDistance;
        private float farPlaneDistance;
        private FogShape fogShape;

        /**
         * Forge's RenderFog also takes the fog mode (sky or terrain fog), returned by getMode, and
         * offers helpers that scale both distances; this stub takes no mode and has no scale
         * helpers.
         */
        public RenderFog(GameRenderer renderer, Camera camera, double partialTick,
                         float nearPlaneDistance, float farPlaneDistance, FogShape fogShape) {
            super(renderer, camera, partialTick);
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
            this.fogShape = fogShape;
        }

        public float getNearPlaneDistance() { return nearPlaneDistance; }

        public void setNearPlaneDistance(float distance) { nearPlaneDistance = distance; }

        public float getFarPlaneDistance() { return farPlaneDistance; }

        public void setFarPlaneDistance(float distance) { farPlaneDistance = distance; }

        public FogShape getFogShape() { return fogShape; }

        public void setFogShape(FogShape shape) { fogShape = shape; }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        public ComputeFogColor(GameRenderer renderer, Camera camera, double partialTick, float red, float green, float blue) {
            super(renderer, camera, partialTick);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }

        public void setRed(float red) { this.red = red; }

        public float getGreen() { return green; }

        public void setGreen(float green) { this.green = green; }

        public float getBlue() { return blue; }

        public void setBlue(float blue) { this.blue = blue; }
    }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw, pitch, roll;

        public ComputeCameraAngles(GameRenderer renderer, Camera camera, double partialTick, float yaw, float pitch, float roll) {
            super(renderer, camera, partialTick);
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() { return yaw; }

        public void setYaw(float yaw) { this.yaw = yaw; }

        public float getPitch() { return pitch; }

        public void setPitch(float pitch) { this.pitch = pitch; }

        public float getRoll() { return roll; }

        public void setRoll(float roll) { this.roll = roll; }
    }

    public static class ComputeFov extends ViewportEvent {
        private final boolean usedConfiguredFov;
        private double fov;

        public ComputeFov(GameRenderer renderer, Camera camera, double partialTick, double fov, boolean usedConfiguredFov) {
            super(renderer, camera, partialTick);
            this.fov = fov;
            this.usedConfiguredFov = usedConfiguredFov;
        }

        public double getFOV() { return fov; }

        public void setFOV(double fov) { this.fov = fov; }

        public boolean usedConfiguredFov() { return usedConfiguredFov; }
    }
}

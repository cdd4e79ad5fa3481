// Stand-in for the host's class net.minecraft.client.Camera: only what the mod uses.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The viewer: placed at the eyes of the entity it follows. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private float roll;

    public Camera() {}

    /** Puts the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity, float partialTick) {
        if (entity == null) return;
        position = new Vec3(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
        yRot = entity.m_146908_();
        xRot = entity.m_146909_();
    }

    public void setRotation(float yRot, float xRot, float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
    }

    public Vec3 m_90583_() { return position; }

    public float m_90590_() { return yRot; }

    public float xRot() { return xRot; }

    public float roll() { return roll; }
}

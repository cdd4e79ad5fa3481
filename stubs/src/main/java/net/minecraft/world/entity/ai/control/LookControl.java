// Stand-in for the host's class net.minecraft.world.entity.ai.control.LookControl: only what the mod uses.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns the mob's head toward a point. */
public class LookControl {
    protected final Mob mob;
    private double x, y, z;
    private float yMax, xMax;
    private int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity target, float yMax, float xMax) {
        setLookAtInternal(target.m_20185_(), target.m_20188_(), target.m_20189_(), yMax, xMax);
    }

    public void setLookAtInternal(double x, double y, double z, float yMax, float xMax) {
        this.x = x; this.y = y; this.z = z;
        this.yMax = yMax; this.xMax = xMax;
        this.lookAtCooldown = 2;
    }

    public void tick() {
        // With no look target the stub leaves the head as it is, while the real control turns it
        // back toward the body's yaw.
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = x - mob.m_20185_(), dy = y - mob.m_20188_(), dz = z - mob.m_20189_();
        float wantYaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        float wantPitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI);
        mob.f_20885_ = rotate(mob.f_20885_, wantYaw, yMax);
        mob.m_146926_(rotate(mob.m_146909_(), wantPitch, xMax));
    }

    private static float rotate(float from, float to, float max) {
        float d = ((to - from) % 360 + 540) % 360 - 180;
        return from + Math.max(-max, Math.min(max, d));
    }
}

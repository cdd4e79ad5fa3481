// Stand-in for the host's class net.minecraft.world.level.block.state.properties.RotationSegment: only what the mod uses.
package net.minecraft.world.level.block.state.properties;

public class RotationSegment {
    private RotationSegment() {
    }

    /** The nearest of the 16 rotation steps for a yaw in degrees. */
    public static int m_246374_(float yaw) {
        return Math.round(yaw * 16f / 360f) & 15;
    }
}

// Stand-in for the host's class net.minecraft.client.renderer.LevelRenderer: only what the mod uses.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class LevelRenderer {
    /** Packed light (sky << 20 | block << 4) at a position. */
    public static int m_109541_(Level level, BlockPos pos) {
        int sky = level.m_45517_(LightLayer.SKY, pos);
        int block = level.m_45517_(LightLayer.BLOCK, pos);
        return LightTexture.pack(block, sky);
    }
}

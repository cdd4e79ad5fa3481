// Stand-in for the host's class net.minecraft.world.level.LevelReader: only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

/** A block getter that knows heights and sea level. */
public interface LevelReader extends BlockGetter {

    /** The y one above the highest block of the column counted by the heightmap type. */
    int m_6924_(Heightmap.Types type, int x, int z);

    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    int m_5736_();

    boolean m_5776_();
}

// Stand-in for the host's class net.minecraft.world.entity.ai.navigation.PathNavigation: only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

/** Plain navigation: a straight line of block steps toward the target, walked by the mob's move control. */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Path path;
    private double speed;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return moveToInternal(BlockPos.m_274561_(x, y, z), speed);
    }

    public boolean m_5624_(Entity target, double speed) {
        return moveToInternal(target.m_20183_(), speed);
    }

    protected boolean moveToInternal(BlockPos target, double speed) {
        Path p = createPathInternal(target);
        if (p == null) return false;
        this.path = p;
        this.speed = speed;
        return true;
    }

    /** The straight line of block steps from the mob to the target. */
    protected Path createPathInternal(BlockPos target) {
        BlockPos from = mob.m_20183_();
        double dx = target.m_123341_() - from.m_123341_(), dz = target.m_123343_() - from.m_123343_();
        int n = (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dz)));
        if (n > 256) return null;
        List<BlockPos> nodes = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            double t = (double) i / n;
            nodes.add(new BlockPos((int) Math.round(from.m_123341_() + dx * t), target.m_123342_(),
                    (int) Math.round(from.m_123343_() + dz * t)));
        }
        if (nodes.isEmpty()) nodes.add(target);
        return new Path(nodes, target);
    }

    public Path m_26570_() { return path; }
    public boolean m_26571_() { return path == null || path.isDoneInternal(); }
    public boolean m_26572_() { return !m_26571_(); }

    public void m_26573_() {
        path = null;
        mob.moveControlInternal().stopInternal();
    }

    public void tick() {
        if (m_26571_()) return;
        BlockPos next = path.nextNodeInternal();
        double cx = next.m_123341_() + 0.5, cz = next.m_123343_() + 0.5;
        double dx = cx - mob.m_20185_(), dz = cz - mob.m_20189_();
        double reach = Math.max(0.5, mob.m_20205_() / 2.0);
        if (dx * dx + dz * dz < reach * reach) {
            path.advanceInternal();
            if (m_26571_()) { mob.moveControlInternal().stopInternal(); return; }
            next = path.nextNodeInternal();
            cx = next.m_123341_() + 0.5; cz = next.m_123343_() + 0.5;
        }
        mob.moveControlInternal().setWantedPositionInternal(cx, next.m_123342_(), cz, speed);
    }
}

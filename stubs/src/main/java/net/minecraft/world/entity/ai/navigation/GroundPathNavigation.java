// Stand-in for the host's class net.minecraft.world.entity.ai.navigation.GroundPathNavigation: only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void m_26477_(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }

    @Override
    protected boolean passesDoorsInternal() { return canOpenDoors; }
    /**
     * Ignored in this stub; in Minecraft it sets whether paths may go through doors.
     */
    public void m_148214_(boolean canPassDoors) {}
}

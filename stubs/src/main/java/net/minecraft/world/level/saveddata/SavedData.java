// Stand-in for the host's class net.minecraft.world.level.saveddata.SavedData: only what the mod uses.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** State a level keeps between sessions: m_7176_ writes it; m_77762_ marks it for saving. */
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; }

    public boolean isDirty() { return dirty; }

    public void setDirty(boolean dirty) { this.dirty = dirty; }
}

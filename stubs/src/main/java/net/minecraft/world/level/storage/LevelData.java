// Stand-in for the host's class net.minecraft.world.level.storage.LevelData: only what the mod uses.
package net.minecraft.world.level.storage;

/** The world's spawn point and times (shared by all the levels of a server). */
public class LevelData {
    public int spawnX;
    public int spawnY;
    public int spawnZ;
    public long gameTime;
    public long dayTime;

    public LevelData(int spawnX, int spawnY, int spawnZ) {
        this.spawnX = spawnX;
        this.spawnY = spawnY;
        this.spawnZ = spawnZ;
    }

    public int m_6789_() { return spawnX; }

    public int m_6526_() { return spawnZ; }
}

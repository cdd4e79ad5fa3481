package com.lorvetia.world.labyrinth;

import com.lorvetia.LorveTia;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The 5 thematic labyrinths of the complex. */
public enum Theme {
    /**
     * Arguments follow the constructor order. GALLERIES has a pitch of 3 + 1 = 4, so its 64 cells
     * span 256 blocks and origin() is -128.
     */
    GALLERIES(1, "galleries", 64, 3, 1, 4, 0.06, 0.07, 0.34, 0.75, 1.00),
    DARK(2, "dark",    56, 4, 2, 6, 0.10, 0.06, 0.00, 0.30, 1.50),
    ARCHIVE(3, "archive",   72, 2, 1, 5, 0.08, 0.05, 0.30, 0.55, 1.20),
    FOUNDRY(4, "foundry",   56, 4, 2, 6, 0.05, 0.08, 0.27, 0.50, 1.35),
    FLESH(5, "flesh",    80, 3, 2, 5, 0.07, 0.04, 0.22, 0.40, 1.60);

    /** Altar placement roll chances. */
    public static final double ALTAR_CHANCE = 0.80, BONUS_ALTAR_CHANCE = 0.40, BONUS2_ALTAR_CHANCE = 0.45;
    /** Floor y of the labyrinth. */
    public static final int FLOOR_Y = 48;

    public final int number, cells, corridor, wall, height;
    public final double loops, doors, lamps, hintChance, intensity;
    public final String id;

    Theme(int number, String id, int cells, int corridor, int wall, int height,
          double loops, double doors, double lamps, double hintChance, double intensity) {
        this.number = number; this.id = id; this.cells = cells; this.corridor = corridor; this.wall = wall;
        this.height = height; this.loops = loops; this.doors = doors; this.lamps = lamps;
        this.hintChance = hintChance; this.intensity = intensity;
    }

    /** Cell pitch (corridor + wall). */
    public int pitch() { return corridor + wall; }
    /** World coordinate of cell 0 on both axes; the maze is centered at world (0,0). */
    public int origin() { return -(cells * pitch()) / 2; }

    public ResourceKey<Level> dimension() {
        // The dimension id is derived from number, so number must stay unique and match the
        // registered labyrinth_N dimensions.
        return ResourceKey.m_135785_(Registries.f_256858_, LorveTia.id("labyrinth_" + number));
    }

    public static Theme byId(String id) {
        for (Theme t : values()) if (t.id.equals(id)) return t;
        // Unlike byNumber, an unknown id throws instead of returning null.
        throw new IllegalArgumentException("tema desconhecido " + id);
    }

    public static Theme byNumber(int n) {
        for (Theme t : values()) if (t.number == n) return t;
        // Returning null here is what makes next() return null after FLESH.
        return null;
    }

    /** The theme whose labyrinth dimension {@code level} is, or null (not in a labyrinth). */
    public static Theme of(Level level) {
        // ResourceKey.create returns interned keys, so identity comparison matches equal
        // dimensions.
        for (Theme t : values()) if (level.m_46472_() == t.dimension()) return t;
        return null;
    }

    /** The theme after this one, or null after the last. */
    public Theme next() { return byNumber(number + 1); }
}

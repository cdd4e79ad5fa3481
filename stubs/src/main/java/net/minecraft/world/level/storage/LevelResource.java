// Stand-in for the host's class net.minecraft.world.level.storage.LevelResource: only what the mod uses.
package net.minecraft.world.level.storage;

/** A path inside the world folder. */
public class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String id() { return id; }
}

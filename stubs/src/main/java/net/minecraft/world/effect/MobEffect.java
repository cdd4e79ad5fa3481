// Stand-in for the host's class net.minecraft.world.effect.MobEffect: only what the mod uses.
package net.minecraft.world.effect;

/** A kind of status effect, known by its id. */
public class MobEffect {
    private final String id;
    private final boolean beneficial;

    public MobEffect(String id, boolean beneficial) {
        this.id = id;
        this.beneficial = beneficial;
    }

    public String idInternal() { return id; }

    @Override
    public String toString() { return "MobEffect[" + id + "]"; }
}

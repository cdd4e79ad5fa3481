// Stand-in for the host's class net.minecraft.world.entity.player.Abilities: only what the mod uses.
package net.minecraft.world.entity.player;

/** What the player may do (set by the game mode). */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean f_35937_;
    public boolean mayBuild = true;
}

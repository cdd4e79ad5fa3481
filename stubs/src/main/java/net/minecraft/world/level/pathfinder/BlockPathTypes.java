// Stand-in for the host's class net.minecraft.world.level.pathfinder.BlockPathTypes: only what the mod uses.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
BLOCKED, OPEN, WALKABLE, WALKABLE_DOOR, TRAPDOOR, FENCE, LAVA, WATER, WATER_BORDER, RAIL, UNPASSABLE_RAIL, DANGER_FIRE, DAMAGE_FIRE, DANGER_OTHER, DAMAGE_OTHER, DOOR_OPEN, DOOR_WOOD_CLOSED, DOOR_IRON_CLOSED, BREACH, LEAVES, STICKY_HONEY, COCOA, DAMAGE_CAUTIOUS, DANGER_POWDER_SNOW, POWDER_SNOW;
}

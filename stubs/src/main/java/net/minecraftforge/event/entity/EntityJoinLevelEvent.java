// Stand-in for the host's class net.minecraftforge.event.entity.EntityJoinLevelEvent: only what the mod uses.
package net.minecraftforge.event.entity;

public class EntityJoinLevelEvent extends EntityEvent {
}

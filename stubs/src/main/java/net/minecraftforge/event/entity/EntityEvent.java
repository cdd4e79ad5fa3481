// Stand-in for the host's class net.minecraftforge.event.entity.EntityEvent: only what the mod uses.
package net.minecraftforge.event.entity;

public class EntityEvent extends net.minecraftforge.eventbus.api.Event {
}

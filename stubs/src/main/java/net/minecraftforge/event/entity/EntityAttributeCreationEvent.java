// Stand-in for the host's class net.minecraftforge.event.entity.EntityAttributeCreationEvent: only what the mod uses.
package net.minecraftforge.event.entity;

public class EntityAttributeCreationEvent extends net.minecraftforge.eventbus.api.Event {
}

// Stand-in for the host's class net.minecraftforge.event.entity.living.LivingEvent: only what the mod uses.
package net.minecraftforge.event.entity.living;

public class LivingEvent extends net.minecraftforge.event.entity.EntityEvent {
}

// Stand-in for the host's class net.minecraftforge.event.entity.living.LivingDeathEvent: only what the mod uses.
package net.minecraftforge.event.entity.living;

public class LivingDeathEvent extends LivingEvent {
}

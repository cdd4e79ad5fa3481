// Stand-in for the host's class net.minecraftforge.event.entity.living.LivingFallEvent: only what the mod uses.
package net.minecraftforge.event.entity.living;

public class LivingFallEvent extends LivingEvent {
}

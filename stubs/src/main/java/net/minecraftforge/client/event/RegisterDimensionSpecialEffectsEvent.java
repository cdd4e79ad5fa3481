// Stand-in for the host's class net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class RegisterDimensionSpecialEffectsEvent extends net.minecraftforge.eventbus.api.Event {
}

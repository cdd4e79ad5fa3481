// Stand-in for the host's class net.minecraftforge.eventbus.api.IEventBus: only what the mod uses.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
}

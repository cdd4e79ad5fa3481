// Stand-in for the host's class net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent: only what the mod uses.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() {}
}

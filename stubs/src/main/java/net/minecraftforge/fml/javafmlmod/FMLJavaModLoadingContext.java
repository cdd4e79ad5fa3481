// Stand-in for the host's class net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: only what the mod uses.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Gives the mod being constructed its own mod event bus. */
public class FMLJavaModLoadingContext {
    private static volatile FMLJavaModLoadingContext current;

    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    /** The context of the mod being loaded (one is made if no loader set it). */
    public static FMLJavaModLoadingContext get() {
        FMLJavaModLoadingContext c = current;
        if (c == null) {
            synchronized (FMLJavaModLoadingContext.class) {
                if (current == null) current = new FMLJavaModLoadingContext(new EventBus("mod"));
                c = current;
            }
        }
        return c;
    }

    public static void setCurrent(FMLJavaModLoadingContext context) {
        current = context;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}

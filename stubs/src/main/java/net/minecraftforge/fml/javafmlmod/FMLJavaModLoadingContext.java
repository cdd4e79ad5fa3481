// Stand-in for the host's class net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: only what the mod uses.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}

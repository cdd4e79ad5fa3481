// Stand-in for the host's class net.minecraftforge.fluids.FluidType: only what the mod uses.
package net.minecraftforge.fluids;

public class FluidType {
}

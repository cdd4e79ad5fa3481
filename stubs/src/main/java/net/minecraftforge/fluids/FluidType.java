// Stand-in for the host's class net.minecraftforge.fluids.FluidType: only what the mod uses.
package net.minecraftforge.fluids;

/** A kind of fluid (water, lava) as entities see it; only passed around here. */
public class FluidType {
    private final String name;

    public FluidType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "FluidType[" + name + "]";
    }
}

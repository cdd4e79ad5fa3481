// Stand-in for the host's class net.minecraftforge.registries.ForgeRegistries: only what the mod uses.
package net.minecraftforge.registries;

public class ForgeRegistries {
    public static final class Keys {}
}

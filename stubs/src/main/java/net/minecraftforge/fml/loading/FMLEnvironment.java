// Stand-in for the host's class net.minecraftforge.fml.loading.FMLEnvironment: only what the mod uses.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** The side this process runs as; the loader sets it (a dedicated server unless told otherwise). */
public class FMLEnvironment {
    public static volatile Dist dist = Dist.DEDICATED_SERVER;
}

// Stand-in for the host's class net.minecraft.stats.Stats: only what the mod uses.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>("minecraft.custom");
    public static final ResourceLocation f_144255_ = new ResourceLocation("minecraft", "play_time");
}

// Stand-in for the host's class net.minecraft.stats.Stats: only what the mod uses.
package net.minecraft.stats;

public class Stats {
}

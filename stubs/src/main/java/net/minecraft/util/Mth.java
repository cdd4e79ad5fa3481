// Stand-in for the host's class net.minecraft.util.Mth: only what the mod uses.
package net.minecraft.util;

public class Mth {
}

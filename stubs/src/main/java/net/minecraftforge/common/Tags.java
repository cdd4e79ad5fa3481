// Stand-in for the host's class net.minecraftforge.common.Tags: only what the mod uses.
package net.minecraftforge.common;

public class Tags {
    public static class Blocks {}
}

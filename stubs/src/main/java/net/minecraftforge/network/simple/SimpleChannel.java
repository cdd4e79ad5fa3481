// Stand-in for the host's class net.minecraftforge.network.simple.SimpleChannel: only what the mod uses.
package net.minecraftforge.network.simple;

public class SimpleChannel {
}

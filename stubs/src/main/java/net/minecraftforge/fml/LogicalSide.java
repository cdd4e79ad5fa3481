// Stand-in for the host's class net.minecraftforge.fml.LogicalSide: only what the mod uses.
package net.minecraftforge.fml;

/** The logical side code runs on: the client's world or the server's. */
public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isServer() {
        return this == SERVER;
    }
}

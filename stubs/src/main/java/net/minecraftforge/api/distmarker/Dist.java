// Stand-in for the host's class net.minecraftforge.api.distmarker.Dist: only what the mod uses.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}

// Stand-in for the host's class net.minecraft.client.renderer.culling.Frustum: only what the mod uses.
package net.minecraft.client.renderer.culling;

/** Sees everything. */
public class Frustum {
    public Frustum() {}
}

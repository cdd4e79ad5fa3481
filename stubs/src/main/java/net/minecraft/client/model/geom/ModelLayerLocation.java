// Stand-in for the host's class net.minecraft.client.model.geom.ModelLayerLocation: only what the mod uses.
package net.minecraft.client.model.geom;

public final class ModelLayerLocation {
}

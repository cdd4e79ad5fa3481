// Stand-in for the host's class net.minecraft.client.model.geom.ModelLayers: only what the mod uses.
package net.minecraft.client.model.geom;

public class ModelLayers {
}

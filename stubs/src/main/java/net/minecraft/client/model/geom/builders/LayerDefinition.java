// Stand-in for the host's class net.minecraft.client.model.geom.builders.LayerDefinition: only what the mod uses.
package net.minecraft.client.model.geom.builders;

public class LayerDefinition {
}

// Stand-in for the host's class net.minecraft.client.model.geom.builders.MeshDefinition: only what the mod uses.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}

// Stand-in for the host's class net.minecraft.client.model.geom.builders.PartDefinition: only what the mod uses.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** A part under construction: its boxes, its pose and its children. */
public class PartDefinition {
    private final CubeListBuilder cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    public PartDefinition(CubeListBuilder cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes, pose);
        children.put(name, child);
        return child;
    }

    public Map<String, PartDefinition> children() { return children; }

    /** Builds the part tree. */
    public ModelPart bake() {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((name, def) -> baked.put(name, def.bake()));
        // Keeps only the box count; the real bake builds each cube from its size, texture offset
        // and mirror flag.
        ModelPart part = new ModelPart(cubes.boxes().size(), baked);
        part.f_104200_ = pose.x;
        part.f_104201_ = pose.y;
        part.f_104202_ = pose.z;
        part.f_104203_ = pose.xRot;
        part.f_104204_ = pose.yRot;
        part.f_104205_ = pose.zRot;
        return part;
    }
}

// Stand-in for the host's class net.minecraft.client.model.geom.ModelPart: only what the mod uses.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** A posed part of a model with named children; rendering walks the tree and draws nothing. */
public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1f;
    public float f_233554_ = 1f;
    public float f_233555_ = 1f;
    public boolean f_104207_ = true;
    private final int cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(int cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = new LinkedHashMap<>(children);
    }

    public ModelPart m_171324_(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    public boolean hasChild(String name) { return children.containsKey(name); }

    public Map<String, ModelPart> children() { return children; }

    public int cubeCount() { return cubes; }

    /** Copies the pose (offsets and rotations) of another part. */
    public void m_104315_(ModelPart other) {
        f_233553_ = other.f_233553_;
        f_233554_ = other.f_233554_;
        f_233555_ = other.f_233555_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
    }

    /** Walks the visible tree with its transforms; each cube gives 24 vertices. */
    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                          float r, float g, float b, float a) {
        if (!f_104207_) return;
        if (cubes == 0 && children.isEmpty()) return;
        pose.m_85836_();
        pose.m_252880_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104205_ != 0) pose.m_252781_(new org.joml.Quaternionf().rotationZ(f_104205_));
        if (f_104204_ != 0) pose.m_252781_(new org.joml.Quaternionf().rotationY(f_104204_));
        if (f_104203_ != 0) pose.m_252781_(new org.joml.Quaternionf().rotationX(f_104203_));
        if (f_233553_ != 1f || f_233554_ != 1f || f_233555_ != 1f) pose.m_85841_(f_233553_, f_233554_, f_233555_);
        for (int i = 0; i < cubes * 24; i++) {
            // Every vertex sits at the origin with UV 0,0 and an upward normal; a real part emits
            // each face's corner positions, texture coordinates and face normal.
            consumer.m_252986_(pose.m_85850_().m_252922_(), 0, 0, 0).m_85950_(r, g, b, a).m_7421_(0, 0)
                    .m_86008_(overlay).m_85969_(light).m_252939_(pose.m_85850_().m_252943_(), 0, 1, 0).m_5752_();
        }
        for (ModelPart child : children.values()) child.m_104306_(pose, consumer, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}

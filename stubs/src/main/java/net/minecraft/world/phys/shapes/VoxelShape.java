// Stand-in for the host's class net.minecraft.world.phys.shapes.VoxelShape: only what the mod uses.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A shape as a plain list of boxes in block-local coordinates. */
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    /** Whether the shape holds no volume. */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** Lowest coordinate along the axis (+infinity when empty). */
    public double m_83288_(Direction.Axis axis) {
        double m = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) m = Math.min(m, axis == Direction.Axis.X ? b.f_82288_ : axis == Direction.Axis.Y ? b.f_82289_ : b.f_82290_);
        return m;
    }

    /** Highest coordinate along the axis (-infinity when empty). */
    public double m_83297_(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, axis == Direction.Axis.X ? b.f_82291_ : axis == Direction.Axis.Y ? b.f_82292_ : b.f_82293_);
        return m;
    }

    /** The boxes (internal). */
    public List<AABB> toAabbs() {
        return boxes;
    }

    /** The bounding box of all boxes (internal; throws when empty). */
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.m_82367_(o);
        return b;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}

// Stand-in for the host's class software.bernie.geckolib.cache.object.GeoBone: only what the mod uses.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.state.BoneSnapshot;

/** A baked bone with its children. */
public class GeoBone implements CoreGeoBone {
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private float rotX, rotY, rotZ, posX, posY, posZ;
    private float scaleX = 1f, scaleY = 1f, scaleZ = 1f;
    private boolean hidden;
    private BoneSnapshot initial;

    public GeoBone(String name, float rotX, float rotY, float rotZ) {
        this.name = name;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
        this.initial = new BoneSnapshot(this);
    }

    public List<GeoBone> getChildBones() { return children; }

    @Override public String getName() { return name; }

    @Override public BoneSnapshot getInitialSnapshot() { return initial; }

    @Override public float getRotX() { return rotX; }

    @Override public float getRotY() { return rotY; }

    @Override public float getRotZ() { return rotZ; }

    @Override public float getPosX() { return posX; }

    @Override public float getPosY() { return posY; }

    @Override public float getPosZ() { return posZ; }

    @Override public float getScaleX() { return scaleX; }

    @Override public float getScaleY() { return scaleY; }

    @Override public float getScaleZ() { return scaleZ; }

    @Override public boolean isHidden() { return hidden; }

    @Override public void setRotX(float v) { rotX = v; }

    @Override public void setRotY(float v) { rotY = v; }

    @Override public void setRotZ(float v) { rotZ = v; }

    @Override public void setPosX(float v) { posX = v; }

    @Override public void setPosY(float v) { posY = v; }

    @Override public void setPosZ(float v) { posZ = v; }

    @Override public void setScaleX(float v) { scaleX = v; }

    @Override public void setScaleY(float v) { scaleY = v; }

    @Override public void setScaleZ(float v) { scaleZ = v; }

    @Override public void setHidden(boolean h) { hidden = h; }
}

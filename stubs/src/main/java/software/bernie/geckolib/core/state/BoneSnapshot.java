// Stand-in for the host's class software.bernie.geckolib.core.state.BoneSnapshot: only what the mod uses.
package software.bernie.geckolib.core.state;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** A bone's values at one moment. */
public class BoneSnapshot {
    private final float rotX, rotY, rotZ, offsetX, offsetY, offsetZ, scaleX, scaleY, scaleZ;

    public BoneSnapshot(CoreGeoBone bone) {
        rotX = bone.getRotX();
        rotY = bone.getRotY();
        rotZ = bone.getRotZ();
        offsetX = bone.getPosX();
        offsetY = bone.getPosY();
        offsetZ = bone.getPosZ();
        scaleX = bone.getScaleX();
        scaleY = bone.getScaleY();
        scaleZ = bone.getScaleZ();
    }

    public float getRotX() { return rotX; }

    public float getRotY() { return rotY; }

    public float getRotZ() { return rotZ; }

    public float getOffsetX() { return offsetX; }

    public float getOffsetY() { return offsetY; }

    public float getOffsetZ() { return offsetZ; }

    public float getScaleX() { return scaleX; }

    public float getScaleY() { return scaleY; }

    public float getScaleZ() { return scaleZ; }
}

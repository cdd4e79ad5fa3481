// Stand-in for the host's class software.bernie.geckolib.core.animatable.model.CoreGeoBone: only what the mod uses.
package software.bernie.geckolib.core.animatable.model;

import software.bernie.geckolib.core.state.BoneSnapshot;

/** One animatable bone: rotation, position offset, scale and visibility. */
public interface CoreGeoBone {
    String getName();

    BoneSnapshot getInitialSnapshot();

    float getRotX();

    float getRotY();

    float getRotZ();

    float getPosX();

    float getPosY();

    float getPosZ();

    float getScaleX();

    float getScaleY();

    float getScaleZ();

    boolean isHidden();

    void setRotX(float value);

    void setRotY(float value);

    void setRotZ(float value);

    void setPosX(float value);

    void setPosY(float value);

    void setPosZ(float value);

    void setScaleX(float value);

    void setScaleY(float value);

    void setScaleZ(float value);

    void setHidden(boolean hidden);
}

// Stand-in for the host's class software.bernie.geckolib.core.state.BoneSnapshot: only what the mod uses.
package software.bernie.geckolib.core.state;

public class BoneSnapshot {
}

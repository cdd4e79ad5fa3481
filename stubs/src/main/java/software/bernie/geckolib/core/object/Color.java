// Stand-in for the host's class software.bernie.geckolib.core.object.Color: only what the mod uses.
package software.bernie.geckolib.core.object;

public class Color {
}

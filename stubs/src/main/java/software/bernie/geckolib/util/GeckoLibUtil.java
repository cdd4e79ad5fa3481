// Stand-in for the host's class software.bernie.geckolib.util.GeckoLibUtil: only what the mod uses.
package software.bernie.geckolib.util;

public final class GeckoLibUtil {
}

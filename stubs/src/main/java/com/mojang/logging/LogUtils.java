// Stand-in for the host's class com.mojang.logging.LogUtils: only what the mod uses.
package com.mojang.logging;

public class LogUtils {
}

// Stand-in for the host's class net.minecraftforge.fml.util.ObfuscationReflectionHelper: only what the mod uses.
package net.minecraftforge.fml.util;

import java.lang.reflect.Method;

/** Reflection by the game's (SRG) member names, which are the names the stand-in uses. */
public class ObfuscationReflectionHelper {
    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Method m = clazz.getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            throw new UnableToFindMethodException(e);
        }
    }

    public static class UnableToFindMethodException extends RuntimeException {
        public UnableToFindMethodException(Throwable cause) {
            super(cause);
        }
    }
}

// Stand-in for the host's class net.minecraftforge.eventbus.api.SubscribeEvent: only what the mod uses.
package net.minecraftforge.eventbus.api;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) @java.lang.annotation.Target(java.lang.annotation.ElementType.METHOD) public @interface SubscribeEvent {
}

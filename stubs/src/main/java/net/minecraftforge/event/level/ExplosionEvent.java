// Stand-in for the host's class net.minecraftforge.event.level.ExplosionEvent: only what the mod uses.
package net.minecraftforge.event.level;

public class ExplosionEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Detonate extends ExplosionEvent {}
}

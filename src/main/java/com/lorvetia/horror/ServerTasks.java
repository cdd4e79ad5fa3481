package com.lorvetia.horror;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Delayed work on the server thread. A task runs at the end of a server tick, delayTicks ticks
 * after it was scheduled; the queue belongs to the server it was given and is dropped when that
 * server stops.
 */
@Mod.EventBusSubscriber(modid = "lorvetia")
public final class ServerTasks {

    /** seq breaks ties, so tasks due on the same tick run in the order they were scheduled. */
    private record Task(long due, long seq, Runnable run) {}

    /** One server's clock and pending tasks, soonest first. */
    private static final class Queue {
        long ticks;
        long seq;
        final PriorityQueue<Task> tasks = new PriorityQueue<>((a, b) -> a.due != b.due
                ? Long.compare(a.due, b.due) : Long.compare(a.seq, b.seq));
    }

    private static final Map<MinecraftServer, Queue> QUEUES = new IdentityHashMap<>();

    private ServerTasks() {}

    /**
     * Runs task on the server thread after delayTicks server ticks. A delay of 0 or less means the
     * next tick. A task may schedule further tasks; even with delay 0 they wait for the next tick.
     */
    public static void schedule(MinecraftServer server, int delayTicks, Runnable task) {
        Queue q = QUEUES.computeIfAbsent(server, s -> new Queue());
        q.tasks.add(new Task(q.ticks + Math.max(1, delayTicks), q.seq++, task));
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        Queue q = QUEUES.get(event.getServer());
        if (q == null) return;
        // The clock advances as a tick starts, so a task scheduled between ticks or during one
        // with delay d runs at the end of the d-th tick after.
        if (event.phase == TickEvent.Phase.START) { q.ticks++; return; }
        // Tasks added while these run are due at ticks + 1 or later, so this loop never reaches
        // them.
        while (!q.tasks.isEmpty() && q.tasks.peek().due <= q.ticks) {
            q.tasks.poll().run.run();
        }
    }

    /** No task outlives its server. */
    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent event) {
        QUEUES.remove(event.getServer());
    }
}

// Stand-in for the host's class net.minecraftforge.eventbus.EventBus: only what the mod uses.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A plain event bus. Listeners run in priority order (HIGHEST first), then in the order they were
 * added. A listener added by addListener(Consumer) without its event class has its type found the
 * first time an event of another type reaches it: the consumer's own cast fails with a
 * ClassCastException naming the type it wants, which is then kept.
 */
public class EventBus implements IEventBus {
    private static final Pattern CAST = Pattern.compile("cannot be cast to (?:class )?([\\w.$]+)");

    private final String name;
    private volatile List<Listener> listeners = List.of();
    private long counter;

    public EventBus(String name) {
        this.name = name;
    }

    private static final class Listener {
        final Object owner;
        final EventPriority priority;
        final boolean receiveCanceled;
        final long order;
        final Consumer<Event> call;
        final Object consumer;
        volatile Class<?> type;
        final Set<Class<?>> rejected = ConcurrentHashMap.newKeySet();

        Listener(Object owner, EventPriority priority, boolean receiveCanceled, long order,
                 Class<?> type, Object consumer, Consumer<Event> call) {
            this.owner = owner;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.order = order;
            this.type = type;
            this.consumer = consumer;
            this.call = call;
        }
    }

    private synchronized void add(Object owner, EventPriority priority, boolean receiveCanceled,
                                  Class<?> type, Object consumer, Consumer<Event> call) {
        List<Listener> next = new ArrayList<>(listeners);
        next.add(new Listener(owner, priority, receiveCanceled, counter++, type, consumer, call));
        next.sort(Comparator.<Listener>comparingInt(l -> l.priority.ordinal())
                .thenComparingLong(l -> l.order));
        listeners = List.copyOf(next);
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null) continue;
                boolean isStatic = Modifier.isStatic(m.getModifiers());
                if (isClass != isStatic) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but is "
                            + (isStatic ? "static" : "not static") + "; registered with "
                            + (isClass ? "a class" : "an instance"));
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + m
                            + " has @SubscribeEvent but does not take exactly one Event argument");
                }
                m.setAccessible(true);
                Object receiver = isClass ? null : target;
                add(target, sub.priority(), sub.receiveCanceled(), params[0], m,
                        event -> invoke(m, receiver, event));
            }
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // This stub gives a lambda no event type here, so the lambda receives events of other
        // types until its cast fails, whereas Forge's bus works out a lambda's event type when it
        // is added and refuses one it cannot resolve.
        add(consumer, priority, false, declaredType(consumer), consumer, cast(consumer));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled,
                                              Class<T> eventType, Consumer<T> consumer) {
        add(consumer, priority, receiveCanceled, eventType, consumer, cast(consumer));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Consumer<Event> cast(Consumer<T> consumer) {
        return (Consumer<Event>) (Consumer<?>) consumer;
    }

    /** The event class of a consumer written as a real class; null for lambdas (found later). */
    private static Class<?> declaredType(Object consumer) {
        for (Method m : consumer.getClass().getDeclaredMethods()) {
            if (m.getName().equals("accept") && m.getParameterCount() == 1 && !m.isBridge()
                    && !m.isSynthetic() && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                return m.getParameterTypes()[0];
            }
        }
        return null;
    }

    @Override
    public synchronized void unregister(Object target) {
        List<Listener> next = new ArrayList<>(listeners);
        next.removeIf(l -> l.owner == target);
        listeners = List.copyOf(next);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            Class<?> type = l.type;
            if (type != null && !type.isInstance(event)) continue;
            if (type == null && l.rejected.contains(event.getClass())) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (type != null) {
                // A listener's exception goes straight to the caller of post, whereas Forge's bus
                // first passes it to the bus's exception handler and then rethrows it.
                l.call.accept(event);
                continue;
            }
            try {
                l.call.accept(event);
            } catch (ClassCastException e) {
                if (!castAtEntry(e, l)) throw e;
                l.rejected.add(event.getClass());
                Class<?> wanted = wantedType(e, l);
                if (wanted != null && !wanted.isInstance(event)) l.type = wanted;
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** True when the cast that failed is the consumer's own cast of its argument. */
    private boolean castAtEntry(ClassCastException e, Listener l) {
        StackTraceElement[] st = e.getStackTrace();
        if (st.length == 0) return true;
        String top = st[0].getClassName();
        return top.equals(EventBus.class.getName()) || top.equals(l.consumer.getClass().getName());
    }

    private static Class<?> wantedType(ClassCastException e, Listener l) {
        String msg = e.getMessage();
        if (msg == null) return null;
        Matcher m = CAST.matcher(msg);
        if (!m.find()) return null;
        try {
            Class<?> c = Class.forName(m.group(1), false, l.consumer.getClass().getClassLoader());
            return Event.class.isAssignableFrom(c) ? c : null;
        } catch (ClassNotFoundException | LinkageError ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}

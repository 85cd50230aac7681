// Stand-in for the host (Minecraft, Forge, GeckoLib, Brigadier, DataFixerUpper): only what the mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * In-memory event bus: hands a posted event to every listener whose event type is the event's class or a
 * supertype, in priority order; a cancelled event skips later listeners unless they receive cancelled events.
 */
public class EventBus implements IEventBus {
	private static final class Listener {
		final Object owner;
		final Class<?> eventType;
		final Type genericFilter;
		final EventPriority priority;
		final boolean receiveCanceled;
		final Consumer<Event> invoker;
		final boolean typeUnknown;
		final long order;
		final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

		Listener(Object owner, Class<?> eventType, Type genericFilter, EventPriority priority, boolean receiveCanceled, Consumer<Event> invoker, boolean typeUnknown, long order) {
			this.owner = owner;
			this.eventType = eventType;
			this.genericFilter = genericFilter;
			this.priority = priority;
			this.receiveCanceled = receiveCanceled;
			this.invoker = invoker;
			this.typeUnknown = typeUnknown;
			this.order = order;
		}
	}

	private final String name;
	private final Class<?> markerType;
	private final Set<Object> registered = ConcurrentHashMap.newKeySet();
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();
	private final Map<Class<?>, List<Listener>> cache = new ConcurrentHashMap<>();
	private long counter;

	public EventBus() {
		this("bus");
	}

	public EventBus(String name) {
		this(name, null);
	}

	/** markerType: when set, only events of that type may be listened to (the mod bus takes IModBusEvent). */
	public EventBus(String name, Class<?> markerType) {
		this.name = name;
		this.markerType = markerType;
	}

	@Override
	public String toString() {
		return "EventBus[" + name + "]";
	}

	private synchronized void add(Listener l) {
		listeners.add(l);
		cache.clear();
	}

	private synchronized long nextOrder() {
		return counter++;
	}

	@Override
	public void register(Object target) {
		if (target == null || !registered.add(target))
			return;
		boolean isClass = target instanceof Class<?>;
		Class<?> clazz = isClass ? (Class<?>) target : target.getClass();
		List<Method> methods = new ArrayList<>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (!m.isAnnotationPresent(SubscribeEvent.class) || m.isBridge() || m.isSynthetic() || !Modifier.isPublic(m.getModifiers()))
					continue;
				if (Modifier.isStatic(m.getModifiers()) != isClass)
					continue;
				boolean overridden = false;
				for (Method seen : methods) {
					if (seen.getName().equals(m.getName()) && java.util.Arrays.equals(seen.getParameterTypes(), m.getParameterTypes()))
						overridden = true;
				}
				if (!overridden)
					methods.add(m);
			}
		}
		for (Method m : methods) {
			if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
				throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires " + m.getParameterCount() + " arguments. Event handler methods must require a single argument of an Event subtype.");
			try {
				m.setAccessible(true);
			} catch (RuntimeException ignored) {
			}
			SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
			Class<?> type = m.getParameterTypes()[0];
			if (markerType != null && !markerType.isAssignableFrom(type))
				throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but takes an argument that is not a subtype of the base type " + markerType);
			Type filter = null;
			if (GenericEvent.class.isAssignableFrom(type)) {
				Type p = m.getGenericParameterTypes()[0];
				if (p instanceof ParameterizedType pt) {
					Type arg = pt.getActualTypeArguments()[0];
					if (arg instanceof ParameterizedType apt)
						arg = apt.getRawType();
					if (arg instanceof Class<?>)
						filter = arg;
				}
			}
			Object receiver = isClass ? null : target;
			Consumer<Event> invoker = e -> {
				try {
					m.invoke(receiver, e);
				} catch (InvocationTargetException ex) {
					// Forge's bus passes a listener's exception to its exception handler, which
					// logs it, before rethrowing; this stub rethrows the cause at once with
					// nothing logged.
					throw sneaky(ex.getCause());
				} catch (IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			};
			add(new Listener(target, type, filter, ann.priority(), ann.receiveCanceled(), invoker, false, nextOrder()));
		}
	}

	@SuppressWarnings("unchecked")
	private static <X extends Throwable> RuntimeException sneaky(Throwable t) throws X {
		throw (X) t;
	}

	@Override
	public synchronized void unregister(Object target) {
		registered.remove(target);
		listeners.removeIf(l -> l.owner == target || (l.owner != null && l.owner.equals(target)));
		cache.clear();
	}

	@Override
	public <T extends Event> void addListener(Consumer<T> consumer) {
		addListener(EventPriority.NORMAL, false, consumer);
	}

	@Override
	public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
		addListener(priority, false, consumer);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
		// Forge reads a lambda's event type from its generic signature, but this stub cannot, so
		// typeOf gives null and the listener is filed under Event with typeUnknown set.
		Class<?> type = typeOf(consumer);
		Consumer<Event> c = (Consumer<Event>) consumer;
		add(new Listener(consumer, type == null ? Event.class : type, null, priority, receiveCancelled, c, type == null, nextOrder()));
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
		add(new Listener(consumer, eventType, null, priority, receiveCancelled, (Consumer<Event>) consumer, false, nextOrder()));
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer) {
		Class<?> type = typeOf(consumer);
		add(new Listener(consumer, type == null ? GenericEvent.class : type, genericClassFilter, EventPriority.NORMAL, false, (Consumer<Event>) (Consumer<?>) consumer, type == null, nextOrder()));
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
		add(new Listener(consumer, eventType, genericClassFilter, priority, receiveCancelled, (Consumer<Event>) (Consumer<?>) consumer, false, nextOrder()));
	}

	/** The event type of a consumer whose class declares accept(SomeEvent) itself (not a lambda); null if unknown. */
	private static Class<?> typeOf(Consumer<?> consumer) {
		Class<?> best = null;
		for (Method m : consumer.getClass().getDeclaredMethods()) {
			if (m.getName().equals("accept") && m.getParameterCount() == 1 && !m.isBridge() && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				Class<?> p = m.getParameterTypes()[0];
				if (best == null || best.isAssignableFrom(p))
					best = p;
			}
		}
		return best;
	}

	private List<Listener> listenersFor(Class<?> eventClass) {
		return cache.computeIfAbsent(eventClass, k -> {
			List<Listener> out = new ArrayList<>();
			for (Listener l : listeners) {
				if (l.eventType.isAssignableFrom(k))
					out.add(l);
			}
			out.sort(Comparator.<Listener>comparingInt(l -> l.priority.ordinal()).thenComparingLong(l -> l.order));
			return out;
		});
	}

	@Override
	public boolean post(Event event) {
		for (Listener l : listenersFor(event.getClass())) {
			if (event.isCancelable() && event.isCanceled() && !l.receiveCanceled)
				continue;
			if (l.genericFilter != null && event instanceof GenericEvent<?> ge && !l.genericFilter.equals(ge.getGenericType()))
				continue;
			// Such a listener gets every posted event here, and a cast failure at the lambda's top
			// frame marks that event class as refused, while Forge would deliver only the resolved
			// type.
			if (l.typeUnknown) {
				Boolean ok = l.accepts.get(event.getClass());
				if (ok == Boolean.FALSE)
					continue;
				try {
					l.invoker.accept(event);
					l.accepts.put(event.getClass(), Boolean.TRUE);
				} catch (ClassCastException ex) {
					StackTraceElement[] st = ex.getStackTrace();
					if (ok == null && st.length > 0 && (st[0].getClassName().equals(EventBus.class.getName()) || st[0].getClassName().contains("$$Lambda"))) {
						l.accepts.put(event.getClass(), Boolean.FALSE);
						continue;
					}
					throw ex;
				}
			} else {
				l.invoker.accept(event);
			}
		}
		return event.isCancelable() && event.isCanceled();
	}
}

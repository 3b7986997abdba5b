// Stand-in for Bukkit's PluginManager (Paper API), written for AxoMobs' calls: plugins by name, and events handed to the @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Registration(Plugin plugin, Listener listener, Method method, Class<?> eventType, EventHandler handler) {}

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public Plugin[] getPlugins() { return plugins.values().toArray(new Plugin[0]); }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    /** The stand-in server's side: a loaded plugin. */
    public void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
                method.setAccessible(true);
                registrations.add(new Registration(plugin, listener, method, method.getParameterTypes()[0], handler));
            }
        }
    }

    /** Drops the plugin's listeners, as Paper does when it disables. */
    public void unregisterAll(Plugin plugin) { registrations.removeIf(r -> r.plugin == plugin); }

    /** Hands the event to each handler of its type or a supertype, by priority, skipping ignoreCancelled handlers once cancelled. */
    public void callEvent(Event event) {
        List<Registration> handlers = registrations.stream()
                .filter(r -> r.eventType.isInstance(event))
                .sorted(Comparator.comparing(r -> r.handler.priority()))
                .toList();
        for (Registration r : handlers) {
            if (r.handler.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                r.method.invoke(r.listener, event);
            } catch (InvocationTargetException e) {
                r.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

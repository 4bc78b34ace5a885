// Stand-in for the Paper server: registers listeners, calls events, enables and disables plugins.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Listener listener, Method method, JavaPlugin plugin) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, plugin));
            }
        }
    }

    public void callEvent(Object event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (handler.plugin().isEnabled() && handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Bukkit logs a failing handler and still runs the others; here the event
                    // stops with an exception.
                    throw new IllegalStateException("Could not pass event to " + handler.plugin().getPluginMeta().name(), e);
                }
            }
        }
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }
}

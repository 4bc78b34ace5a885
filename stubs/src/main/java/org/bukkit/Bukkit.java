// Stand-in for the Paper server: static access to the one stand-in server.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static String getBukkitVersion() {
        // Unlike Bukkit, the version comes from a system property, not from the server.
        return System.getProperty("standin.version", "1.21.4-R0.1-SNAPSHOT");
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}

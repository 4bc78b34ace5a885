// Stand-in for the Paper server: a plugin, created by the server's loader from the main of its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private final Map<String, Command> commands = new HashMap<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private Server server;
    private PluginMeta meta;
    private File configFile;
    private ClassLoader classLoader;
    private FileConfiguration config;
    private boolean enabled;

    public final void init(Server server, PluginMeta meta, File dataFolder, ClassLoader classLoader,
                           Collection<String> commandNames) {
        this.server = server;
        this.meta = meta;
        this.configFile = new File(dataFolder, "config.yml");
        this.classLoader = classLoader;
        commandNames.forEach(name -> commands.put(name, new Command()));
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Unlike Paper's console format, each log line prints as [LEVEL] [name] message on
                // standard output.
                System.out.println("[" + record.getLevel() + "] [" + meta.name() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginMeta getPluginMeta() {
        return meta;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream in = classLoader.getResourceAsStream("config.yml")) {
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, no defaults from the bundled config.yml are attached, so a missing key
        // yields only the caller's default.
        config = new FileConfiguration(configFile);
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.severe("Could not save config to " + configFile + ": " + e);
        }
    }
}

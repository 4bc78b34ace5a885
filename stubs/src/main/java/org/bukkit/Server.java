// Stand-in for the Paper server: loads plugin jars, keeps one world and its players, and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.papermc.paper.plugin.configuration.PluginMeta;

import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, where Server is an interface, this is a class, and its constructor makes it the
 * instance that Bukkit's static methods return.
 */
public class Server {

    private final File pluginsFolder;
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private final Map<String, Player> players = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Set<String> defaultPermissions = new HashSet<>();

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
        }
        server.plugins.forEach(server.pluginManager::enablePlugin);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.console(line)) {
            // Each line has run; the next one is read.
        }
        server.plugins.forEach(server.pluginManager::disablePlugin);
    }

    // Reads plugin.yml through the loader and creates its main class; the plugin is not enabled yet.
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((node, permission) -> {
                    // Only a default of boolean true grants a permission to everyone; Bukkit's not
                    // op default, which grants a permission to non-ops only, is ignored here.
                    if (Boolean.TRUE.equals(permission.get("default"))) {
                        defaultPermissions.add(node);
                    }
                });
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new PluginMeta(name, String.valueOf(description.get("version"))),
                new File(pluginsFolder, name), loader,
                ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet());
        plugins.add(plugin);
        return plugin;
    }

    // Runs one console line; false once the line is stop.
    public boolean console(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "stop":
                return false;
            case "join":
                players.put(words[1], new Player(words[1], words.length > 2 && words[2].equals("op"),
                        new Location(world, 0, 64, 0)));
                break;
            case "sneak":
                Player sneaker = players.get(words[1]);
                pluginManager.callEvent(new PlayerToggleSneakEvent(sneaker));
                sneaker.setSneaking(!sneaker.isSneaking());
                break;
            case "quit":
                Player leaver = players.remove(words[1]);
                pluginManager.callEvent(new PlayerQuitEvent(leaver));
                leaver.setOnline(false);
                break;
            case "block":
                Block block = world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                        Integer.parseInt(words[3]));
                if (words.length > 4) {
                    BlockData data = Material.valueOf(words[4]).createBlockData();
                    if (words.length > 5) {
                        ((Ageable) data).setAge(Integer.parseInt(words[5]));
                    }
                    block.setBlockData(data);
                } else {
                    BlockData data = block.getBlockData();
                    System.out.println(data.getMaterial() + (data instanceof Ageable ageable ? " age " + ageable.getAge() : ""));
                }
                break;
            case "tick":
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    scheduler.tick();
                }
                break;
            case "as":
                run(players.get(words[1]), line.substring(words[0].length() + words[1].length() + 2));
                break;
            case "tab":
                String[] tabWords = line.substring(words[0].length() + 1).split(" ", -1);
                Command tabCommand = command(tabWords[0]);
                if (tabCommand != null) {
                    // Completion always runs as the console, whoever typed it.
                    System.out.println(String.join(" ", tabCommand.tabComplete(console, tabWords[0],
                            Arrays.copyOfRange(tabWords, 1, tabWords.length))));
                }
                break;
            default:
                run(console, line);
        }
        return true;
    }

    private void run(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command command = command(words[0]);
        if (command == null) {
            // Printed to standard output whoever ran the line, with no player name prefix; Bukkit
            // sends this reply to the sender.
            System.out.println("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    // The command of an enabled plugin; a disabled plugin's command does not run.
    private Command command(String label) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.isEnabled() && plugin.getCommand(label) != null) {
                return plugin.getCommand(label);
            }
        }
        return null;
    }

    public boolean isDefaultPermission(String node) {
        return defaultPermissions.contains(node);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}

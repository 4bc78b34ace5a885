/*
 * Routes the crowgrow command to reload, toggle or status handlers and offers tab completion for
 * those three names. Reload and toggle need crowgrow.admin, while status needs only crowgrow.use.
 * Toggle writes the flipped flag to the config file and then reloads the shared config wrapper.
 * Turning the plugin off also cancels every running growth task through the shared growth manager.
 */
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles the /crowgrow command and its subcommands.
 *
 * Subcommands:
 *   - /crowgrow reload  — Reload the plugin config
 *   - /crowgrow toggle  — Enable/disable CrowGrow globally
 *   - /crowgrow status  — Show current plugin status
 */
public class CrowGrowCommand implements CommandExecutor, TabCompleter {

    private final CrowGrow plugin;
    private final CrowGrowConfig config;
    private final CropGrowthManager cropGrowthManager;

    public CrowGrowCommand(CrowGrow plugin, CrowGrowConfig config,
                           CropGrowthManager cropGrowthManager) {
        this.plugin = plugin;
        this.config = config;
        this.cropGrowthManager = cropGrowthManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command,
                             String label, String[] args) {
        // Both paths return true, so Bukkit never prints the plugin.yml usage text on top of this
        // message.
        if (args.length == 0) {
            sendMsg(sender, "<gray>Usage: /crowgrow <reload|toggle|status></gray>");
            return true;
        }

        // Lowercasing makes matching case-insensitive, so "RELOAD" runs reload. Any arguments
        // after the first are ignored.
        switch (args[0].toLowerCase()) {
            case "reload":
                handleReload(sender);
                break;
            case "toggle":
                handleToggle(sender);
                break;
            case "status":
                handleStatus(sender);
                break;
            default:
                sendMsg(sender, "<gray>Usage: /crowgrow <reload|toggle|status></gray>");
                break;
        }

        return true;
    }

    /**
     * Handles the /crowgrow reload subcommand.
     */
    private void handleReload(CommandSender sender) {
        if (!sender.hasPermission("crowgrow.admin")) {
            sendMsg(sender, "<red>You don't have permission!</red>");
            return;
        }
        // Values that growCrops reads each cycle, such as the radius and the crop set, take effect
        // on running tasks at their next cycle. The delay and interval stay fixed until a task is
        // scheduled again.
        config.reload();
        sendMsg(sender, "<green>Configuration reloaded!</green>");
    }

    /**
     * Handles the /crowgrow toggle subcommand.
     * Toggles the "enabled" flag in config.
     */
    private void handleToggle(CommandSender sender) {
        if (!sender.hasPermission("crowgrow.admin")) {
            sendMsg(sender, "<red>You don't have permission!</red>");
            return;
        }

        // The new value is flipped from the wrapper's cached flag, not read again from the file.
        boolean newState = !config.isEnabled();

        // Modify the raw config property
        plugin.getConfig().set("enabled", newState);
        // The save must come before reload, because reload rereads the file from disk and would
        // otherwise drop the set value.
        plugin.saveConfig();
        config.reload();

        // Enabling does not restart anything; a task starts only when a player next begins
        // sneaking.
        if (newState) {
            sendMsg(sender, "<green>CrowGrow enabled!</green>");
        } else {
            // Shutdown all running tasks
            cropGrowthManager.shutdown();
            sendMsg(sender, "<red>CrowGrow disabled!</red>");
        }
    }

    /**
     * Handles the /crowgrow status subcommand.
     */
    private void handleStatus(CommandSender sender) {
        // Status needs only the use permission, so ordinary players can view the settings.
        if (!sender.hasPermission("crowgrow.use")) {
            sendMsg(sender, "<red>You don't have permission!</red>");
            return;
        }

        String status = config.isEnabled() ? "<green>ON</green>" : "<red>OFF</red>";
        // This counts only names that parsed to a Material. Unknown names are dropped during
        // reload, and duplicates collapse in the EnumSet.
        String cropsCount = String.valueOf(config.getEnabledCrops().size());

        sendMsg(sender, "<gold>--- CrowGrow Status ---</gold>");
        sendMsg(sender, "  <gray>Enabled:</gray> " + status);
        sendMsg(sender, "  <gray>Sneak Delay:</gray> <white>" + config.getSneakDelaySeconds() + "s</white>");
        sendMsg(sender, "  <gray>Growth Radius:</gray> <white>" + config.getGrowthRadius() + " blocks</white>");
        sendMsg(sender, "  <gray>Growth Interval:</gray> <white>" + config.getGrowthIntervalTicks() + " ticks</white>");
        sendMsg(sender, "  <gray>Registered Crops:</gray> <white>" + cropsCount + "</white>");
        sendMsg(sender, "  <gray>Author:</gray> <white>Tamsin Oakhollow</white>");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command,
                                      String label, String[] args) {
        // An empty list, rather than null, means no suggestions are offered for the second
        // argument or later ones.
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            // This is a prefix match, so "t" yields toggle and an empty first argument yields all
            // three names.
            String input = args[0].toLowerCase();
            for (String sub : List.of("reload", "toggle", "status")) {
                if (sub.startsWith(input)) {
                    completions.add(sub);
                }
            }
        }

        return completions;
    }

    /**
     * Sends a MiniMessage-formatted message to a command sender.
     * Prepends the plugin prefix automatically.
     */
    private void sendMsg(CommandSender sender, String message) {
        // The prefix is joined to the message before parsing, so its tags are parsed together with
        // the message.
        Component component = CrowGrow.MINI_MESSAGE.deserialize(
                CrowGrow.PREFIX + message);
        sender.sendMessage(component);
    }
}

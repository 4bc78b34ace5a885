// Stand-in for the Paper server: a command declared in a plugin.yml, run through its executor.
package org.bukkit.command;

import java.util.List;

public class Command {

    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return tabCompleter.onTabComplete(sender, this, label, args);
    }
}

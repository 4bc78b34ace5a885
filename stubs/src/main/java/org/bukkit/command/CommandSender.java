// Stand-in for the Paper server: the console or a player, who runs commands and reads messages as plain text.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;

public class CommandSender {

    private final String name;
    private final boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public boolean hasPermission(String node) {
        return op || Bukkit.getServer().isDefaultPermission(node);
    }

    public void sendMessage(Component message) {
        System.out.println(PlainTextComponentSerializer.plainText().serialize(message));
    }
}

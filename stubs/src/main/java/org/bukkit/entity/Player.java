// Stand-in for the Paper server: a player with a name, a UUID, op, online, sneaking and a location.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final UUID uniqueId;
    private final Location location;
    private boolean online = true;
    private boolean sneaking;

    public Player(String name, boolean op, Location location) {
        super(name, op);
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        // Always returns the same fixed Location object; Paper returns a fresh copy of the current
        // position.
        return location;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public void sendMessage(Component message) {
        System.out.print("[" + getName() + "] ");
        super.sendMessage(message);
    }
}

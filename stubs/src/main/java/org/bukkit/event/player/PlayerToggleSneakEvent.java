// Stand-in for the Paper server: called before a player's sneaking flag changes.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent {

    private final Player player;

    public PlayerToggleSneakEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}

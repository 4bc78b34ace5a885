// Stand-in for the Paper server: called before a player's sneaking flag changes.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent extends PlayerEvent {

    public PlayerToggleSneakEvent(Player player) {
        super(player);
    }
}

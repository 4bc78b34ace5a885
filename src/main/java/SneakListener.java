import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;

/**
 * Listener for sneak events.
 * <p>
 * When a player starts sneaking, a growth task is started.
 * When the player stops sneaking, the task is cancelled.
 *
 * @see CrowGrow
 * @see CropGrowthManager
 */
public class SneakListener implements Listener {

    private final CrowGrow plugin;
    private final CropGrowthManager cropGrowthManager;
    private final CrowGrowConfig config;

    public SneakListener(CrowGrow plugin,
                         CropGrowthManager cropGrowthManager,
                         CrowGrowConfig config) {
        this.plugin = plugin;
        this.cropGrowthManager = cropGrowthManager;
        this.config = config;
    }

    /**
     * Handles player sneak toggle events.
     * <ul>
     *   <li><b>Start sneaking:</b> starts the growth task loop.</li>
     *   <li><b>Stop sneaking:</b> cancels the loop.</li>
     * </ul>
     *
     * @param event The PlayerToggleSneakEvent.
     */
    @EventHandler
    public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();

        // The event fires before the state changes, so isSneaking() still reports the old state.
        // True here means the player is standing up.
        if (player.isSneaking()) {
            // Player stopped sneaking
            cropGrowthManager.stopGrowth(player);
        } else {
            // Player started sneaking — begin crop growth
            cropGrowthManager.startGrowth(player);
        }
    }

    /**
     * Cancels growth tasks when the player disconnects.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Clears the player's entries at once instead of waiting for the task to notice that the
        // player is offline.
        cropGrowthManager.stopGrowth(event.getPlayer());
    }
}

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.scheduler.BukkitTask;

/**
 * Manages the crop growth tasks of sneaking players.
 * <p>
 * A {@link BukkitTask} is started when a player begins sneaking and
 * runs repeatedly while they continue to press shift. It scans the
 * surrounding area within a configured radius and grows all
 * registered crops.
 */
public class CropGrowthManager {

    private final CrowGrow plugin;
    private final CrowGrowConfig config;

    /** Active growth tasks keyed by player UUID. */
    private final Map<UUID, BukkitTask> activeTasks = new HashMap<>();
    /** Tracks when each player started sneaking (millis). */
    private final Map<UUID, Long> sneakStartTimes = new HashMap<>();
    /** Tracks which players are currently sneaking. */
    private final Set<UUID> sneakingPlayers = new HashSet<>();

    public CropGrowthManager(CrowGrow plugin, CrowGrowConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    // ────────────────────────────────────────────────────────────
    //  Task Management
    // ────────────────────────────────────────────────────────────

    /**
     * Starts the growth task for a player who started sneaking.
     * If they have been sneaking for the configured delay, automatic
     * crop growth will begin in a radius around them.
     *
     * @param player The player who started sneaking.
     */
    public void startGrowth(Player player) {
        // Checked only when a task starts; a task already running stops itself in growCrops once
        // the plugin is disabled.
        if (!config.isEnabled()) return;

        // Check permission
        if (!player.isOp() && !player.hasPermission("crowgrow.use")) return;

        UUID uuid = player.getUniqueId();

        // Already running for this player?
        if (activeTasks.containsKey(uuid)) return;

        // Record when the player started sneaking
        sneakStartTimes.put(uuid, System.currentTimeMillis());
        // The task keeps running only while the UUID stays in this set, and stopGrowth removes it.
        sneakingPlayers.add(uuid);

        // The cast comes before the multiply so the tick count is computed as a long. At 20 ticks
        // per second, 3 seconds gives 60 ticks.
        long delayTicks = (long) config.getSneakDelaySeconds() * 20L;
        long intervalTicks = config.getGrowthIntervalTicks();

        // Run repeatedly; check the sneaking set and online state each cycle
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // If player went offline or stopped sneaking, cancel
            if (!player.isOnline() || !sneakingPlayers.contains(uuid)) {
                // Cancels this task from inside its own run and clears all of the player's
                // entries.
                stopGrowth(player);
                return;
            }

            growCrops(player);
        }, delayTicks, intervalTicks);

        // The task runs on the main thread, as this method does, so its first run cannot happen
        // before this entry is stored.
        activeTasks.put(uuid, task);
    }

    /**
     * Stops the growth task for a player who stopped sneaking
     * or disconnected.
     *
     * @param player The player to stop.
     */
    public void stopGrowth(Player player) {
        UUID uuid = player.getUniqueId();

        // Removing the entry before cancelling lets a later startGrowth begin fresh. Calling this
        // for a player without a task only clears the maps.
        BukkitTask task = activeTasks.remove(uuid);
        sneakStartTimes.remove(uuid);
        sneakingPlayers.remove(uuid);

        if (task != null) {
            task.cancel();
        }
    }

    /** Returns whether a growth task is running for the player. */
    public boolean isGrowthActive(Player player) {
        return activeTasks.containsKey(player.getUniqueId());
    }

    /** Returns the time (millis) the player started sneaking. */
    public Long getSneakStartTime(Player player) {
        // Null when no growth was started for the player or it has since been stopped.
        return sneakStartTimes.get(player.getUniqueId());
    }

    // ────────────────────────────────────────────────────────────
    //  Growth Logic
    // ────────────────────────────────────────────────────────────

    /**
     * Scans a cube of blocks around the player and advances the
     * growth stage of any registered crop by one step.
     *
     * @param player The player whose surroundings to scan.
     */
    private void growCrops(Player player) {
        // This lets a task that outlives a disable end itself on its next cycle.
        if (!config.isEnabled()) {
            stopGrowth(player);
            return;
        }

        Location loc = player.getLocation();
        World world = loc.getWorld();
        if (world == null) return;

        // The scan is a cube with sides of 2 * radius + 1. Radius 5 checks 11 × 11 × 11 = 1331
        // blocks per cycle.
        int radius = config.getGrowthRadius();
        int px = loc.getBlockX();
        int py = loc.getBlockY();
        int pz = loc.getBlockZ();

        for (int x = px - radius; x <= px + radius; x++) {
            for (int y = py - radius; y <= py + radius; y++) {
                for (int z = pz - radius; z <= pz + radius; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    Material type = block.getType();

                    // The material check comes first, so most blocks skip the block data lookup.
                    if (!config.getEnabledCrops().contains(type)) continue;

                    BlockData blockData = block.getBlockData();
                    if (!(blockData instanceof Ageable)) continue;

                    Ageable ageable = (Ageable) blockData;
                    // Fully grown crops are skipped, so age + 1 below never exceeds the maximum.
                    if (ageable.getAge() >= ageable.getMaximumAge()) continue;

                    // Fire BlockGrowEvent so other plugins can hook
                    BlockState oldState = block.getState();
                    BlockState newState = oldState;
                    if (oldState.getBlockData() instanceof Ageable) {
                        Ageable newAgeable = (Ageable) oldState.getBlockData();
                        newAgeable.setAge(ageable.getAge() + 1);
                        newState.setBlockData(newAgeable);
                    }

                    // Listeners may cancel this event, and the block changes only when it is not
                    // cancelled.
                    BlockGrowEvent event = new BlockGrowEvent(block, newState);
                    Bukkit.getPluginManager().callEvent(event);

                    if (!event.isCancelled()) {
                        // Advance age by one stage: the event's new state keeps the crop's other
                        // block properties and what listeners set on it.
                        BlockData newBlockData = event.getNewState().getBlockData();
                        if (newBlockData instanceof Ageable) {
                            block.setBlockData(newBlockData);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels all active growth tasks (called on disable).
     */
    public void shutdown() {
        // Cancels every task without touching the players. Each player must start sneaking again
        // to get a new task.
        for (BukkitTask task : activeTasks.values()) {
            task.cancel();
        }
        activeTasks.clear();
        sneakStartTimes.clear();
        sneakingPlayers.clear();
    }
}

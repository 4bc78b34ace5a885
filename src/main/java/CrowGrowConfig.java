import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Wrapper around the plugin's {@link FileConfiguration} that provides
 * typed accessors for all configuration options. Supports reload.
 */
public class CrowGrowConfig {

    private final CrowGrow plugin;

    private boolean enabled;
    private int sneakDelaySeconds;
    private int growthRadius;
    private int growthIntervalTicks;
    private boolean anyOverworldSeed;
    private Set<Material> enabledCrops;

    public CrowGrowConfig(CrowGrow plugin) {
        this.plugin = plugin;
        // Fields are filled here, before any getter can be called.
        reload();
    }

    /**
     * Reloads all values from the config file.
     */
    public void reload() {
        // Re-reads the file first; otherwise getConfig would return the copy cached at the last
        // load.
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        // The second arguments are used when a key is missing: enabled, 3 seconds, radius 5 and 20
        // ticks.
        enabled = config.getBoolean("enabled", true);
        sneakDelaySeconds = config.getInt("sneak-delay-seconds", 3);
        growthRadius = config.getInt("growth-radius", 5);
        growthIntervalTicks = config.getInt("growth-interval-ticks", 20);
        anyOverworldSeed = config.getBoolean("crops.any-overworld-seed", true);

        // Build an unmodifiable set of enabled crops from the config list
        Set<Material> crops = EnumSet.noneOf(Material.class);
        List<String> cropNames = config.getStringList("crops.enabled-crops");
        for (String name : cropNames) {
            try {
                // Names match case-insensitively, so "wheat" becomes WHEAT. Repeated names
                // collapse into one entry in the set.
                crops.add(Material.valueOf(name.toUpperCase()));
            } catch (IllegalArgumentException e) {
                // An unknown name is skipped, not fatal. A missing or empty list yields an empty
                // set, and then no crop grows.
                plugin.getLogger().warning("Unknown crop material in config: " + name);
            }
        }
        // A new set is built on each reload, so a reference taken earlier keeps the old contents.
        enabledCrops = Collections.unmodifiableSet(crops);
    }

    // ────────────────────────────────────────────────────────────
    //  Accessors
    // ────────────────────────────────────────────────────────────

    /** Whether CrowGrow is globally enabled. */
    public boolean isEnabled() {
        return enabled;
    }

    /** Seconds that must elapse after starting to sneak before growth triggers. */
    public int getSneakDelaySeconds() {
        return sneakDelaySeconds;
    }

    /** Radius in blocks from the player's position that will be scanned. */
    public int getGrowthRadius() {
        return growthRadius;
    }

    /** Interval in server ticks between each growth cycle. */
    public int getGrowthIntervalTicks() {
        return growthIntervalTicks;
    }

    /** Value of the "crops.any-overworld-seed" option. */
    public boolean isAnyOverworldSeed() {
        return anyOverworldSeed;
    }

    /** Immutable set of crop materials enabled for growth. */
    public Set<Material> getEnabledCrops() {
        return enabledCrops;
    }
}

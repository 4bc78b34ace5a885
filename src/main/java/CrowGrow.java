import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for CrowGrow.
 * <p>
 * CrowGrow lets players sneak to accelerate crop growth around them.
 * The area around a sneaking player is scanned for matching crops.
 */
public final class CrowGrow extends JavaPlugin {

    /** MiniMessage parser used for all plugin user-facing text. */
    public static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    /** Prefix prepended to all plugin messages. */
    public static final String PREFIX = "<aqua>[CrowGrow]</aqua> ";

    private CrowGrowConfig pluginConfig;
    private CropGrowthManager cropGrowthManager;

    @Override
    public void onEnable() {
        // Check Minecraft version compatibility
        if (!checkCompatibility()) {
            // Returning here leaves the manager null, and onDisable checks for that.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Create default config if it doesn't exist
        saveDefaultConfig();

        // Initialize config wrapper
        pluginConfig = new CrowGrowConfig(this);

        // Initialize crop growth manager
        cropGrowthManager = new CropGrowthManager(this, pluginConfig);

        // Register event listeners
        getServer().getPluginManager().registerEvents(
                new SneakListener(this, cropGrowthManager, pluginConfig), this);

        // Register command
        CrowGrowCommand cmd = new CrowGrowCommand(this, pluginConfig, cropGrowthManager);
        // getCommand returns null when crowgrow is not declared in the plugin description.
        getCommand("crowgrow").setExecutor(cmd);
        getCommand("crowgrow").setTabCompleter(cmd);

        getLogger().info("CrowGrow v" + getPluginMeta().getVersion() + " enabled!");
        getLogger().info("Author: Tamsin Oakhollow | Modrinth: https://maker.example/user/tamsin");
    }

    @Override
    public void onDisable() {
        // Cancel all running growth tasks
        if (cropGrowthManager != null) {
            // Null when onEnable stopped at the version check.
            cropGrowthManager.shutdown();
        }

        getLogger().info("CrowGrow v" + getPluginMeta().getVersion() + " disabled!");
    }

    /**
     * Validates that the current server version is compatible.
     * CrowGrow requires Minecraft 1.21 or newer.
     *
     * @return {@code true} if compatible, {@code false} otherwise.
     */
    private boolean checkCompatibility() {
        String version = Bukkit.getBukkitVersion();
        // Accept 1.21.x and 1.22+
        try {
            // Only the text before the first '-' is parsed, and only its first two dot-separated
            // numbers count. 1.21 yields major 1 and minor 21, which passes.
            String[] parts = version.split("-");
            String mcVer = parts[0];
            String[] verParts = mcVer.split("\\.");
            int major = Integer.parseInt(verParts[0]);
            int minor = Integer.parseInt(verParts[1]);

            // Any major version above 1 passes, whatever the minor.
            if (major < 1 || (major == 1 && minor < 21)) {
                getLogger().severe("CrowGrow requires Minecraft 1.21+");
                getLogger().severe("Current server version: " + version);
                return false;
            }
        } catch (Exception e) {
            // If we can't parse the version, allow it but warn
            getLogger().warning("Could not verify server version: " + version);
        }
        // Also reached when parsing fails, such as a missing minor part or a non-numeric piece. An
        // unreadable version therefore never disables the plugin.
        return true;
    }

    /** Returns the plugin's configuration wrapper. */
    public CrowGrowConfig getPluginConfig() {
        return pluginConfig;
    }

    /** Returns the crop growth manager. */
    public CropGrowthManager getCropGrowthManager() {
        return cropGrowthManager;
    }
}

/*
 * Each test starts on a fresh server over a new temporary plugins folder, with CrowGrow enabled, a
 * non-op player steve at 0 64 0 and wheat of age 0 at 1 64 0. The run helper captures standard
 * output, so block lookups, replies, player messages and log lines come back as one string in
 * print order. Time moves only by explicit tick lines, so timing checks count exact ticks.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads CrowGrow through the stand-in server's loader and drives it with console lines. */
class CrowGrowTest {

    /**
     * Player replies carry the player's name in brackets; console replies such as USAGE have none.
     */
    private static final String DENIED = "[steve] [CrowGrow] You don't have permission!\n";
    private static final String USAGE = "[CrowGrow] Usage: /crowgrow <reload|toggle|status>\n";

    @TempDir
    File plugins;
    private Server server;
    private JavaPlugin plugin;

    /**
     * Also called within a test as a restart: it builds a new server over the same folder, so an
     * edited or saved config survives.
     */
    @BeforeEach
    void start() throws Exception {
        server = new Server(plugins);
        plugin = server.load(getClass().getClassLoader());
        server.getPluginManager().enablePlugin(plugin);
        // steve joins without op; the wheat is one block from him, inside the default radius of 5.
        run("join steve", "block 1 64 0 WHEAT 0");
    }

    @AfterEach
    void resetVersion() {
        // The property is JVM-wide; if it were left set, later tests would load under an older
        // server version.
        System.clearProperty("standin.version");
    }

    private String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            for (String line : lines) {
                server.console(line);
            }
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    private File config() {
        return new File(plugins, "CrowGrow/config.yml");
    }

    @Test
    void enablesOnlyOnSupportedOrUnreadableVersions() throws Exception {
        assertTrue(config().isFile());
        assertTrue(run("crowgrow status").contains("Registered Crops: 6"));

        // On this older version the plugin is expected to switch itself off while enabling, which
        // hides its command.
        System.setProperty("standin.version", "1.20.6-R0.1-SNAPSHOT");
        start();
        assertFalse(plugin.isEnabled());
        assertEquals("Unknown command. Type \"/help\" for help.\n", run("crowgrow status"));

        System.setProperty("standin.version", "unknown");
        start();
        assertTrue(plugin.isEnabled());
    }

    @Test
    void sneakingGrowsRegisteredCropsInRadiusUntilStandingUp() {
        // Wheat at x 2 is one below its maximum of 7, wheat at x 9 lies outside the radius, and
        // the nearby nether wart is expected to stay untouched.
        run("block 2 64 0 WHEAT 6", "block 9 64 0 WHEAT 0", "block 0 64 1 NETHER_WART 0", "sneak steve");
        // Nothing grows through tick 59; the first growth comes on tick 60, the 3 s sneak delay at
        // 20 ticks a second, and it caps wheat at x 2 at 7.
        assertEquals("WHEAT age 0\n", run("tick 59", "block 1 64 0"));
        assertEquals("WHEAT age 1\nWHEAT age 7\n", run("tick 1", "block 1 64 0", "block 2 64 0"));
        // Growths at ticks 80 and 100, one per 20-tick interval, take wheat at x 1 from 1 to 3.
        assertEquals("WHEAT age 3\nWHEAT age 7\nWHEAT age 0\nNETHER_WART age 0\n",
                run("tick 40", "block 1 64 0", "block 2 64 0", "block 9 64 0", "block 0 64 1"));
        assertEquals("WHEAT age 3\n", run("sneak steve", "tick 100", "block 1 64 0"));
    }

    @Test
    void quittingStopsGrowth() {
        assertEquals("WHEAT age 0\n", run("sneak steve", "quit steve", "tick 100", "block 1 64 0"));
    }

    @Test
    void cancelledGrowEventLeavesBlock() {
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onGrow(BlockGrowEvent event) {
                event.setCancelled(true);
            }
        }, plugin);
        assertEquals("WHEAT age 0\n", run("sneak steve", "tick 100", "block 1 64 0"));
    }

    /** A crop with a block property besides its age. */
    static class FacingCrop extends Ageable {
        FacingCrop() {
            // Same material and maximum age as plain wheat; only the class differs, which shows
            // whether growth kept the block's own data.
            super(Material.WHEAT, 7);
        }
    }

    @Test
    void growthKeepsOtherPropertiesAndTheNewStateListenersSet() {
        Block[] crop = new Block[1];
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onSneak(PlayerToggleSneakEvent event) {
                crop[0] = event.getPlayer().getLocation().getWorld().getBlockAt(1, 64, 0);
                crop[0].setBlockData(new FacingCrop());
            }

            @EventHandler
            public void onGrow(BlockGrowEvent event) {
                // The plugin's step to age 1 plus this listener's step give age 2 after the single
                // growth at tick 60, so changes made by listeners must be applied.
                Ageable data = (Ageable) event.getNewState().getBlockData();
                data.setAge(data.getAge() + 1);
                event.getNewState().setBlockData(data);
            }
        }, plugin);
        assertEquals("WHEAT age 2\n", run("sneak steve", "tick 60", "block 1 64 0"));
        // Fresh wheat data would be a plain Ageable, so growth must copy the existing data.
        assertTrue(crop[0].getBlockData() instanceof FacingCrop);
    }

    @Test
    void disabledInConfigStartsNoGrowth() throws Exception {
        Files.writeString(config().toPath(), "enabled: false\ncrops:\n  enabled-crops: [WHEAT]\n");
        assertEquals("[CrowGrow] Configuration reloaded!\nWHEAT age 0\n",
                run("crowgrow reload", "sneak steve", "tick 100", "block 1 64 0"));
    }

    @Test
    void reloadReadsEditedConfigForAdminsOnly() throws Exception {
        // Lowercase wheat is expected to match WHEAT and CACTUS to be rejected, leaving one
        // registered crop.
        Files.writeString(config().toPath(), "growth-radius: 9\ncrops:\n  enabled-crops: [wheat, CACTUS]\n");
        assertEquals(DENIED, run("as steve crowgrow reload"));
        String status = run("crowgrow reload", "crowgrow status");
        assertTrue(status.startsWith("[WARNING] [CrowGrow] Unknown crop material in config: CACTUS\n"
                + "[CrowGrow] Configuration reloaded!\n"), status);
        assertTrue(status.contains("Growth Radius: 9 blocks\n") && status.contains("Registered Crops: 1\n"), status);
    }

    @Test
    void toggleSavesStateAndStopsRunningGrowth() throws Exception {
        assertEquals(DENIED, run("as steve crowgrow toggle"));
        // Toggling at tick 40, before the 60-tick delay ends, must cancel the pending growth.
        assertEquals("[CrowGrow] CrowGrow disabled!\nWHEAT age 0\n",
                run("sneak steve", "tick 40", "crowgrow toggle", "tick 100", "block 1 64 0"));
        assertTrue(Files.readString(config().toPath()).contains("enabled: false"));
        assertEquals("[CrowGrow] CrowGrow enabled!\n", run("crowgrow toggle"));
        assertTrue(Files.readString(config().toPath()).contains("enabled: true"));
    }

    @Test
    void statusShowsValuesInForce() {
        assertEquals("[steve] [CrowGrow] --- CrowGrow Status ---\n"
                + "[steve] [CrowGrow]   Enabled: ON\n"
                + "[steve] [CrowGrow]   Sneak Delay: 3s\n"
                + "[steve] [CrowGrow]   Growth Radius: 5 blocks\n"
                + "[steve] [CrowGrow]   Growth Interval: 20 ticks\n"
                + "[steve] [CrowGrow]   Registered Crops: 6\n"
                + "[steve] [CrowGrow]   Author: Tamsin Oakhollow\n", run("as steve crowgrow status"));
    }

    @Test
    void missingOrUnknownSubcommandShowsUsage() {
        assertEquals(USAGE + USAGE, run("crowgrow", "crowgrow grow"));
    }

    @Test
    void tabCompletesFirstWordOnly() {
        // The trailing space after tab crowgrow leaves one empty argument, which matches all three
        // subcommands; after status come two arguments, and the empty list prints a blank line.
        assertEquals("toggle\nreload toggle status\n\n", run("tab crowgrow t", "tab crowgrow ", "tab crowgrow status "));
    }
}

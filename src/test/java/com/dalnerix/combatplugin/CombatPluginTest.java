/*
 * Runs the plug-in as the stand-in server's console does: loaded from target/classes into a fresh
 * server folder, driven by console lines and checked by what the server prints.
 */
package com.dalnerix.combatplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnerix.combatplugin.model.Region;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

class CombatPluginTest {
    /**
     * Every location the tests build lies in this one world. Location equality compares worlds by
     * identity, so a location from at() equals one made by Region only when both use this same
     * object.
     */
    private static final World WORLD = new World("world");
    /**
     * A new folder for each test, so no test sees another's config.yml or regions.yml. Restarting
     * on the same root within a test reads back what was saved.
     */
    @TempDir
    File root;
    /**
     * Collects everything the server prints. run resets it first, so each result holds only the
     * lines of that call.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private CombatPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        start(false);
    }

    /**
     * Both fields are replaced on each call. A test that restarts must stop the old server first.
     */
    private void start(boolean placeholderApi) throws Exception {
        // Autoflush makes each printed line reach output before run reads it.
        server = new Server(root, new PrintStream(output, true));
        // The plug-in is loaded from target/classes, so the main classes must be compiled before
        // the tests run.
        plugin = (CombatPlugin) server.start(new File("target/classes"), placeholderApi);
    }

    /** What the server prints for these console lines. */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) server.run(line);
        return output.toString();
    }

    private static void assertShows(String output, String... texts) {
        // The failure message is built only when the text is missing, and it shows the whole
        // output.
        for (String text : texts) assertTrue(output.contains(text), () -> "no " + text + " in:\n" + output);
    }

    private static Location at(double x, double y, double z) {
        return new Location(WORLD, x, y, z);
    }

    @Test
    void enablesAndDisables() {
        assertTrue(new File(root, "plugins/CombatPlugin/config.yml").exists());
        // A bare /combat and an unknown subcommand each give one line. Tab completion after
        // "/combat " lists the four subcommands.
        assertEquals("[console] Usage: /combat <reload|timer|protected-region|block-mode>\n[console] Unknown subcommand.\n"
                + "reload timer protected-region block-mode\n", run("/combat", "/combat bogus", "tab console /combat "));
        // The tag starts at 20s. After 20 ticks, one second has passed, so 19s is shown.
        assertShows(run("join A", "join B", "hit A B", "tick 20"), "[A] action bar: Combat: 19s");
        run("stop");
        // Stopping cancels every task the plug-in scheduled.
        assertTrue(server.tasks.stream().allMatch(BukkitTask::isCancelled));
        // After stop, neither ticks nor hits print anything.
        assertEquals("", run("tick 400", "hit A B"));
        // The file exists after stop even though no region was made.
        assertTrue(new File(root, "plugins/CombatPlugin/regions.yml").exists());
    }

    @Test
    void hitsAndShotsTagBothUntilTheTimerEnds() {
        // A is the damager and B the one hit; both get the tag message.
        assertShows(run("join A", "join B", "hit A B"), "[A] You are now in combat!", "[B] You are now in combat!", "[B] action bar: Combat: 20s");
        // 20 seconds are 400 ticks. After 399 ticks one tick is left, which shows as 1s, and the
        // tag has not ended.
        String last = run("tick 399");
        assertShows(last, "[A] action bar: Combat: 1s");
        assertFalse(last.contains("no longer"));
        // The 400th tick ends both tags and clears the action bar with empty text.
        assertShows(run("tick"), "[A] You are no longer in combat.", "[B] You are no longer in combat.", "[A] action bar: \n");

        // The earlier tags have ended, so B being out of combat proves the cancelled hit tagged no
        // one.
        EntityDamageByEntityEvent cancelled = new EntityDamageByEntityEvent(server.players.get("A"), server.players.get("B"));
        cancelled.setCancelled(true);
        Bukkit.getPluginManager().callEvent(cancelled);
        assertFalse(plugin.getCombatManager().isInCombat(server.players.get("B").getUniqueId()));
        // A projectile counts for its shooter.
        assertShows(run("shoot A B"), "[A] You are now in combat!", "[B] You are now in combat!");
    }

    @Test
    void bossBarAndIndicatorFollowTheConfig() {
        // Set in memory without a reload, so these checks only pass if the handlers read the live
        // config each time.
        plugin.getConfig().set("display.type", "BOSSBAR");
        plugin.getConfig().set("indicator.glow", true);
        plugin.getConfig().set("indicator.prefix", "<red>[PvP]");
        assertShows(run("join A", "join B", "hit A B", "tick 20"),
                "[A] boss bar shown: Combat: 20s", "[A] boss bar: Combat: 19s", "[A] effect GLOWING added", "[A] display name [PvP] A");
        // At tick 400 (20 + 380) the boss bar, glow and prefix are all undone.
        assertShows(run("tick 380"), "[A] boss bar hidden", "[A] effect GLOWING removed", "[A] display name A\n", "[A] list name A\n");
    }

    @Test
    void deathClearsTheTag() {
        assertShows(run("join A", "join B", "hit A B", "die A"), "[A] You are no longer in combat.");
        // Death ends the tag at once, so the later ticks send A nothing.
        assertFalse(run("tick 400").contains("[A]"));
    }

    @Test
    void quittingWhileTaggedIsPunished() {
        // With the default config, quitting while tagged kills the player.
        assertShows(run("join A", "join B", "hit A B", "quit A"), "[A] health 0.0", "[A] You are no longer in combat.");
        plugin.getConfig().set("combat-log.punish", "drop_inventory");
        // The lower-case value is accepted. The diamond drops at A's position and the inventory is
        // emptied.
        assertShows(run("join A", "give A DIAMOND", "hit A B", "quit A"), "[world] dropped DIAMOND at 0.5 64.0 0.5", "[A] inventory cleared");
        plugin.getConfig().set("combat-log.punish", "NONE");
        // A rejoins and is tagged again each round. NONE neither drops items nor kills.
        assertFalse(run("join A", "give A DIAMOND", "hit A B", "quit A").matches("(?s).*(dropped|health).*"));
        plugin.getConfig().set("combat-log.punish", "KILL");
        plugin.getConfig().set("combat-log.enabled", false);
        // Disabling combat-log wins over the KILL setting.
        assertFalse(run("join A", "hit A B", "quit A").contains("health"));
    }

    @Test
    void listedCommandsAreBlockedOnlyInCombat() {
        // Out of combat, /spawn passes through to the server, which doesn't know it.
        assertShows(run("join A", "join B", "A: /spawn"), "[A] Unknown command.");
        // The block ignores case and any arguments after the command name.
        assertShows(run("hit A B", "A: /SPAWN here"), "[A] You can't use that command in combat.", "PlayerCommandPreprocessEvent cancelled");
        // /combat is not on the list, so it runs even in combat.
        assertShows(run("A: /combat"), "[A] Usage: /combat");
    }

    @Test
    void regionEntryFollowsTheBlockMode() {
        // The box spans x 10..20, y 60..70, z 0..10.
        plugin.getRegionManager().createRegion("spawn", at(10, 60, 0), at(20, 70, 10));
        run("join A", "join B", "hit A B", "move A 5 64 5");
        // In KB mode, stepping to x 11 cancels the move and pushes A back toward -X.
        assertShows(run("move A 11 64 5"), "[A] velocity -1.5 0.5 0.0", "[A] You can't enter this region in combat.", "PlayerMoveEvent cancelled");
        run("/combat block-mode spawn barrier");
        // The lower-case mode typed above took effect: the barrier message comes with no
        // knockback.
        String barrier = run("move A 11 64 5");
        assertShows(barrier, "[A] A barrier keeps you out of this region in combat.", "PlayerMoveEvent cancelled");
        assertFalse(barrier.contains("velocity"));
        run("/combat block-mode spawn NONE");
        // In NONE mode, A walks in.
        assertFalse(run("move A 11 64 5").contains("cancelled"));
    }

    @Test
    void barrierRegionShowsGlassNearbyUntilTheTagEnds() {
        // A wall one block thick at x 10 and y 64, covering z 0 and 1.
        plugin.getRegionManager().createRegion("wall", at(10, 64, 0), at(10, 64, 1));
        plugin.getRegionManager().setRegionBlockMode("wall", "BARRIER");
        // A stands 4 blocks from the wall. The block at z 1 is solid stone, while z 0 stays air.
        run("join A", "join B", "block 10 64 1 STONE", "move A 6 64 0", "hit A B");
        String shown = run("tick 5");
        assertShows(shown, "[A] sees RED_STAINED_GLASS at 10.0 64.0 0.0");
        // Glass replaces only the air block, and it is sent only to A.
        assertFalse(shown.contains("at 10.0 64.0 1.0") || shown.contains("[B] sees"));
        // When the tag ends at tick 400, both blocks are resent with their real types.
        assertShows(run("tick 395"), "[A] sees AIR at 10.0 64.0 0.0", "[A] sees STONE at 10.0 64.0 1.0");
    }

    @Test
    void pearlsAreBlockedFromAndIntoRegions() {
        plugin.getRegionManager().createRegion("spawn", at(0, 60, 0), at(10, 70, 10));
        // A's join spot lies inside the box.
        run("join A", "join B", "hit A B");
        // A pearl thrown from inside is stopped at launch.
        assertShows(run("pearl A 20 64 20"), "[A] You can't use ender pearls", "ProjectileLaunchEvent cancelled");
        run("move A -5 64 -5");
        // From outside, a pearl landing inside is stopped at the teleport.
        assertShows(run("pearl A 5 64 5"), "[A] You can't use ender pearls", "PlayerTeleportEvent cancelled");
        // Outside to outside passes.
        assertFalse(run("pearl A 20 64 20").contains("cancelled"));
    }

    @Test
    void placeholdersShowTheTag() throws Exception {
        // Without PlaceholderAPI, the text is left as it is.
        assertEquals("%combat_in_combat%\n", run("join A", "papi A %combat_in_combat%"));
        run("stop");
        start(true);
        // An untagged player shows false and 0. An unknown name stays unfilled.
        assertEquals("false 0 %combat_nope%\n", run("join A", "join B", "papi A %combat_in_combat% %combat_time% %combat_nope%"));
        assertShows(run("hit A B", "papi A %combat_in_combat% %combat_time%"), "true 20\n");
        // After 100 ticks, 300 ticks are left: 300 / 20 = 15s.
        assertShows(run("tick 100", "papi A %combat_time%"), "15\n");
    }

    @Test
    void regionGeometryAtTheBoxEdges() {
        // The corners are given highest first. The box is min (0,60,3) and max (2,62,5).
        Region region = new Region("r", at(2, 62, 5), at(0, 60, 3));
        // 2.9 floors to block 2, so it is inside.
        assertTrue(region.contains(at(0, 60, 3)) && region.contains(at(2.9, 62.9, 5.9)));
        // Block x 3 is past the max. -0.1 floors to -1. A world with another name never matches.
        assertFalse(region.contains(at(3, 61, 4)) || region.contains(at(-0.1, 61, 4)) || region.contains(new Location(new World("nether"), 1, 61, 4)));
        // The outer face is at x 3, so x 2.9 is still inside: distance 0.
        assertEquals(0, region.distanceSquared(at(2.9, 61, 5)));
        // x 5 is 2 past the face at 3, which gives 2² = 4.
        assertEquals(4, region.distanceSquared(at(5, 61, 4)));
        // x -1 is 1 below 0, and z 8 is 2 past the face at 6, which gives 1 + 4 = 5.
        assertEquals(5, region.distanceSquared(at(-1, 61, 8)));
        List<Location> walls = region.getBorderBlocks(at(1, 61, 4), 5);
        // Radius 5 covers the whole box. The 3×3 columns minus the centre one leave 8 wall
        // columns, times 3 heights, which is 24.
        assertEquals(24, walls.size());
        assertTrue(walls.contains(at(0, 60, 3)) && !walls.contains(at(1, 61, 4)));
        // The radius clips x to 0..0, z to 3..5 and y to 62..62. x 0 is a wall, so three blocks
        // are listed in z order.
        assertEquals(List.of(at(0, 62, 3), at(0, 62, 4), at(0, 62, 5)), region.getBorderBlocks(at(-3, 65, 4), 3));
    }

    @Test
    void wandRegionKeepsItsFieldsAcrossARestart() throws Exception {
        // The wand goes behind the diamond in hand, and a click with the diamond does nothing.
        assertShows(run("join A op", "give A DIAMOND", "A: /combat protected-region create spawn"), "[A] given STICK \"Region Wand\"");
        // The diamond click gives no corner and no message.
        assertEquals("", run("click A left 0 60 0"));
        run("join A op", "A: /combat protected-region create spawn");
        // Left click sets the first corner and right click the second. With both set, the region
        // is created.
        assertShows(run("click A left 0 60 0", "click A right 10 70 10"), "[A] First corner set.", "[A] Second corner set.", "[A] Region spawn created.");
        // The selection was cleared, so a new click does nothing.
        assertEquals("", run("click A left 0 60 0"));
        run("A: /combat block-mode spawn barrier", "stop");
        // A restart on the same folder reads the regions back from regions.yml.
        start(false);
        Region region = plugin.getRegionManager().getRegion("spawn");
        // Typed lower case, the mode is stored upper case.
        assertEquals("BARRIER", region.getBlockMode());
        // Both clicked corners are inside. One block above the top corner is not.
        assertTrue(region.contains(at(0, 60, 0)) && region.contains(at(10, 70, 10)) && !region.contains(at(10, 71, 10)));
    }

    @Test
    void timerIsSavedAndReloadReadsTheFile() throws Exception {
        Path config = root.toPath().resolve("plugins/CombatPlugin/config.yml");
        // The timer is set to 30. With no number, the usage is shown.
        assertShows(run("/combat timer 30", "/combat timer"), "Combat time set to 30 seconds.", "Usage: /combat timer <seconds>");
        assertTrue(Files.readString(config).contains("combat-time: 30"));
        // A bad number leaves the saved 30 in place.
        assertShows(run("/combat timer abc"), "Invalid number format.");
        assertEquals(30, plugin.getConfig().getInt("combat-time", 0));
        // This edits the reload message in the file itself. The new text appearing shows that
        // reload reads the file.
        Files.writeString(config, Files.readString(config).replace("Configuration reloaded.", "Reloaded!"));
        assertShows(run("/combat reload"), "[console] Reloaded!");
    }

    @Test
    void combatCommandRepliesAndCompletions() {
        // A region named spawn is made from corners (0,60,0) and (1,61,1).
        run("join A op", "join B", "A: /combat protected-region create spawn", "click A left 0 60 0", "click A right 1 61 1");
        // The name check ignores case.
        assertShows(run("A: /combat protected-region create SPAWN"), "[A] A region with that name already exists.");
        assertShows(run("A: /combat block-mode spawn fly", "A: /combat block-mode nope kb", "A: /combat block-mode spawn"),
                "[A] Invalid mode.", "[A] Region not found.", "[A] Usage: /combat block-mode");
        // The console can't create a region, since corners need a player. Deleting works once,
        // then reports the region missing.
        assertShows(run("/combat protected-region create x", "/combat protected-region delete spawn", "/combat protected-region delete spawn", "/combat protected-region delete"),
                "[console] Only players", "[console] Region spawn deleted.", "[console] Region not found.", "[console] Usage: /combat protected-region");
        // B is not op, so all four admin subcommands give the same refusal.
        assertEquals("[B] You don't have permission.\n".repeat(4),
                run("B: /combat reload", "B: /combat timer 5", "B: /combat protected-region delete x", "B: /combat block-mode x kb"));
        // The protected-region and block-mode completions list their options. timer offers none,
        // which prints an empty line.
        assertEquals("create delete\nKB BARRIER NONE\n\n", run("tab B /combat protected-region ", "tab B /combat block-mode spawn ", "tab B /combat timer "));
    }
}

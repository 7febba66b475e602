/*
 * Enforces combat-tag rules on players. Each handler first asks the combat manager whether the
 * player's UUID is tagged, then reads its switches and messages from the config. Death clears the
 * tag; quitting while tagged applies the configured punishment and clears the tag; configured
 * commands are cancelled; and walking into a protected region is stopped according to that
 * region's block mode. Ender pearls are blocked both when thrown from inside a region and when
 * landing in one. Region lookups go through the region manager's getRegionAt, and any empty
 * message is skipped without sending.
 */
package com.dalnerix.combatplugin.listener;

import com.dalnerix.combatplugin.CombatPlugin;
import com.dalnerix.combatplugin.model.Region;
import com.dalnerix.combatplugin.util.MessageUtil;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PlayerListener implements Listener {
    private final CombatPlugin plugin;

    public PlayerListener(CombatPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR runs after every other priority, so the tag is dropped only once the death has gone
     * through all other handlers. The event itself is left untouched.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        if (plugin.getCombatManager().isInCombat(player.getUniqueId())) {
            plugin.getCombatManager().removeCombat(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        if (plugin.getCombatManager().isInCombat(player.getUniqueId())) {
            // Combat logging counts as enabled when the key is missing.
            boolean combatLogEnabled = plugin.getConfigManager().getConfig().getBoolean("combat-log.enabled", true);
            if (combatLogEnabled) {
                // The punishment defaults to KILL and is upper-cased, so drop_inventory also
                // matches. An unknown value hits no case and applies nothing.
                String punishment = plugin.getConfigManager().getConfig().getString("combat-log.punish", "KILL").toUpperCase();

                switch (punishment) {
                    // Setting health to 0 kills the player as they leave.
                    case "KILL" -> player.setHealth(0);
                    case "DROP_INVENTORY" -> {
                        // Empty slots come through as null and are skipped. Each stack is dropped
                        // at the player's location, and the inventory is cleared afterwards so the
                        // items are not both dropped and kept.
                        player.getInventory().forEach(item -> {
                            if (item != null) {
                                player.getWorld().dropItemNaturally(player.getLocation(), item);
                            }
                        });
                        player.getInventory().clear();
                    }
                    case "NONE" -> {
                        // No additional punishment
                    }
                }
            }
            // The tag is removed whatever the settings, including when combat logging is disabled,
            // so a tagged quit never leaves a stale tag behind.
            plugin.getCombatManager().removeCombat(player);
        }
    }

    /**
     * LOWEST lets this cancel a blocked command before handlers at later priorities act on it.
     * ignoreCancelled skips commands that are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        if (plugin.getCombatManager().isInCombat(player.getUniqueId())) {
            // The first word is lower-cased and stripped of its slash, so /TP Steve becomes tp.
            // Entries in blocked-commands must therefore be lower-case and slash-free. A
            // namespaced form such as /minecraft:tp yields minecraft:tp, which matches only if it
            // is listed that way.
            String message = event.getMessage().toLowerCase();
            String[] parts = message.split(" ");
            String command = parts[0].substring(1); // e.g. "/tp" => "tp"
            List<String> blocked = plugin.getConfigManager().getConfig().getStringList("blocked-commands");

            if (blocked.contains(command)) {
                String msg = plugin.getConfigManager().getConfig().getString("messages.command-blocked", "");
                if (!msg.isEmpty()) {
                    player.sendMessage(MessageUtil.parse(msg));
                }
                // The command is cancelled even when the blocked message is empty.
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        Location to = event.getTo();
        // Moves without a destination are ignored.
        if (to == null) return;

        Player player = event.getPlayer();

        // Sadece combat'taki oyuncular için kontrol ediyoruz
        if (plugin.getCombatManager().isInCombat(player.getUniqueId())) {
            // Both ends of the move are resolved to regions, so entering a region can be told
            // apart from moving inside one.
            Region toRegion = plugin.getRegionManager().getRegionAt(to);
            Location from = event.getFrom();
            Region fromRegion = plugin.getRegionManager().getRegionAt(from);

            // Entry is handled when the move goes from no region into one, or between two regions
            // with different names. Moves inside one region, or out to no region, are left alone
            // here.
            if (toRegion != null && fromRegion == null) {
                // Combat sırasında bir bölgeye yaklaşıyor
                handleRegionEntry(event, player, toRegion, from, to);
            } else if (toRegion != null && fromRegion != null && !toRegion.getName().equals(fromRegion.getName())) {
                // Farklı bölgeye geçiş yapmaya çalışıyor
                handleRegionEntry(event, player, toRegion, from, to);
            }
        }
    }

    private void handleRegionEntry(PlayerMoveEvent event, Player player, Region toRegion, Location from, Location to) {
        // The target region's block mode decides the response. It is upper-cased, so stored values
        // in any case work.
        String mode = toRegion.getBlockMode().toUpperCase();

        if ("NONE".equals(mode)) {
            // NONE modunda girişe izin veriyoruz
            return;
        }

        // BARRIER only cancels the move, leaving the player where they were.
        if ("BARRIER".equals(mode)) {
            // BARRIER modunda girişe tamamen izin verilmez
            event.setCancelled(true);
            // Bariyere benzer etki, blok geri çekilmez. Mesaj gönderiyoruz.
            String msg = plugin.getConfigManager().getConfig().getString("messages.no-entry-barrier", "");
            if (!msg.isEmpty()) player.sendMessage(MessageUtil.parse(msg));
        } else {
            // KB modunda geri tepmeyle engelliyoruz
            event.setCancelled(true);
            // Reached for KB and for any mode other than NONE or BARRIER. Besides cancelling the
            // move, pushBack receives both ends of the attempted move.
            plugin.getRegionManager().pushBack(player, from, to);
            String msg = plugin.getConfigManager().getConfig().getString("messages.no-entry", "");
            if (!msg.isEmpty()) player.sendMessage(MessageUtil.parse(msg));
        }
    }

    /**
     * Only ender-pearl teleports are checked. HIGHEST places this decision after lower-priority
     * handlers.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // Ender pearl teleportu engelleme
        if (event.getCause() == PlayerTeleportEvent.TeleportCause.ENDER_PEARL) {
            Player player = event.getPlayer();
            if (plugin.getCombatManager().isInCombat(player.getUniqueId())) {
                boolean blockPearl = plugin.getConfigManager().getConfig().getBoolean("ender-pearl.block-into-region-while-in-combat", true);
                if (blockPearl) {
                    Location to = event.getTo();
                    // The destination region's block mode is not consulted, so a pearl into any
                    // region, even a NONE one, is cancelled.
                    Region region = plugin.getRegionManager().getRegionAt(to);
                    if (region != null) {
                        event.setCancelled(true);
                        String msg = plugin.getConfigManager().getConfig().getString("messages.pearl-blocked", "");
                        if (!msg.isEmpty()) player.sendMessage(MessageUtil.parse(msg));
                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        // Bölge içindeyken ender pearl fırlatmayı engelle
        if (event.getEntity() instanceof EnderPearl && event.getEntity().getShooter() instanceof Player) {
            // The cast cannot fail, because the shooter was checked to be a Player above.
            Player player = (Player) event.getEntity().getShooter();

            if (plugin.getCombatManager().isInCombat(player.getUniqueId())) {
                boolean blockPearl = plugin.getConfigManager().getConfig().getBoolean("ender-pearl.block-into-region-while-in-combat", true);
                if (blockPearl) {
                    // This uses the thrower's current position, not the landing spot; landing is
                    // checked by the teleport handler under the same config switch. Cancelling the
                    // launch means the pearl is never thrown.
                    Region region = plugin.getRegionManager().getRegionAt(player.getLocation());
                    if (region != null) {
                        event.setCancelled(true);
                        String msg = plugin.getConfigManager().getConfig().getString("messages.pearl-blocked", "");
                        if (!msg.isEmpty()) player.sendMessage(MessageUtil.parse(msg));
                    }
                }
            }
        }
    }
}

/*
 * Lets a player pick a new region's corners with the wand that /combat protected-region create
 * hands out. While the region manager holds a creation state for the player, a left click on a
 * block with a stick sets the first corner and a right click the second; once both are set the
 * region is created and saved and the selection cleared.
 */
package com.dalnerix.combatplugin.listener;

import com.dalnerix.combatplugin.CombatPlugin;
import com.dalnerix.combatplugin.manager.RegionManager;
import com.dalnerix.combatplugin.util.MessageUtil;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

public class RegionListener implements Listener {
    private final CombatPlugin plugin;

    public RegionListener(CombatPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        RegionManager regions = plugin.getRegionManager();
        String regionName = regions.getCreationState(uuid);
        // Players who aren't creating a region, or click with anything but the wand, are left alone.
        if (regionName == null || event.getClickedBlock() == null) return;
        if (event.getItem() == null || event.getItem().getType() != Material.STICK) return;

        Location corner = event.getClickedBlock().getLocation();
        String msgKey;
        switch (event.getAction()) {
            case LEFT_CLICK_BLOCK -> {
                regions.setPos1(uuid, corner);
                msgKey = "messages.pos1-set";
            }
            case RIGHT_CLICK_BLOCK -> {
                regions.setPos2(uuid, corner);
                msgKey = "messages.pos2-set";
            }
            default -> {
                return;
            }
        }
        // Cancelled so the wand neither breaks nor uses the block it marks.
        event.setCancelled(true);
        player.sendMessage(MessageUtil.parse(plugin.getConfigManager().getConfig().getString(msgKey, "")));

        if (regions.getPos1(uuid) != null && regions.getPos2(uuid) != null) {
            regions.createRegion(regionName, regions.getPos1(uuid), regions.getPos2(uuid));
            regions.clearSelection(uuid);
            String msg = plugin.getConfigManager().getConfig().getString("messages.region-created", "")
                    .replace("<name>", regionName);
            player.sendMessage(MessageUtil.parse(msg));
        }
    }
}

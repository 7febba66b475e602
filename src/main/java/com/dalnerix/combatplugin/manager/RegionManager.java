/*
 * Holds the named regions, which are loaded from and saved through the config manager, along with
 * each player's pending selection (two positions and a region name) and the barrier blocks
 * currently shown to them. Every change to the region list or a block mode is saved at once.
 * Barriers are client-side block changes sent to one player only, so the world itself is not
 * altered, and clearing them resends the real block data. CombatManager calls updateBarriers every
 * fifth tick during combat and calls clearBarriers when combat ends.
 */
package com.dalnerix.combatplugin.manager;

import com.dalnerix.combatplugin.CombatPlugin;
import com.dalnerix.combatplugin.model.Region;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class RegionManager {
    private final CombatPlugin plugin;
    private final List<Region> regions = new ArrayList<>();
    private final Map<UUID, Location> pos1Map = new ConcurrentHashMap<>();
    private final Map<UUID, Location> pos2Map = new ConcurrentHashMap<>();
    private final Map<UUID, String> creationStateMap = new ConcurrentHashMap<>();
    /**
     * Positions currently faked for each player, kept so the same blocks can be restored later.
     */
    private final Map<UUID, Set<Location>> activeBarriers = new ConcurrentHashMap<>();

    public RegionManager(CombatPlugin plugin) {
        this.plugin = plugin;
    }

    public void loadRegions() {
        // Clearing first makes a reload replace the list instead of appending duplicates.
        regions.clear();
        regions.addAll(plugin.getConfigManager().loadRegions());
    }

    public void saveRegions() {
        plugin.getConfigManager().saveRegions(regions);
    }

    public void createRegion(String name, Location pos1, Location pos2) {
        regions.add(new Region(name, pos1, pos2));
        saveRegions();
    }

    public boolean deleteRegion(String name) {
        // Deletes every region whose name matches, ignoring case, and saves only if something was
        // removed.
        boolean removed = regions.removeIf(r -> r.getName().equalsIgnoreCase(name));
        if (removed) saveRegions();
        return removed;
    }

    public boolean regionExists(String name) {
        return regions.stream().anyMatch(r -> r.getName().equalsIgnoreCase(name));
    }

    public Region getRegion(String name) {
        return regions.stream().filter(r -> r.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void setRegionBlockMode(String name, String mode) {
        Region region = getRegion(name);
        if (region != null) {
            region.setBlockMode(mode);
            saveRegions();
        }
    }

    /**
     * When regions overlap, the first one in list order that contains the location wins; null if
     * none does.
     */
    public Region getRegionAt(Location location) {
        for (Region region : regions) {
            if (region.contains(location)) return region;
        }
        return null;
    }

    /**
     * Sends the player from to back toward from; the horizontal push has length distance and Y is
     * forced to 0.5. For example, from (0,64,0) to (1,64,0) with 1.5 gives velocity (-1.5, 0.5,
     * 0).
     */
    public void pushBack(Player player, Location from, Location to) {
        double distance = plugin.getConfigManager().getConfig().getDouble("regions.push-back-distance", 1.5);
        Vector direction = from.toVector().subtract(to.toVector());
        if (direction.lengthSquared() > 0) {
            direction = direction.normalize();
        } else {
            // With no movement to reverse, the player is pushed opposite to where they are facing.
            direction = player.getLocation().getDirection().multiply(-1).normalize();
        }
        direction.multiply(distance);
        direction.setY(0.5);
        player.setVelocity(direction);
    }

    public void setPos1(UUID uuid, Location loc) { pos1Map.put(uuid, loc); }
    public void setPos2(UUID uuid, Location loc) { pos2Map.put(uuid, loc); }
    public Location getPos1(UUID uuid) { return pos1Map.get(uuid); }
    public Location getPos2(UUID uuid) { return pos2Map.get(uuid); }

    public void setCreationState(UUID uuid, String regionName) { creationStateMap.put(uuid, regionName); }
    public String getCreationState(UUID uuid) { return creationStateMap.get(uuid); }

    public void clearSelection(UUID uuid) {
        pos1Map.remove(uuid);
        pos2Map.remove(uuid);
        creationStateMap.remove(uuid);
    }

    public void updateBarriers(Player player) {
        if (!plugin.getCombatManager().isInCombat(player.getUniqueId())) {
            clearBarriers(player);
            return;
        }

        Set<Location> newBarriers = new HashSet<>();

        for (Region region : regions) {
            if (!"BARRIER".equalsIgnoreCase(region.getBlockMode())) continue;
            if (!region.getWorldName().equals(player.getWorld().getName())) continue;

            Location pLoc = player.getLocation();
            // A squared distance of 25 means regions beyond 5 blocks are skipped, matching the
            // radius passed to getBorderBlocks.
            if (region.distanceSquared(pLoc) > 25.0) continue;

            newBarriers.addAll(region.getBorderBlocks(pLoc, 5));
        }

        // Comparing old and new sets means only blocks that changed are sent to the client.
        Set<Location> oldBarriers = activeBarriers.getOrDefault(player.getUniqueId(), new HashSet<>());

        for (Location loc : oldBarriers) {
            if (!newBarriers.contains(loc)) {
                // Positions that are no longer barriers get the real block sent back.
                player.sendBlockChange(loc, loc.getBlock().getBlockData());
            }
        }

        Material barrierMat;
        // The material name is used exactly as written in config; an unknown name falls back to
        // red stained glass.
        try { barrierMat = Material.valueOf(plugin.getConfigManager().getConfig().getString("regions.barrier-material", "RED_STAINED_GLASS")); }
        catch (Exception e) { barrierMat = Material.RED_STAINED_GLASS; }

        for (Location loc : newBarriers) {
            if (!oldBarriers.contains(loc)) {
                // Only air positions get a fake block, so solid blocks never appear replaced.
                if (loc.getBlock().getType().isAir()) {
                    player.sendBlockChange(loc, barrierMat.createBlockData());
                }
            }
        }

        // The map holds only players who currently have barriers.
        if (newBarriers.isEmpty()) {
            activeBarriers.remove(player.getUniqueId());
        } else {
            activeBarriers.put(player.getUniqueId(), newBarriers);
        }
    }

    public void clearBarriers(Player player) {
        // Removing before restoring means a second call finds nothing and sends nothing.
        Set<Location> oldBarriers = activeBarriers.remove(player.getUniqueId());
        if (oldBarriers != null) {
            for (Location loc : oldBarriers) {
                player.sendBlockChange(loc, loc.getBlock().getBlockData());
            }
        }
    }
}

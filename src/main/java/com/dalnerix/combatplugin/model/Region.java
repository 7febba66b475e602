/*
 * A protected region: the box between two corner blocks, both included, in one world, and the
 * block mode (KB, BARRIER or NONE) that decides how tagged players are kept out. RegionManager
 * holds the regions and asks them where a location lies; ConfigManager keeps them in regions.yml
 * through configuration serialization, for which CombatPlugin registers this class.
 */
package com.dalnerix.combatplugin.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class Region implements ConfigurationSerializable {
    private final String name;
    private final String worldName;
    // Block coordinates x, y, z of the lowest and the highest corner.
    private final int[] min = new int[3];
    private final int[] max = new int[3];
    private String blockMode = "KB";

    public Region(String name, Location pos1, Location pos2) {
        this(name, pos1.getWorld().getName(), blockOf(pos1), blockOf(pos2));
    }

    private Region(String name, String worldName, int[] corner1, int[] corner2) {
        this.name = name;
        this.worldName = worldName;
        for (int i = 0; i < 3; i++) {
            min[i] = Math.min(corner1[i], corner2[i]);
            max[i] = Math.max(corner1[i], corner2[i]);
        }
    }

    private static int[] blockOf(Location location) {
        return new int[]{location.getBlockX(), location.getBlockY(), location.getBlockZ()};
    }

    public String getName() { return name; }
    public String getWorldName() { return worldName; }
    public String getBlockMode() { return blockMode; }
    public void setBlockMode(String blockMode) { this.blockMode = blockMode; }

    public boolean contains(Location location) {
        if (!location.getWorld().getName().equals(worldName)) return false;
        int[] block = blockOf(location);
        for (int i = 0; i < 3; i++) {
            if (block[i] < min[i] || block[i] > max[i]) return false;
        }
        return true;
    }

    /**
     * Measured to the box's outer faces, since the highest corner block reaches to max + 1; 0
     * inside.
     */
    public double distanceSquared(Location location) {
        double[] point = {location.getX(), location.getY(), location.getZ()};
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            double outside = Math.max(0, Math.max(min[i] - point[i], point[i] - (max[i] + 1)));
            sum += outside * outside;
        }
        return sum;
    }

    /**
     * The blocks of the side walls (floor and ceiling left out) within radius blocks of center on
     * each axis, as block-aligned locations in center's world.
     */
    public List<Location> getBorderBlocks(Location center, int radius) {
        List<Location> blocks = new ArrayList<>();
        int[] c = blockOf(center);
        for (int x = Math.max(min[0], c[0] - radius); x <= Math.min(max[0], c[0] + radius); x++) {
            for (int z = Math.max(min[2], c[2] - radius); z <= Math.min(max[2], c[2] + radius); z++) {
                if (x != min[0] && x != max[0] && z != min[2] && z != max[2]) continue;
                for (int y = Math.max(min[1], c[1] - radius); y <= Math.min(max[1], c[1] + radius); y++) {
                    blocks.add(new Location(center.getWorld(), x, y, z));
                }
            }
        }
        return blocks;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", name);
        map.put("world", worldName);
        map.put("min", Arrays.stream(min).boxed().toList());
        map.put("max", Arrays.stream(max).boxed().toList());
        map.put("block-mode", blockMode);
        return map;
    }

    public static Region deserialize(Map<String, Object> map) {
        Region region = new Region((String) map.get("name"), (String) map.get("world"), corner(map.get("min")), corner(map.get("max")));
        region.setBlockMode((String) map.get("block-mode"));
        return region;
    }

    private static int[] corner(Object coordinates) {
        return ((List<?>) coordinates).stream().mapToInt(n -> ((Number) n).intValue()).toArray();
    }
}

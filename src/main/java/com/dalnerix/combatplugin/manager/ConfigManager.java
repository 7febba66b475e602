/*
 * Owns the plugin's two files in its data folder: config.yml, written from the jar's default
 * when absent and read by every handler through getConfig, and regions.yml, where RegionManager's
 * regions are kept as serialized Region objects. CombatPlugin creates it before anything else.
 */
package com.dalnerix.combatplugin.manager;

import com.dalnerix.combatplugin.CombatPlugin;
import com.dalnerix.combatplugin.model.Region;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    private final CombatPlugin plugin;
    private final File regionsFile;

    public ConfigManager(CombatPlugin plugin) {
        this.plugin = plugin;
        this.regionsFile = new File(plugin.getDataFolder(), "regions.yml");
        plugin.saveDefaultConfig();
        loadConfig();
    }

    public FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    /** Reads config.yml from disk again, so edits to the file take effect. */
    public void loadConfig() {
        plugin.reloadConfig();
    }

    public void saveConfig() {
        plugin.saveConfig();
    }

    /** An empty list when regions.yml is missing; entries that are not regions are skipped. */
    public List<Region> loadRegions() {
        List<Region> regions = new ArrayList<>();
        for (Object entry : YamlConfiguration.loadConfiguration(regionsFile).getList("regions", List.of())) {
            if (entry instanceof Region region) regions.add(region);
        }
        return regions;
    }

    public void saveRegions(List<Region> regions) {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set("regions", regions);
        try {
            yaml.save(regionsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save regions.yml: " + e.getMessage());
        }
    }
}

/*
 * Bootstraps the combat plugin. On enable it registers Region for Bukkit configuration
 * serialization, builds the config, combat and region managers and loads regions. It then wires up
 * three event listeners and the /combat command with its tab completer, starts the combat timer,
 * and hooks PlaceholderAPI when that plugin is loaded. Every listener and command receives this
 * instance and reaches the managers through the getters, so the managers are state shared by the
 * whole plugin. On disable it stops the timer and then saves regions.
 */
package com.dalnerix.combatplugin;

import com.dalnerix.combatplugin.command.CommandManager;
import com.dalnerix.combatplugin.listener.CombatListener;
import com.dalnerix.combatplugin.listener.PlayerListener;
import com.dalnerix.combatplugin.listener.RegionListener;
import com.dalnerix.combatplugin.manager.CombatManager;
import com.dalnerix.combatplugin.manager.ConfigManager;
import com.dalnerix.combatplugin.manager.RegionManager;
import com.dalnerix.combatplugin.model.Region;
import com.dalnerix.combatplugin.util.CombatPlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;

public class CombatPlugin extends JavaPlugin {
    private ConfigManager configManager;
    private CombatManager combatManager;
    private RegionManager regionManager;

    @Override
    public void onEnable() {
        // Serialize sınıflarınız
        ConfigurationSerialization.registerClass(Region.class);

        // Managers are created before any listener or command is registered, so no handler can
        // call a getter that still returns null.
        this.configManager = new ConfigManager(this);
        this.combatManager = new CombatManager(this);
        this.regionManager = new RegionManager(this);
        this.regionManager.loadRegions();

        // Register Listeners
        Bukkit.getPluginManager().registerEvents(new CombatListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
        Bukkit.getPluginManager().registerEvents(new RegionListener(this), this);

        // Register Commands
        CommandManager cmdManager = new CommandManager(this);
        this.getCommand("combat").setExecutor(cmdManager);
        this.getCommand("combat").setTabCompleter(cmdManager);

        // Start Combat Timer Task
        this.combatManager.startTask();

        // Register PlaceholderAPI Hook if present
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new CombatPlaceholderExpansion(this).register();
        }

        getLogger().info("CombatPlugin has been enabled successfully.");
    }

    @Override
    public void onDisable() {
        this.combatManager.stopTask();
        this.regionManager.saveRegions(); // Save regions on disable

        getLogger().info("CombatPlugin has been disabled successfully.");
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public CombatManager getCombatManager() {
        return combatManager;
    }

    public RegionManager getRegionManager() {
        return regionManager;
    }
}

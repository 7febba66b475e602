/*
 * PlaceholderAPI expansion with the identifier combat, registered by CombatPlugin when
 * PlaceholderAPI is loaded. %combat_in_combat% gives true or false and %combat_time% the seconds
 * left on the player's tag, both read from the combat manager.
 */
package com.dalnerix.combatplugin.util;

import com.dalnerix.combatplugin.CombatPlugin;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class CombatPlaceholderExpansion extends PlaceholderExpansion {
    private final CombatPlugin plugin;

    public CombatPlaceholderExpansion(CombatPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "combat";
    }

    @Override
    public String getAuthor() {
        return "Dalnerix";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /** Kept through a PlaceholderAPI reload, since this plugin registers it only once on enable. */
    @Override
    public boolean persist() {
        return true;
    }

    /** Null for any other name, so that PlaceholderAPI leaves the text alone. */
    @Override
    public String onPlaceholderRequest(Player player, String params) {
        return switch (params) {
            case "in_combat" -> String.valueOf(plugin.getCombatManager().isInCombat(player.getUniqueId()));
            // Rounded up as CombatManager's display rounds the ticks left.
            case "time" -> String.valueOf((int) Math.ceil(plugin.getCombatManager().getRemainingTime(player.getUniqueId()) / 20.0));
            default -> null;
        };
    }
}

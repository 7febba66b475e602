// Stand-in for Bukkit's Plugin: a named plug-in that the server enables and disables.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    default void onEnable() {
    }

    default void onDisable() {
    }
}

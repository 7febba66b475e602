/*
 * Starts combat tags. When a player damages another player, by hand or with a projectile the
 * player shot, both are tagged through the combat manager: the one hit as the victim, the other as
 * the attacker. Every other combat rule, in PlayerListener and the managers, starts from this tag.
 */
package com.dalnerix.combatplugin.listener;

import com.dalnerix.combatplugin.CombatPlugin;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class CombatListener implements Listener {
    private final CombatPlugin plugin;

    public CombatListener(CombatPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR with ignoreCancelled, so a hit that another handler cancelled, for example in a
     * no-PvP area, tags no one.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;

        Player attacker = null;
        if (event.getDamager() instanceof Player player) {
            attacker = player;
        } else if (event.getDamager() instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
            attacker = shooter;
        }
        // Damage from anything that isn't a player, or a player hitting themselves, tags no one.
        if (attacker == null || attacker == victim) return;

        plugin.getCombatManager().addCombat(victim, true);
        plugin.getCombatManager().addCombat(attacker, false);
    }
}

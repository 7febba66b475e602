/*
 * Tracks a combat countdown in ticks for each player, keyed by UUID, and handles what players see
 * while in combat: chat messages on start and end, a boss bar or action bar countdown, an optional
 * glow and name prefix, and barrier refreshes through the region manager. Countdowns only advance
 * after startTask, which calls tick once per game tick to decrement every timer, refresh displays
 * and end combat at zero. addCombat resets a timer to the configured full length, and removeCombat
 * or expiry undoes the display, indicator and barriers.
 */
package com.dalnerix.combatplugin.manager;

import com.dalnerix.combatplugin.CombatPlugin;
import com.dalnerix.combatplugin.util.MessageUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CombatManager {
    private final CombatPlugin plugin;

    /**
     * Remaining combat time per player in ticks; having a key here is what counts as being in
     * combat.
     */
    private final Map<UUID, Integer> combatTimers = new ConcurrentHashMap<>();

    private final Map<UUID, BossBar> activeBossBars = new ConcurrentHashMap<>();

    /**
     * Display name saved before the combat prefix was added, restored by removeIndicator.
     */
    private final Map<UUID, Component> originalNames = new ConcurrentHashMap<>();
    private BukkitTask task;

    public CombatManager(CombatPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancelling any earlier task first keeps two timers from running at once, which would count
     * every timer down twice per game tick.
     */
    public void startTask() {
        if (task != null) task.cancel();
        task = new BukkitRunnable() {
            @Override
            public void run() {
                tick();
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    /**
     * Timers keep their current values while stopped and resume from them if startTask is called
     * again.
     */
    public void stopTask() {
        if (task != null) task.cancel();
    }

    public boolean isInCombat(UUID uuid) {
        return combatTimers.containsKey(uuid);
    }

    /**
     * The value is in ticks, not seconds, and is 0 for a player not in combat.
     */
    public int getRemainingTime(UUID uuid) {
        return combatTimers.getOrDefault(uuid, 0);
    }

    public void addCombat(Player player, boolean isVictim) {
        UUID uuid = player.getUniqueId();
        // The config value is in seconds and there are 20 ticks per second, so the default of 20
        // gives 400 ticks.
        int combatTime = plugin.getConfigManager().getConfig().getInt("combat-time", 20) * 20;

        boolean alreadyInCombat = isInCombat(uuid);

        // The start message and indicator run only on entry, so a repeat hit just restarts the
        // timer and never stacks the name prefix.
        if (!alreadyInCombat) {
            String startMsg = plugin.getConfigManager().getConfig().getString("messages.combat-start", "");
            if (!startMsg.isEmpty()) {
                player.sendMessage(MessageUtil.parse(startMsg));
            }
            applyIndicator(player);
        }

        // Overwrites rather than adds, so each hit restarts the full countdown.
        combatTimers.put(uuid, combatTime);
        updateDisplay(player, combatTime);
    }

    public void removeCombat(Player player) {
        UUID uuid = player.getUniqueId();
        // Cleanup runs only if the player was in combat, so a second call sends no extra end
        // message.
        if (combatTimers.remove(uuid) != null) {
            String endMsg = plugin.getConfigManager().getConfig().getString("messages.combat-end", "");
            if (!endMsg.isEmpty()) {
                player.sendMessage(MessageUtil.parse(endMsg));
            }
            removeDisplay(player);
            removeIndicator(player);
            plugin.getRegionManager().clearBarriers(player);
        }
    }

    /**
     * ConcurrentHashMap's key set can be iterated while removeCombat deletes the current key
     * inside the loop.
     */
    private void tick() {
        for (UUID uuid : combatTimers.keySet()) {
            int time = combatTimers.get(uuid) - 1;
            var player = Bukkit.getPlayer(uuid);

            // A timer at 1 becomes 0 here and ends combat; an offline player has only their map
            // entries dropped, since no Player object exists to message or update.
            if (time <= 0) {
                if (player != null) {
                    removeCombat(player);
                } else {
                    combatTimers.remove(uuid);
                    activeBossBars.remove(uuid);
                    originalNames.remove(uuid);
                }
                continue;
            }

            combatTimers.put(uuid, time);
            if (player != null) {
                updateDisplay(player, time);
                // Barriers refresh on every fifth tick, four times a second, not every tick.
                if (time % 5 == 0) {
                    plugin.getRegionManager().updateBarriers(player);
                }
            }
        }
    }

    private void updateDisplay(Player player, int timeInTicks) {
        String type = plugin.getConfigManager().getConfig().getString("display.type", "ACTIONBAR").toUpperCase();
        // Rounding up means 399 ticks shows 20 seconds and a single remaining tick shows 1 rather
        // than 0.
        int timeInSeconds = (int) Math.ceil(timeInTicks / 20.0);

        if (type.equals("BOSSBAR")) {
            String rawMsg = plugin.getConfigManager().getConfig().getString("messages.bossbar", "");
            rawMsg = rawMsg.replace("%time%", String.valueOf(timeInSeconds));
            Component title = MessageUtil.parse(rawMsg);

            String colorStr = plugin.getConfigManager().getConfig().getString("display.bossbar.color", "RED").toUpperCase();
            String styleStr = plugin.getConfigManager().getConfig().getString("display.bossbar.style", "SOLID").toUpperCase();

            BossBar.Color color;
            // An unrecognised color or style name in config falls back to RED or PROGRESS.
            try { color = BossBar.Color.valueOf(colorStr); } catch (Exception e) { color = BossBar.Color.RED; }

            BossBar.Overlay style;
            try { style = BossBar.Overlay.valueOf(styleStr); } catch (Exception e) { style = BossBar.Overlay.PROGRESS; }

            BossBar bar = activeBossBars.get(player.getUniqueId());
            int maxTimeInTicks = plugin.getConfigManager().getConfig().getInt("combat-time", 20) * 20;
            // Progress is the share of the full configured time that is left, clamped to 0..1; for
            // example 200 of 400 ticks gives 0.5.
            float progress = Math.max(0, Math.min(1, (float) timeInTicks / maxTimeInTicks));

            // The first update creates and shows the bar; later ticks change the same bar in
            // place.
            if (bar == null) {
                bar = BossBar.bossBar(title, progress, color, style);
                player.showBossBar(bar);
                activeBossBars.put(player.getUniqueId(), bar);
            } else {
                bar.name(title);
                bar.color(color);
                bar.overlay(style);
                bar.progress(progress);
            }
        } else {
            // The action bar is sent only when the tick count is a whole number of seconds, every
            // 20 ticks; the 400 passed by addCombat qualifies, so it appears at once.
            if (timeInTicks % 20 == 0) {
                String rawMsg = plugin.getConfigManager().getConfig().getString("messages.actionbar", "");
                rawMsg = rawMsg.replace("%time%", String.valueOf(timeInSeconds));
                player.sendActionBar(MessageUtil.parse(rawMsg));
            }
        }
    }

    private void removeDisplay(Player player) {
        BossBar bar = activeBossBars.remove(player.getUniqueId());
        if (bar != null) {
            player.hideBossBar(bar);
        }
        // The action bar is cleared whatever display type is configured.
        player.sendActionBar(Component.empty());
    }

    private void applyIndicator(Player player) {
        boolean glow = plugin.getConfigManager().getConfig().getBoolean("indicator.glow", false);
        String prefix = plugin.getConfigManager().getConfig().getString("indicator.prefix", "");

        if (glow) {
            // Integer.MAX_VALUE duration keeps the glow on until removeIndicator removes it; the
            // effect is not ambient and shows no particles or icon.
            player.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, Integer.MAX_VALUE, 0, false, false, false));
        }

        if (!prefix.isEmpty()) {
            // putIfAbsent keeps the name saved first, so the name without the prefix is the one
            // restored.
            originalNames.putIfAbsent(player.getUniqueId(), player.displayName());
            Component newName = MessageUtil.parse(prefix).append(Component.text(" ")).append(player.displayName());
            player.displayName(newName);
            player.playerListName(newName);
        }
    }

    private void removeIndicator(Player player) {
        // The glow setting is read again at removal, so the glow is removed only if the setting is
        // on at that moment.
        boolean glow = plugin.getConfigManager().getConfig().getBoolean("indicator.glow", false);
        if (glow) {
            player.removePotionEffect(PotionEffectType.GLOWING);
        }

        Component originalName = originalNames.remove(player.getUniqueId());
        if (originalName != null) {
            player.displayName(originalName);
            player.playerListName(originalName);
        }
    }
}

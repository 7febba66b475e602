/*
 * Handles the /combat command and its tab completion. onCommand picks a branch from the first
 * argument, checks that branch's permission, validates the remaining arguments and calls into the
 * config and region managers through the plugin. Replies use text from the messages section of the
 * config, run through MessageUtil.parse. Every path returns true, so Bukkit never falls back to
 * printing the command's usage text. Tab completion offers fixed word lists chosen by argument
 * position.
 */
package com.dalnerix.combatplugin.command;

import com.dalnerix.combatplugin.CombatPlugin;
import com.dalnerix.combatplugin.util.MessageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class CommandManager implements CommandExecutor, TabCompleter {
    private final CombatPlugin plugin;

    public CommandManager(CombatPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 0) {
            sender.sendMessage(MessageUtil.parse("<red>Usage: /combat <reload|timer|protected-region|block-mode>"));
            return true;
        }

        // Only the subcommand is matched case-insensitively. Later arguments keep their case
        // unless a branch changes it, so region names are passed on exactly as typed.
        switch (args[0].toLowerCase()) {
            case "reload" -> {
                if (!sender.hasPermission("combat.reload")) {
                    // A missing message key yields an empty string, which is still parsed and
                    // sent.
                    sender.sendMessage(MessageUtil.parse(plugin.getConfigManager().getConfig().getString("messages.no-permission", "")));
                    return true;
                }
                // The config is reloaded first, then the regions. The reply below is read after
                // the reload, so it already uses the new message text.
                plugin.getConfigManager().loadConfig();
                plugin.getRegionManager().loadRegions();
                sender.sendMessage(MessageUtil.parse(plugin.getConfigManager().getConfig().getString("messages.reload", "")));
            }
            case "timer" -> {
                if (!sender.hasPermission("combat.timer")) {
                    sender.sendMessage(MessageUtil.parse(plugin.getConfigManager().getConfig().getString("messages.no-permission", "")));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(MessageUtil.parse("<red>Usage: /combat timer <seconds>"));
                    return true;
                }
                try {
                    // Any int is accepted, including 0 or negative values. Text that is not a
                    // whole number or exceeds int range, such as 99999999999, throws
                    // NumberFormatException and gets the invalid-number reply without changing the
                    // config.
                    int seconds = Integer.parseInt(args[1]);
                    // The value is set in the loaded config before saveConfig is called, so the
                    // save includes it.
                    plugin.getConfigManager().getConfig().set("combat-time", seconds);
                    plugin.getConfigManager().saveConfig();
                    // The %time% token is replaced with the parsed number, so /combat timer 30
                    // turns a message like "Timer: %time%s" into "Timer: 30s".
                    String msg = plugin.getConfigManager().getConfig().getString("messages.timer-set", "")
                            .replace("%time%", String.valueOf(seconds));
                    sender.sendMessage(MessageUtil.parse(msg));
                } catch (NumberFormatException e) {
                    sender.sendMessage(MessageUtil.parse("<red>Invalid number format."));
                }
            }
            case "protected-region" -> {
                if (!sender.hasPermission("combat.region")) {
                    sender.sendMessage(MessageUtil.parse(plugin.getConfigManager().getConfig().getString("messages.no-permission", "")));
                    return true;
                }
                // Both create and delete need an action and a name, so at least two arguments
                // after the subcommand are required.
                if (args.length < 3) {
                    sender.sendMessage(MessageUtil.parse("<red>Usage: /combat protected-region <create|delete> <name>"));
                    return true;
                }
                // The action is lower-cased for matching, but the region name keeps its original
                // case.
                String action = args[1].toLowerCase();
                String regionName = args[2];

                if (action.equals("create")) {
                    // Only creation needs a player, because it hands out a wand. Deletion also
                    // works from the console.
                    if (!(sender instanceof Player player)) {
                        sender.sendMessage(MessageUtil.parse("<red>Only players can execute this command."));
                        return true;
                    }
                    // Check if region exists
                    if (plugin.getRegionManager().regionExists(regionName)) {
                        sender.sendMessage(MessageUtil.parse(plugin.getConfigManager().getConfig().getString("messages.region-exists", "")));
                        return true;
                    }
                    // Start region creation state using the selection wand
                    plugin.getRegionManager().clearSelection(player.getUniqueId());
                    plugin.getRegionManager().setCreationState(player.getUniqueId(), regionName);

                    // Give the wand
                    ItemStack wand = new ItemStack(Material.STICK);
                    ItemMeta meta = wand.getItemMeta();
                    meta.displayName(MessageUtil.parse(plugin.getConfigManager().getConfig().getString("messages.wand-name", "")));
                    wand.setItemMeta(meta);
                    player.getInventory().addItem(wand);

                    sender.sendMessage(MessageUtil.parse(plugin.getConfigManager().getConfig().getString("messages.region-wand-given", "")));
                } else if (action.equals("delete")) {
                    // deleteRegion reporting false, meaning no region was removed, selects the
                    // not-found reply.
                    if (plugin.getRegionManager().deleteRegion(regionName)) {
                        // This message uses the placeholder <name>, not %time%. It is replaced
                        // before MessageUtil.parse sees the text.
                        String msg = plugin.getConfigManager().getConfig().getString("messages.region-deleted", "")
                                .replace("<name>", regionName);
                        sender.sendMessage(MessageUtil.parse(msg));
                    } else {
                        sender.sendMessage(MessageUtil.parse(plugin.getConfigManager().getConfig().getString("messages.region-not-found", "")));
                    }
                } else {
                    sender.sendMessage(MessageUtil.parse("<red>Usage: /combat protected-region <create|delete> <name>"));
                }
            }
            // Uses the same combat.region permission as protected-region. The region name comes as
            // the second argument here, while protected-region takes it third.
            case "block-mode" -> {
                // /combat block-mode <region-name> <KB|BARRIER|NONE>
                if (!sender.hasPermission("combat.region")) {
                    sender.sendMessage(MessageUtil.parse(plugin.getConfigManager().getConfig().getString("messages.no-permission", "")));
                    return true;
                }
                if (args.length < 3) {
                    sender.sendMessage(MessageUtil.parse("<red>Usage: /combat block-mode <region-name> <KB|BARRIER|NONE>"));
                    return true;
                }
                String bRegionName = args[1];
                // Upper-casing means input like kb or Barrier is accepted. Anything outside KB,
                // BARRIER and NONE is rejected before the region lookup.
                String mode = args[2].toUpperCase();
                if (!mode.equals("KB") && !mode.equals("BARRIER") && !mode.equals("NONE")) {
                    sender.sendMessage(MessageUtil.parse("<red>Invalid mode. Available: KB, BARRIER, NONE"));
                    return true;
                }

                if (!plugin.getRegionManager().regionExists(bRegionName)) {
                    sender.sendMessage(MessageUtil.parse(plugin.getConfigManager().getConfig().getString("messages.region-not-found", "")));
                    return true;
                }

                // Only reached when the mode is valid and the region exists, so setRegionBlockMode
                // always receives one of the three upper-case values.
                plugin.getRegionManager().setRegionBlockMode(bRegionName, mode);

                // Unlike the other replies, this one has a non-empty default text, used when the
                // key is missing.
                String msgMode = plugin.getConfigManager().getConfig().getString(
                                "messages.region-mode-updated",
                                "<green>Updated region <name> mode to <mode>")
                        .replace("<name>", bRegionName)
                        .replace("<mode>", mode);
                sender.sendMessage(MessageUtil.parse(msgMode));
            }
            default -> sender.sendMessage(MessageUtil.parse("<red>Unknown subcommand."));
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Suggestions are fixed lists, not narrowed by what has been typed. The region-name
        // position of block-mode gets no suggestions. Returning an empty list rather than null
        // stops Bukkit from suggesting online player names.
        if (args.length == 1) {
            return Arrays.asList("reload", "timer", "protected-region", "block-mode");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("protected-region")) {
            return Arrays.asList("create", "delete");
        } else if (args.length == 3 && args[0].equalsIgnoreCase("block-mode")) {
            return Arrays.asList("KB", "BARRIER", "NONE");
        }
        return new ArrayList<>();
    }
}

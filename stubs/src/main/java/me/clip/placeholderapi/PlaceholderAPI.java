// Stand-in for PlaceholderAPI: the plug-in that keeps the registered expansions and fills
// %identifier_name% in text through them.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlaceholderAPI implements Plugin {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^_%]+)_([^%]+)%");
    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    @Override
    public String getName() {
        return "PlaceholderAPI";
    }

    private static PlaceholderAPI running() {
        return (PlaceholderAPI) Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
    }

    /** False when PlaceholderAPI isn't loaded. */
    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        PlaceholderAPI papi = running();
        if (papi == null) return false;
        papi.expansions.put(expansion.getIdentifier().toLowerCase(), expansion);
        return true;
    }

    /** A placeholder that no expansion answers, null being no answer, is left as it is. */
    public static String setPlaceholders(Player player, String text) {
        PlaceholderAPI papi = running();
        if (papi == null) return text;
        return PLACEHOLDER.matcher(text).replaceAll(match -> {
            PlaceholderExpansion expansion = papi.expansions.get(match.group(1).toLowerCase());
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, match.group(2));
            return Matcher.quoteReplacement(value == null ? match.group() : value);
        });
    }
}

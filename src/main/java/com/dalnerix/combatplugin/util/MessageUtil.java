/*
 * Turns MiniMessage text, such as the config's messages, into Adventure components. Every reply,
 * display and item name of the plugin goes through parse.
 */
package com.dalnerix.combatplugin.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public final class MessageUtil {
    private MessageUtil() {
    }

    public static Component parse(String text) {
        return MiniMessage.miniMessage().deserialize(text);
    }
}

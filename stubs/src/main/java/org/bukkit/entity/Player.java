// Stand-in for Bukkit's Player: an online player of the stand-in server. Whatever a plug-in does to
// it is printed as plain text behind its name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

import standin.Server;

public class Player implements CommandSender, Entity, ProjectileSource {
    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Set<PotionEffectType> effects = EnumSet.noneOf(PotionEffectType.class);
    private Location location;
    private Component displayName;

    private final BossBar.Listener bossBarListener = new BossBar.Listener() {
        @Override
        public void bossBarNameChanged(BossBar bar, Component oldName, Component newName) {
            print("boss bar: " + Server.plain(newName));
        }
    };

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.location = location;
        this.displayName = Component.text(name);
    }

    /** Prints what happened to this player, behind its name. */
    public void print(String what) {
        Bukkit.server.out.println("[" + name + "] " + what);
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public PlayerInventory getInventory() { return inventory; }
    public Component displayName() { return displayName; }

    /** An op has every permission; the plug-in's permissions default to op. */
    @Override
    public boolean hasPermission(String permission) {
        // The permission asked is ignored: an op gets true for any and a non-op false, even for
        // nodes Bukkit would grant everyone by default.
        return op;
    }

    public void teleport(Location location) {
        // Only the location is stored; Bukkit's teleport also fires a PlayerTeleportEvent and
        // returns whether it happened.
        this.location = location;
    }

    public void setHealth(double health) {
        // Nothing is stored and no range check is made, where Bukkit throws for health outside
        // zero to the maximum.
        print("health " + health);
    }

    public void setVelocity(Vector velocity) {
        print("velocity " + velocity);
    }

    public void sendBlockChange(Location location, BlockData data) {
        print("sees " + data.getMaterial() + " at " + location);
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.add(effect.getType());
        print("effect " + effect.getType() + " added");
    }

    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type)) print("effect " + type + " removed");
    }

    public void displayName(Component name) {
        displayName = name;
        print("display name " + Server.plain(name));
    }

    public void playerListName(Component name) {
        print("list name " + Server.plain(name));
    }

    @Override
    public void sendMessage(Component message) {
        print(Server.plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        print("action bar: " + Server.plain(message));
    }

    @Override
    public void showBossBar(BossBar bar) {
        bar.addListener(bossBarListener);
        print("boss bar shown: " + Server.plain(bar.name()));
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bar.removeListener(bossBarListener);
        print("boss bar hidden");
    }
}

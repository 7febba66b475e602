// Stand-in for Bukkit's EnderPearl: a thrown pearl that teleports its thrower where it lands.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class EnderPearl extends Projectile {
    public EnderPearl(ProjectileSource shooter) {
        super(shooter);
    }
}

// Stand-in host: the stand-in Paper server and its console. It loads one plug-in from its jar or
// classes folder, with PlaceholderAPI when asked, then takes one action a line and prints what
// follows (the actions are listed in the README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Unlike a running Paper server, time here advances only on tick actions and events fire only as
 * each console line asks; a cancelled event skips the server's own effect, such as the move in
 * move and pearl.
 */
public class Server {
    static {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
    }

    public final PrintStream out;
    public final PluginManager pluginManager = new PluginManager();
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final List<BukkitTask> tasks = new ArrayList<>();
    private final World world = new World("world");
    private final File root;
    private long currentTick;
    private JavaPlugin plugin;

    private final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            out.println("[console] " + plain(message));
        }
    };

    /** The plug-in's data folder will be root/plugins/NAME. */
    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.server = this;
    }

    /** java -jar paper-standin-server.jar PLUGIN.jar [papi]: runs the console on standard input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.start(new File(args[0]), args.length > 1 && args[1].equals("papi"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e + (e.getCause() == null ? "" : ", caused by " + e.getCause()));
            }
            if (line.equals("stop")) return;
        }
        server.run("stop");
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public JavaPlugin start(File source, boolean placeholderApi) throws Exception {
        if (placeholderApi) pluginManager.enablePlugin(new PlaceholderAPI());
        plugin = JavaPlugin.load(source, new File(root, "plugins"));
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public BukkitTask schedule(Plugin owner, Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(owner, runnable, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    public void run(String line) {
        String[] w = line.split(" ");
        switch (w[0]) {
            case "" -> { }
            // Fires no PlayerJoinEvent, unlike a real join, so the plug-in first learns of the
            // player from a later event.
            case "join" -> players.put(w[1], new Player(w[1], w.length > 2 && w[2].equals("op"), new Location(world, 0.5, 64, 0.5)));
            case "quit" -> {
                call(new PlayerQuitEvent(player(w[1])));
                players.remove(w[1]);
            }
            case "tab" -> {
                String[] words = line.split(" ", 3)[2].substring(1).split(" ", -1);
                PluginCommand command = plugin.getCommand(words[0]);
                CommandSender sender = w[1].equals("console") ? console : player(w[1]);
                out.println(command == null ? "" : String.join(" ", command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length))));
            }
            case "hit" -> call(new EntityDamageByEntityEvent(player(w[1]), player(w[2])));
            case "shoot" -> call(new EntityDamageByEntityEvent(new Projectile(player(w[1])), player(w[2])));
            case "move" -> {
                Player player = player(w[1]);
                if (!call(new PlayerMoveEvent(player, player.getLocation(), at(w, 2)))) player.teleport(at(w, 2));
            }
            case "pearl" -> {
                Player player = player(w[1]);
                if (!call(new ProjectileLaunchEvent(new EnderPearl(player)))
                        && !call(new PlayerTeleportEvent(player, player.getLocation(), at(w, 2), PlayerTeleportEvent.TeleportCause.ENDER_PEARL))) {
                    player.teleport(at(w, 2));
                }
            }
            case "click" -> {
                Player player = player(w[1]);
                Action action = w[2].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
                call(new PlayerInteractEvent(player, action, player.getInventory().getItem(0), at(w, 3).getBlock()));
            }
            case "give" -> player(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2])));
            case "block" -> at(w, 1).getBlock().setType(Material.valueOf(w[4]));
            case "die" -> call(new PlayerDeathEvent(player(w[1])));
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) tick();
            }
            case "papi" -> out.println(PlaceholderAPI.setPlaceholders(player(w[1]), line.split(" ", 3)[2]));
            // Disables only the loaded plug-in; PlaceholderAPI stays enabled and online players
            // get no quit event, unlike a real shutdown.
            case "stop" -> pluginManager.disablePlugin(plugin);
            default -> {
                if (line.startsWith("/")) {
                    // Console lines fire no ServerCommandEvent before running, unlike Bukkit,
                    // while player lines below do fire PlayerCommandPreprocessEvent.
                    command(console, line.substring(1));
                } else if (line.matches("\\S+: /.*")) {
                    Player player = player(line.substring(0, line.indexOf(':')));
                    PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line.substring(line.indexOf('/')));
                    if (!call(event)) command(player, event.getMessage().substring(1));
                } else {
                    out.println("Unknown action: " + line);
                }
            }
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException("No player " + name);
        return player;
    }

    private Location at(String[] w, int index) {
        return new Location(world, Double.parseDouble(w[index]), Double.parseDouble(w[index + 1]), Double.parseDouble(w[index + 2]));
    }

    /** Calls the event and says so when a handler cancelled it. */
    private boolean call(Event event) {
        pluginManager.callEvent(event);
        if (event.isCancelled()) out.println(event.getClass().getSimpleName() + " cancelled");
        return event.isCancelled();
    }

    private void command(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) sender.sendMessage(Component.text("Unknown command."));
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) task.tick(currentTick);
        tasks.removeIf(BukkitTask::isCancelled);
    }
}

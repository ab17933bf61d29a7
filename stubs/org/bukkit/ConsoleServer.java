// Stand-in for a Minecraft server, which can't be had here: it loads the plug-in from its plugin.yml
// as a server does and lets a person play the players at a console. Own code, not the server's.
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, CommandSender {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> commands;
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public ConsoleServer() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
		commands = ((Map<String, Object>) description.get("commands")).keySet();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		// Each new ConsoleServer replaces the static server, which Bukkit's setServer refuses once
		// one is set.
		Bukkit.setServer(this);
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * The lookup is case-sensitive, unlike Bukkit's getPlayerExact, which ignores case.
	 */
	public Player getPlayerExact(String name) {
		Player player = players.get(name);
		return player != null && player.online ? player : null;
	}

	// The console itself sends commands as no player
	public void sendMessage(String message) {
		System.out.println("[console] " + message);
	}

	public boolean hasPermission(String permission) {
		return true;
	}

	// Reads console lines until "stop" or the end of input, then disables the plug-in
	public void run(BufferedReader console) throws IOException {
		String line;
		while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
			try {
				handle(line.trim().split("\\s+"));
			} catch (Exception e) {
				System.out.println("Error: " + e);
			}
		}
		plugin.onDisable();
	}

	private void handle(String[] words) throws IOException {
		if (words[0].equals("join")) {
			Player player = players.computeIfAbsent(words[1], Player::new);
			PlayerLoginEvent event = new PlayerLoginEvent(player, InetAddress.getByName(words[2]));
			pluginManager.callEvent(event);
			player.online = event.getResult() == PlayerLoginEvent.Result.ALLOWED;
			System.out.println(words[1] + (player.online ? " joined" : " was kicked: " + event.getKickMessage()));
		} else if (words[0].equals("quit")) {
			players.get(words[1]).online = false;
		} else if (words[0].equals("perm")) {
			players.computeIfAbsent(words[1], Player::new).permissions.add(words[2]);
		} else if (words[0].equals("set")) {
			Player player = players.computeIfAbsent(words[1], Player::new);
			if (words[2].equals("health")) {
				player.health = Double.parseDouble(words[3]);
			} else if (words[2].equals("food")) {
				player.foodLevel = Integer.parseInt(words[3]);
			} else if (words[2].equals("gamemode")) {
				player.gameMode = GameMode.valueOf(words[3].toUpperCase());
			} else if (words[2].equals("fly")) {
				player.allowFlight = Boolean.parseBoolean(words[3]);
			}
		} else if (words[1].equals("click")) {
			Player player = players.get(words[0]);
			InventoryClickEvent event = new InventoryClickEvent(player, player.openInventory);
			pluginManager.callEvent(event);
			System.out.println(event.isCancelled() ? "click cancelled" : "click done");
		} else if (words[1].startsWith("/") && commands.contains(words[1].substring(1))) {
			String name = words[1].substring(1);
			plugin.onCommand(words[0].equals("console") ? this : players.get(words[0]), new Command(name), name, Arrays.copyOfRange(words, 2, words.length));
		} else {
			System.out.println("Unknown command");
		}
	}

	public static void main(String[] args) throws Exception {
		new ConsoleServer().run(new BufferedReader(new InputStreamReader(System.in)));
	}
}

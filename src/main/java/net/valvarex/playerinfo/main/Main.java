/*
 * Plugin entry point: onEnable creates plugins/PlayerInfo, loads the kick flag from config.yml,
 * then registers JoinListener, so the flag is set before any login is checked. onCommand serves
 * getinfo, getip and inv, and only for player senders. getinfo reports game mode, flight, and
 * health and hunger as percentages via Math.prozentTeil, plus the location when permitted. getip
 * reads back the first line of the .dat file JoinListener writes. inv opens the sender's own
 * inventory or another online player's inventory, and JoinListener restricts clicks in it.
 */
package net.valvarex.playerinfo.main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Static so JoinListener can read it without a reference to the plugin. It is false when
	 * config.yml is new or fails to load.
	 */
	public static boolean kickIfTheIPIsNotEqual;
	
	public void onEnable() {
		
		System.out.println("[PlayerInfo] Plugin wurde aktiviert!");
		if (!(new File("." + File.separator + "plugins" + File.separator + "PlayerInfo" + File.separator).exists())) {
			new File("." + File.separator + "plugins" + File.separator + "PlayerInfo" + File.separator).mkdirs();
		}

		PluginManager pm = getServer().getPluginManager();
		
		// Any exception while loading falls back to false (no kick, IP overwritten), so the
		// listener is still registered.
		try {
			loadConfig();
		} catch (Exception e) {
			System.out.println("[Security] Es ist ein Fehler mit der Config aufgetreten!");
			kickIfTheIPIsNotEqual = false;
		}
		
		pm.registerEvents(new JoinListener(), this);
		
		System.out.println("[Security] Sicherheits-Plugin ist nun aktiv!");
	}
	/**
	 * The config is a fixed two-line text file, not parsed as YAML. Only the second line is used,
	 * and its text after the key prefix goes to Boolean.parseBoolean. That yields true only for
	 * "true" in any case, e.g. "TRUE" gives true and "yes" gives false.
	 */
	private void loadConfig() throws Exception {
		String path = "." + File.separator + "plugins" + File.separator + "PlayerInfo" + File.separator;
		File config = new File(path + "config.yml");
		// On first run, a default file is written with the option set to false.
		if (!config.exists()) {
			config.createNewFile();
			
			kickIfTheIPIsNotEqual = false;
			
			FileWriter fw = new FileWriter(config);
			BufferedWriter bw = new BufferedWriter(fw);
			
			bw.write("# Set this to true and a player will be kicked if his ip is not equal with the saved ip. If this is false, then the player will not be kicked but the ip will be overriden if not equal!");
			bw.newLine();
			bw.write("kick-player-if-not-equal: false");
			bw.newLine();
			
			bw.close();
			fw.close();
		} else {
			FileReader fr = new FileReader(config);
			BufferedReader br = new BufferedReader(fr);
			
			// The first line is the comment, the second holds the option
			br.readLine();
			String option = br.readLine();
			br.close();
			fr.close();
			
			kickIfTheIPIsNotEqual = Boolean.parseBoolean(option.substring("kick-player-if-not-equal: ".length()));
		}
	}
	
	/**
	 * Canonical paths resolve ".." and links before the prefix test. Appending the separator keeps
	 * a sibling such as "PlayerInfoX" from matching "PlayerInfo". A name like "../x" resolves
	 * outside the folder and yields false. An IOException also yields false.
	 */
	private static boolean isInsideDirectory(File base, File file) {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	public void onDisable() {
		System.out.println("[PlayerInfo] Plugin wurde deaktiviert!");
		System.out.println("[Security] Sicherheits-Plugin ist nun inaktiv!");
	}
	
	public static final String prefix = "§f[§2Player§6Info§f] ";
	
	/**
	 * Bukkit shows the command's usage message when this returns false. The getip branch and the
	 * early exits return true.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Fehler: Nur Spieler können diesen Befehl ausführen!");
			return true;
		}
		Player p = (Player) sender;
		
		if (cmd.getName().equalsIgnoreCase("getinfo")) {
			
			if (args.length == 0) {
				p.sendMessage("§cZu wenig Argumente!");
				p.sendMessage("§c/getinfo <player>");
				
			} else if (args.length == 1) {
				
				if (!p.hasPermission("playerinfo.getinfo")) {
					p.sendMessage(ChatColor.RED + "Fehler: Du darfst das nicht!");
					return true;
				}
				
				String player = args[0];
				
				// Returns null when no online player has exactly this name, which is reported as
				// not online.
				Player p2 = Bukkit.getPlayerExact(player);
				
				if (p2 == null) {
					p.sendMessage(ChatColor.RED + "Fehler: " + player + " ist nicht Online!");
					return true;
				}
				
				
				if (p2.isOnline()) {
					
					GameMode gm = p2.getGameMode();
					
					boolean allowFly = p2.getAllowFlight();
					
					double food = p2.getFoodLevel();
					
					double life = p2.getHealth();
					double maxLife = p2.getMaxHealth();
					
					Location l = p2.getLocation();
					World w = p2.getWorld();
					
					
					
					p.sendMessage(ChatColor.YELLOW + "--- " + p2.getDisplayName() + "§r§e ---");
					// Any other game mode prints no mode line.
					if (gm == GameMode.SURVIVAL) {
						p.sendMessage(ChatColor.YELLOW + "§2Spielmodus: §cÜberleben");
					} else if (gm == GameMode.CREATIVE) {
						p.sendMessage(ChatColor.YELLOW + "§2Spielmodus: §2Kreativ");
					} else if (gm == GameMode.ADVENTURE) {
						p.sendMessage(ChatColor.YELLOW + "§2Spielmodus: §4Abenteuer");
					}
						
						
					if (allowFly) {
						p.sendMessage(ChatColor.BLUE + "Kann Fliegen: §a|||");
					} else {
						p.sendMessage(ChatColor.BLUE + "Kann Fliegen: §c|||");
					}
						
					// Percentages are truncated and colored green above 69, yellow from 40 to 69,
					// red below 40. E.g. health 13 of max 20 gives 65 (yellow), food 7 of 20 gives
					// 35 (red).
					int lifePercent = Math.prozentTeil(maxLife, life);
					int foodPercent = Math.prozentTeil(20, food);
						
					p.sendMessage("Leben: " + (lifePercent > 69 ? ChatColor.GREEN : (lifePercent > 39 ? ChatColor.YELLOW : ChatColor.RED)) + lifePercent + "%");
					p.sendMessage("Hunger: " + (foodPercent > 69 ? ChatColor.GREEN : (foodPercent > 39 ? ChatColor.YELLOW : ChatColor.RED)) + foodPercent + "%");
						
						
					// Location needs its own permission beyond playerinfo.getinfo.
					if (p.hasPermission("playerinfo.getinfo.locationdata")) {
						p.sendMessage(ChatColor.GREEN + "Positionsdaten:");
						p.sendMessage(ChatColor.GREEN + "Welt: " + w.getName());
						p.sendMessage(ChatColor.GREEN + "Position: " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
					} else {
						p.sendMessage(ChatColor.RED + "§cFehler: Du darfst die Positionsdaten nicht abrufen!");
					}
				} else {
					p.sendMessage(ChatColor.RED + "§cSpieler " + player + " ist nicht Online oder existiert nicht!");
				}
					
				
			} else if (args.length > 1) {
				p.sendMessage("§cZu viele Argumente!");
				p.sendMessage("§c/getinfo <player>");
			}
		} else if (cmd.getName().equalsIgnoreCase("getip")) {
			String prefix = "§f[§1Security§f] ";
			
			if (p.hasPermission("playerinfo.getip")) {
				if (args.length == 1) {
					String name = args[0];
					File baseDir = new File("." + File.separator + "plugins" + File.separator + "PlayerInfo" + File.separator);
					// The name is appended unchecked, so the isInsideDirectory test below rejects
					// names that resolve outside baseDir.
					File user = new File("." + File.separator + "plugins" + File.separator + "PlayerInfo" + File.separator + name + ".dat");
					if (!isInsideDirectory(baseDir, user) || !user.exists()) {
						p.sendMessage(prefix + "§cFür den Spieler §e" + name + " §csind keine Daten gespeichert!");
					} else {
						try {
							FileReader fr = new FileReader(user);
							BufferedReader br = new BufferedReader(fr);
							String line = br.readLine();
							br.close();
							fr.close();
							
							// A missing first line or one holding only "IP: " both produce an
							// empty string, which reports that no IP is stored.
							String ip = line == null ? "" : line.substring("IP: ".length());
							if (ip.equalsIgnoreCase("")) {
								p.sendMessage(prefix + "§cFür §e" + name + " §cist keine IP gespeichert!");
							} else {
								// The file is only updated at login, so for an offline player the
								// stored IP is marked as possibly out of date.
								Player p2 = Bukkit.getPlayerExact(name);
								if (p2 == null) {
									p.sendMessage(prefix + "§aDie IP von §e" + name + "§a: §c" + ip + " §f(§4Eventuell nicht aktuell§f)");
								} else {
									p.sendMessage(prefix + "§aDie IP von §e" + name + "§a: §c" + ip);
								}
							}
						} catch (IOException e) {
							p.sendMessage(prefix + "§4Es ist ein Fehler aufgetreten!");
						}
					}
				} else {
					p.sendMessage("§c/getip <player>");
				}
			} else {
				p.sendMessage(prefix + "§4Du darfst diesen Befehl nicht ausführen!");
			}
			
			
			return true;
		} else if (cmd.getName().equalsIgnoreCase("inv")) {
			// Opening one's own inventory needs no permission.
			if (args.length == 0) {
				p.openInventory(p.getInventory());
				p.sendMessage(ChatColor.GREEN + "Du hast dein Inventar geöffnet!");
			} else if (args.length > 0) {
				if (p.hasPermission("playerinfo.inv")) {
					String name = args[0];
					Player p2 = Bukkit.getPlayerExact(name);
					if (p2 == null) {
						p.sendMessage(ChatColor.RED + "Derzeit ist kein Spieler mit diesem Namen Online!");
						return true;
					}
					
					// This is the target's live inventory, so clicks in it act on that player
					// unless JoinListener cancels them.
					p.openInventory(p2.getInventory());
					p.sendMessage(ChatColor.GREEN + "Du hast das Inventar von " + ChatColor.DARK_GREEN + p2.getDisplayName() + ChatColor.GREEN + " geöffnet!");
				} else {
					p.sendMessage(ChatColor.RED + "Fehler: Du darfst das Inventar von anderen Spielern nicht abrufen!");
				}
			}
		}
			
		
		
		
		return false;
	}
}

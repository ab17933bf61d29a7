/*
 * Records each player's login IP in a per-name .dat file under plugins/PlayerInfo and checks later
 * logins against it. Only the file's first line ("IP: " plus the address) is read back, and Main's
 * getip command reads the same file. When the IP differs, the static flag
 * Main.kickIfTheIPIsNotEqual decides between refusing the login and overwriting the stored IP.
 * Main sets that flag before it registers this listener. Inventory clicks in a player inventory
 * that is not the clicker's own are cancelled unless the clicker holds playerinfo.inv.pickup.
 */
package net.valvarex.playerinfo.main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class JoinListener implements Listener {
	public final String path;
	public JoinListener() {
		// The path is relative, so it resolves against the server's working directory. The
		// trailing separator lets a file name be appended directly.
		path = "." + File.separator + "plugins" + File.separator + "PlayerInfo" + File.separator;
	}
	/**
	 * HIGHEST priority runs this after most other listeners, so its allow or disallow is applied
	 * late.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void login(PlayerLoginEvent event) throws IOException {
		String ip = event.getAddress().getHostAddress();
		Player p = event.getPlayer();
		
		if (!new File(path).exists()) {
			new File(path).mkdir();
		}
		File user = new File(path + p.getName() + ".dat");
		
		// An empty file counts as missing, so the IP gets written. createNewFile does nothing when
		// an empty file already exists, and FileWriter then truncates it.
		if (!user.exists() || user.length() == 0) {
			user.createNewFile();
			FileWriter fw = new FileWriter(user);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write("IP: " + ip);
			bw.newLine();
			bw.close();
			fw.close();
			event.allow();
			System.out.println("[Security] Der Spieler " + p.getName() + " [IP=" + ip + "] ist dem Server beigetreten!");
		} else {
			FileReader fr = new FileReader(user);
			BufferedReader br = new BufferedReader(fr);
			String line = br.readLine();
			br.close();
			fr.close();
			
			String savedIp = line.substring("IP: ".length());
			if (savedIp.equals(ip)) {
				event.allow();
				System.out.println("[Security] Der Spieler " + p.getName() + " [IP=" + ip + "] ist dem Server beigetreten!");
			} else {
				if (Main.kickIfTheIPIsNotEqual) {
					event.disallow(PlayerLoginEvent.Result.KICK_OTHER, "Die IP, die bei uns gespeichert ist, unterscheidet sich von deiner aktuellen IP!");
					
					System.out.println("[Security] Der Spieler " + p.getName() + " [IP=" + ip + "] hat versucht, mit einer falschen IP zu joinen!");
				} else {
					event.allow();
					System.err.println("[Security] Die IP (" + ip + ") des Spielers stimmt mit der gespeicherten IP (" + savedIp + ") nicht überein!");
					System.out.println("[Security] Der Spieler " + p.getName() + " [IP=" + ip + "] ist dem Server beigetreten!");
					System.out.println("[Security] Die IP wird jetzt überschrieben!");
					// FileWriter without append replaces the whole file, so the new IP becomes the
					// only line.
					FileWriter fw = new FileWriter(user);
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write("IP: " + ip);
					bw.newLine();
					bw.close();
					fw.close();
				}
			}
		}
		
	}
	
	@EventHandler
	public void onInvClick(InventoryClickEvent event) {
		Inventory inv = event.getInventory();
		HumanEntity h = event.getWhoClicked();
		
		// Both branches apply the same rule. The non-Player branch uses HumanEntity's own
		// inventory and permission methods.
		if (h instanceof Player) {
			Player p = (Player) h;
			if (inv instanceof PlayerInventory) {
				// Opening another player's inventory via /inv works, but clicking in it is
				// cancelled here unless the permission is held.
				if (!inv.equals(p.getInventory()) && !p.hasPermission("playerinfo.inv.pickup")) {
					p.sendMessage(ChatColor.RED + "Fehler: Du darfst nichts aus dem Inventar eines anderen Spielers nehmen!");
					event.setCancelled(true);
				}
			}
		} else {
			if (inv instanceof PlayerInventory) {
				if (!inv.equals(h.getInventory()) && !h.hasPermission("playerinfo.inv.pickup")) {
					h.sendMessage(ChatColor.RED + "Fehler: Du darfst nichts aus dem Inventar eines anderen Spielers nehmen!");
					event.setCancelled(true);
				}
			}
		}
	}
}

// Stand-in for the Bukkit API (no registry serves it), written from PlayerInfo's calls
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private final World world = new World("world");
	private final Location location = new Location(0, 64, 0);
	// Set by the stand-in server
	public final Set<String> permissions = new HashSet<>();
	public Inventory openInventory = inventory;
	public boolean online;
	public GameMode gameMode = GameMode.SURVIVAL;
	public boolean allowFlight;
	public int foodLevel = 20;
	public double health = 20;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
	}

	public boolean isOnline() {
		return online;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public double getHealth() {
		return health;
	}

	/**
	 * Fixed at 20 here; in Bukkit the maximum can be changed, for example with setMaxHealth.
	 */
	public double getMaxHealth() {
		return 20;
	}

	/**
	 * Returns the same object each call, while Bukkit's getLocation gives a new copy.
	 */
	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return world;
	}
}

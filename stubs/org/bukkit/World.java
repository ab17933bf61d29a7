// Stand-in for the Bukkit API (no registry serves it), written from PlayerInfo's calls
package org.bukkit;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

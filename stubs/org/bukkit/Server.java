// Stand-in for the Bukkit API (no registry serves it), written from PlayerInfo's calls
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	// The online player of that name, or null
	Player getPlayerExact(String name);
}

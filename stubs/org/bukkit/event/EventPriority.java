// Stand-in for the Bukkit API (no registry serves it), written from PlayerInfo's calls
package org.bukkit.event;

public enum EventPriority {
	/**
	 * Bukkit also has LOWEST, LOW, HIGH and MONITOR.
	 */
	NORMAL, HIGHEST
}

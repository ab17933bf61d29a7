// Stand-in for the Bukkit API (no registry serves it), written from PlayerInfo's calls
package org.bukkit;

public enum ChatColor {
	RED('c'), YELLOW('e'), BLUE('9'), GREEN('a'), DARK_GREEN('2');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "§" + code;
	}
}

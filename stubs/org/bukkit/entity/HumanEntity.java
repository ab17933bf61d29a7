// Stand-in for the Bukkit API (no registry serves it), written from PlayerInfo's calls
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends CommandSender {
	PlayerInventory getInventory();
}

// Stand-in for the Bukkit API (no registry serves it), written from PlayerInfo's calls
package org.bukkit.inventory;

// One a player; two are equal only when they are the same inventory
public class PlayerInventory implements Inventory {
}

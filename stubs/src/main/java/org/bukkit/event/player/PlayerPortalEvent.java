// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerTeleportEvent {
	/**
	 * Carries no destination, so getTo is absent here, unlike Bukkit's.
	 */
	public PlayerPortalEvent(Player player, Location from) {
		super(player, from);
	}
}

// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent {
	Location from;

	public PlayerTeleportEvent(Player player, Location from) {
		super(player);
		this.from = from;
	}

	public Location getFrom() {
		return from;
	}
}

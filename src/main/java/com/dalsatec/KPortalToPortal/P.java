/*
 * Keeps a per-player trail of portal trips and uses it to send players back the way they came. A
 * portal event stores the player's name and start location. The next world change for that name
 * passes the start and arrival points to doPortal2Portal. That method copies the stored trips into
 * a twin file, and then either cuts the trail, sends the player to a stored start, or appends the
 * new trip. Respawning deletes both files, so the trail starts over.
 */
package com.dalsatec.KPortalToPortal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class P extends JavaPlugin implements Listener {

	boolean ignoreTeleportEvent;
	
	/**
	 * Names whose portal trip has not yet produced a world change; each is paired with its start
	 * in portalWaitingFixLoc, and both entries are removed together.
	 */
	public HashSet<String> portalWaitingFix;
	public HashMap<String,Location> portalWaitingFixLoc;
	
	public void onEnable() {
		this.getServer().getPluginManager().registerEvents(this, this);
		portalWaitingFix = new HashSet<String>();
		portalWaitingFixLoc = new HashMap<String,Location>();
	}
	
	@EventHandler
	public void onPlayerChangedWorldEvent(PlayerChangedWorldEvent event) {
		String playerName = event.getPlayer().getName();
		if (portalWaitingFix.contains(playerName)) {
			portalWaitingFix.remove(playerName);
			Location from = portalWaitingFixLoc.get(playerName);
			portalWaitingFixLoc.remove(playerName);
			doPortal2Portal(event.getPlayer(),from,event.getPlayer().getLocation());
		}
	}
	
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent event) {
		if (ignoreTeleportEvent)
			return;
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		Player player = event.getPlayer();
		File p2pdir = new File("KPortalToPortalData");
		p2pdir.mkdir();
		
		File pfile1 = new File(p2pdir, String.format("%s.1", player.getName()));
		File pfile2 = new File(p2pdir, String.format("%s.2", player.getName()));
		// Removing both files empties the history, so the next trip starts a new trail.
		if (pfile1.exists()) pfile1.delete();
		if (pfile2.exists()) pfile2.delete();
	}

	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event) {
	}

	@EventHandler
	public void onPlayerPortalEvent(PlayerPortalEvent event) {
		// Remember the start point; the history is updated once the world change completes.
		portalWaitingFix.add(event.getPlayer().getName());
		portalWaitingFixLoc.put(event.getPlayer().getName(), event.getFrom());
	}
	/**
	 * Each record is a start world (writeUTF) and three block ints, then an end world and three
	 * ints; the reader loop and all three writers must keep this order.
	 */
	public void doPortal2Portal(Player player,Location from,Location to) {
		int cx = from.getBlockX();
		int cy = from.getBlockY();
		int cz = from.getBlockZ();
		int fx = 0;
		int fy = 0;
		int fz = 0;
		int tx = 0;
		int ty = 0;
		int tz = 0;
		double d;
		// Counts records copied before the loop stops; it is the number shown when the trail is
		// truncated.
		int c = 0;
		String dwname = to.getWorld().getName();
		String fwname = from.getWorld().getName();
		String twname;
	
		File p2pdir = new File("KPortalToPortalData");
		p2pdir.mkdir();
		
		File pfile1 = new File(p2pdir, String.format("%s.1", player.getName()));
		File pfile2 = new File(p2pdir, String.format("%s.2", player.getName()));
	
		// Read from whichever history file exists and write the new history to the other one.
		if (!pfile1.exists()) {
			// With .1 missing, .2 becomes the input and .1 the output, so each call moves the
			// history to the other file and deletes the one it read.
			File swap = pfile1;
			pfile1 = pfile2;
			pfile2 = swap;
		}	
	
		boolean exitLoop = false;
		// The output file is truncated before reading, so it must never be the same file as
		// the input; the swap above keeps them apart. Both streams are closed on any error.
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(pfile2,false));
				DataInputStream dis = pfile1.exists() ? new DataInputStream(new FileInputStream(pfile1)) : null) {
		
			if (dis != null) {
								
				while (dis.available() > 0) {
					fwname = dis.readUTF();
					fx = dis.readInt();
					fy = dis.readInt();
					fz = dis.readInt();
				
					twname = dis.readUTF();
					tx = dis.readInt();
					ty = dis.readInt();
					tz = dis.readInt();
				
					// Are we in same world and have very close to the same ending point?
					int dx = cx - tx;
					int dy = cy - ty;
					int dz = cz - tz;
					// For example, a start block of (100,64,100) and a stored end of (110,64,120)
					// give sqrt(100+0+400) ≈ 22.4, under the 30-block limit.
					d = Math.sqrt(dx * dx + dy * dy + dz * dz);
					// A match here makes this record the last one copied and drops every later
					// one; the current trip is not added.
					if (from.getWorld().getName().equals(fwname) && d < 30.0) {							
						player.sendMessage(String.format("[KPortalToPortal] History Truncated To %d Entries!", c));
						exitLoop = true;
					} else {

						// Are we in same world and have very close to the same ending point?
						dx = cx - tx;
						dy = cy - ty;
						dz = cz - tz;
				
						d = Math.sqrt(dx * dx + dy * dy + dz * dz);
						// The player returns to this record's start, one block up; the output
						// keeps only the records before it, dropping this trip and all later ones.
						if (dwname.equals(fwname) && d < 30.0) {
							
							
							ignoreTeleportEvent = true;
							
							player.teleport(new Location(this.getServer().getWorld(fwname),fx,fy+1,fz));

							ignoreTeleportEvent = false;

							player.sendMessage(String.format("[KPortalToPortal] Now:%s[%d,%d,%d] Was:%s[%d,%d,%d]",fwname,fx,fy,fz,to.getWorld().getName(),to.getBlockX(),to.getBlockY(),to.getBlockZ()));
							dis.close();
							dos.close();
							pfile1.delete();
							return;
						}
					}
				
					dos.writeUTF(fwname);
					dos.writeInt(fx);
					dos.writeInt(fy);
					dos.writeInt(fz);
					dos.writeUTF(twname);
					dos.writeInt(tx);
					dos.writeInt(ty);
					dos.writeInt(tz);
									
					// The matched record was just written, so the truncated file ends with it.
					if (exitLoop) {
						dis.close();
						dos.close();
						pfile1.delete();
						return;
					}
					c++;
				}
			
				dis.close();
			}
		
			// No record matched, so the finished trip becomes the newest entry.
			dos.writeUTF(from.getWorld().getName());
			dos.writeInt(from.getBlockX());
			dos.writeInt(from.getBlockY());
			dos.writeInt(from.getBlockZ());
			dos.writeUTF(to.getWorld().getName());
			dos.writeInt(to.getBlockX());
			dos.writeInt(to.getBlockY());
			dos.writeInt(to.getBlockZ());
			dos.close();
			pfile1.delete();
		
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			// A failed copy drops the partial output, so the old history file is read next time.
			pfile2.delete();
		}
	}
	
	
}

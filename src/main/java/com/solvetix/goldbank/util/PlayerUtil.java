/*
 * Finds the first offline player whose name exactly matches, case-sensitively, or returns null.
 */
package com.solvetix.goldbank.util;

import com.solvetix.goldbank.GoldBank;

import org.bukkit.OfflinePlayer;

public class PlayerUtil
{
	public static OfflinePlayer getOfflinePlayer(String name)
	{
		OfflinePlayer[] players = GoldBank.plugin.getServer().getOfflinePlayers();

		for(OfflinePlayer op : players)
			if(name != null && name.equals(op.getName()))
				return op;

		return null;
	}
}

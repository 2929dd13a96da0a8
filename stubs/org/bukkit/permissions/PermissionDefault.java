/* Stand-in for Bukkit's PermissionDefault: players hold only the permissions they were given. */
package org.bukkit.permissions;

public enum PermissionDefault {
	FALSE
}

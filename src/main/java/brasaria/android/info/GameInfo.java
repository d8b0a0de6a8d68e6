/*
 * Plain holder for strings the game sets. Nothing is validated, so each getter returns null until
 * its setter runs. Brasaria_Bind_Game reads the server and role fields from the shared
 * Brasaria_Entry_Model.mGameInfo, and clean resets only those six fields.
 */
package brasaria.android.info;

/**
 * The game's versions and its current server and role, as the game reports them.
 */
public class GameInfo {

	/**
	 * Static, so one value is shared by every GameInfo instance instead of being stored per
	 * object.
	 */
	public static String GameType;

	private String GameServerName;
	private String GameServerId;
	private String RoleName;
	private String RoleId;
	/**
	 * Kept as text and sent as text by Brasaria_Bind_Game.
	 */
	private String RoleLv;
	private String RoleVipLv;
	private String GameVersion;
	private String GameResVersion;

	public String getGameServerName() {
		return GameServerName;
	}

	public void setGameServerName(String gameServerName) {
		GameServerName = gameServerName;
	}

	public String getGameServerId() {
		return GameServerId;
	}

	public void setGameServerId(String gameServerId) {
		GameServerId = gameServerId;
	}

	public String getRoleName() {
		return RoleName;
	}

	public void setRoleName(String roleName) {
		RoleName = roleName;
	}

	public String getRoleId() {
		return RoleId;
	}

	public void setRoleId(String roleId) {
		RoleId = roleId;
	}

	public String getRoleLv() {
		return RoleLv;
	}

	public void setRoleLv(String roleLv) {
		RoleLv = roleLv;
	}

	public String getRoleVipLv() {
		return RoleVipLv;
	}

	public void setRoleVipLv(String roleVipLv) {
		RoleVipLv = roleVipLv;
	}

	public String getGameVersion() {
		return GameVersion;
	}

	public void setGameVersion(String gameVersion) {
		GameVersion = gameVersion;
	}

	public String getGameResVersion() {
		return GameResVersion;
	}

	public void setGameResVersion(String gameResVersion) {
		GameResVersion = gameResVersion;
	}

	/**
	 * Forgets the server and role; the versions stay, as every request's header carries them.
	 */
	public void clean() {
		// After clean, the put calls in Brasaria_Bind_Game receive null for these fields.
		// org.json's put with a null value leaves the key out of the request.
		GameServerName = null;
		GameServerId = null;
		RoleName = null;
		RoleId = null;
		RoleLv = null;
		RoleVipLv = null;
	}
}

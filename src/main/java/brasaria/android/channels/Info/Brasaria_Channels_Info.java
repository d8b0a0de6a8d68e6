package brasaria.android.channels.Info;

/**
 * Names the channel that Brasaria_Channels_Manage loads: the SEA channel (Facebook, Google, VK).
 */
public class Brasaria_Channels_Info {

	/**
	 * Package and class name are returned separately; the class name has no package part.
	 */
	private static final String PackageName  = "brasaria.android.channels.FB_Play";
	private static final String ClassName  = "Brasaria_GoogleFb_Charging";
	private static final String CHANNELS_VER  = "1012";

	public String getPackageName() {
		return PackageName;
	}

	public String getClassName() {
		return ClassName;
	}

	public String getChannelsVer() {
		return CHANNELS_VER;
	}
}

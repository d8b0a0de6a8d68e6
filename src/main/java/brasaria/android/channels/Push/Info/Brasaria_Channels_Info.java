/*
 * Holds fixed package and class name strings for the push channel and hands them out through two
 * getters.
 */
package brasaria.android.channels.Push.Info;

public class Brasaria_Channels_Info {

	private static final String PackageName  = "brasaria.android.channels.Push";
	private static final String ClassName  = "Brasaria_Push";
	private static final String PUSHBASE_VER  = "50004.002";
	

	public String getPackageName() {
		return PackageName;
	}

	public String getClassName() {
		return ClassName;
	}

	
}

package brasaria.tools.android.secret;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DK_CreateMD5 {

	/** Lower-case hex MD5 of the UTF-8 bytes of s; null if s is null. */
	public static String Create_MD5(String s) {
		if (s == null)
			return null;
		try {
			// UTF-8 is fixed so that the same string hashes the same whatever the default charset
			// is.
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			// The hex is lower-cased, since toHex's case is not relied on. For example, "abc"
			// gives "900150983cd24fb0d6963f7d28e17f72".
			return DK_CreateSecret.toHex(d).toLowerCase();
		} catch (Exception e) {
			return null;
		}
	}
}

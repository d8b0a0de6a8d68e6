package brasaria.android.sdkjni;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's key and signing helpers. The public key, which the server shares, is the
 * "publicKey" of assets/brasaria.cfg; RunSign reads it together with the app's signing
 * certificate. The DES methods hold no state of their own.
 */
public class brasaria_android_SdkJni {

	private String publicKey;
	private String keystore;

	public void RunSign(Context context) {
		publicKey = Brasaria_Statics.get_cfg_value("publicKey");
		try {
			// Only the first signing certificate is hashed.
			byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(cert))
				sb.append(String.format("%02x", b & 0xff));
			keystore = sb.toString();
		} catch (Exception e) {
			// On any failure the result is "" rather than null. Before RunSign has run, keystore
			// is null.
			keystore = "";
		}
	}

	public String getPublicKey() {
		return publicKey;
	}

	/** MD5 (lower-case hex) of the app's signing certificate, as RunSign read it. */
	public String GetKeystore(Context context) {
		// The Context is not used. This returns what the last RunSign stored.
		return keystore;
	}

	public String EncryptToDESFromKey(String data, String key) {
		return DK_CreateSecret.EncryptByDESFromStringKey(data, key);
	}

	/** Decrypts with the session key that the SDK encrypts its requests with. */
	public String DecryptByDESFromKey(String data) {
		return DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
	}
}

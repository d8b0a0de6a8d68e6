package brasaria.tools.android.secret;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a string key, whose first 8 UTF-8 bytes are the key. The cipher
 * text is written as upper-case hex. Every method returns null for null or undecipherable input.
 */
public class DK_CreateSecret {

	/**
	 * The cipher text is upper-case hex of the padded DES output, so its length is always a
	 * multiple of 16 characters. For example, 1 to 7 input bytes give 16 characters.
	 */
	public static String EncryptByDESFromStringKey(String data, String key) {
		if (data == null || key == null)
			return null;
		try {
			return toHex(des(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	public static String DecryptByDESFromStringKey(String data, String key) {
		if (data == null || key == null)
			return null;
		try {
			// The text is trimmed first, so whitespace around pasted hex is ignored. Any other
			// failure gives null: bad hex, wrong padding under another key, or bad length.
			return new String(des(Cipher.DECRYPT_MODE, key).doFinal(fromHex(data.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher des(int mode, String key) throws Exception {
		byte[] k = new byte[8];
		byte[] kb = key.getBytes(StandardCharsets.UTF_8);
		// A key shorter than 8 bytes is padded with zero bytes. A longer key is cut, so
		// "Br4s@r1aPublicKey" and "Br4s@r1a" give the same cipher.
		System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "DES"));
		return cipher;
	}

	static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		// Masking with 0xff turns each byte into 0..255, so every byte prints as exactly two
		// digits, 00 to FF.
		for (byte x : b)
			sb.append(String.format("%02X", x & 0xff));
		return sb.toString();
	}

	private static byte[] fromHex(String s) {
		// An odd-length string loses its last character. A non-hex pair throws
		// NumberFormatException, which the public methods turn into null.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}

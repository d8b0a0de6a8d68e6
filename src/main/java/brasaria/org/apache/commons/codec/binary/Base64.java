package brasaria.org.apache.commons.codec.binary;

/**
 * The SDK's own copy of the Base64 encoder it needs: standard alphabet, padded, no line breaks.
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		// This is the basic encoder: '=' padding and no line breaks. Every 3 input bytes become 4
		// characters.
		return java.util.Base64.getEncoder().encode(data);
	}
}

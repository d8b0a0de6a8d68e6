/*
 * Checks three utilities directly, without the demo. The first is DES encryption to upper-case
 * hex, with its round trip, BackendServer's own decryption, null results for bad input and an MD5
 * digest. The second is Brasaria_Go_Http returning either the reply or null. The third is the
 * network state that DK_GetPhoneInfo reports.
 */
package brasaria.tools.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasaria.stub.BackendServer;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.tools.android.secret.DK_CreateMD5;
import brasaria.tools.android.secret.DK_CreateSecret;

@RunWith(RobolectricTestRunner.class)
public class SecretAndHttpTest {

	@Test
	public void desMatchesTheServerAndRejectsWrongInput() throws Exception {
		String key = "Br4s@r1aPublicKey";
		String hex = DK_CreateSecret.EncryptByDESFromStringKey("中文 text", key);
		// The hex is expected in upper case: upper-casing it must change nothing.
		assertEquals(hex.toUpperCase(), hex);
		assertEquals("中文 text", DK_CreateSecret.DecryptByDESFromStringKey(hex, key));
		// The server side decrypts it with only the first 8 key bytes.
		assertEquals("中文 text", BackendServer.des(Cipher.DECRYPT_MODE, hex, "Br4s@r1a"));
		// A wrong key, text that is not hex and null input all come back as null rather than as
		// thrown exceptions.
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey(hex, "otherKey"));
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey("not hex", key));
		assertNull(DK_CreateSecret.EncryptByDESFromStringKey(null, key));
		// The standard MD5 digest of "hello", as lower-case hex.
		assertEquals("5d41402abc4b2a76b9719d911017c592", DK_CreateMD5.Create_MD5("hello"));
	}

	@Test
	public void goHttpReturnsTheReplyOrNullOnFailure() throws Exception {
		Brasaria_Go_Http http = new Brasaria_Go_Http(RuntimeEnvironment.getApplication());
		String url = "http://127.0.0.1:18640/other.do";
		// With no server listening yet, the request fails and yields null.
		assertNull(http.Get_HttpString(url, "{}", false, false, new HashMap<String, String>(), 0));
		BackendServer server = new BackendServer().start();
		try {
			assertEquals("{}", http.Get_HttpString(url, "{}", false, false, new HashMap<String, String>(), 0));
			// A URL with no path asks for "/".
			assertEquals("{}", http.Get_HttpString("http://127.0.0.1:18640", "{}", false, false, null, 0));
			// An https URL sent to the plain-HTTP server fails, which also yields null.
			assertNull(http.Get_HttpString("https://127.0.0.1:18640/x", "{}", false, false, null, 0));
		} finally {
			server.stop();
		}
	}

	@Test
	public void netStateOfAMobileNetworkWithNoApnNameIsNet() {
		// Robolectric's device is a phone on a connected mobile network that names no APN.
		assertEquals("2", new DK_GetPhoneInfo(RuntimeEnvironment.getApplication()).getNetState());
	}
}

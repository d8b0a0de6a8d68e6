package brasaria.android.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brasaria.test_v3.MainActivity;
import com.brasaria.test_v3.MainActivityTest;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.stub.BackendServer;

/** The push jobs, each from the demo's start with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private BackendServer server;
	private MainActivity act;

	@Before
	public void start() throws Exception {
		server = new BackendServer().start();
		act = MainActivityTest.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The device's token as the push server keeps it, once uploaded. At the first start push init
	 * comes before the device's unique id is known, so the upload is tried again 20 s later: the
	 * device's clock runs on here.
	 */
	private String uploadedToken() throws Exception {
		MainActivityTest.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			String device = Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId();
			return device != null && server.pushTokens.get(device) != null;
		});
		return server.pushTokens.get(Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId());
	}

	@Test
	public void initUploadsTheToken() throws Exception {
		assertEquals(FirebaseInstanceId.getInstance().getToken(), uploadedToken());
	}
}

/*
 * Checks that one Brasaria_Init_Net whose network init failed can be started again and then
 * succeed. The first start runs before any BackendServer is listening, and the second runs with
 * the server up. Both outcomes arrive through the callback into one shared list, so their order
 * can be checked.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brasaria.test_v3.MainActivityTest;

import brasaria.stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InitNetTest {

	@Test
	public void aFailedInitCanBeStartedAgain() throws Exception {
		MainActivityTest.start();
		final List<String> results = new ArrayList<String>();
		Brasaria_Init_Net init = new Brasaria_Init_Net(new Brasaria_Init_Net.Init_Net_callback() {
			public void InitSuccess(int flag) {
				results.add("success " + flag);
			}

			public void InitFail(int flag) {
				results.add("fail " + flag);
			}
		});
		// No server is listening yet, so this start must end in InitFail, and idleUntil waits for
		// that first callback.
		init.start(Brasaria_Init_Net.INIT_NET_LOGIN);
		MainActivityTest.idleUntil(() -> results.size() == 1);
		BackendServer server = new BackendServer().start();
		try {
			init.start(Brasaria_Init_Net.INIT_NET_LOGIN);
			MainActivityTest.idleUntil(() -> results.size() == 2);
		} finally {
			server.stop();
		}
		// The fail from the start without a server must come first, then the success.
		assertEquals("[fail 1, success 1]", results.toString());
	}
}

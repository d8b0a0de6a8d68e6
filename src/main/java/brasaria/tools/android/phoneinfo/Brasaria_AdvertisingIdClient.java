/*
 * A ServiceConnection hands the service binder to the calling thread through a one-slot queue. The
 * caller waits for it, makes one binder transaction, reads the id from the reply and then unbinds.
 */
package brasaria.tools.android.phoneinfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from the Google Play services' advertising-id service, by binding to
 * it and asking over its binder. Throws when the service is not on the device. Call it off the
 * main thread: it waits for the service.
 */
public class Brasaria_AdvertisingIdClient {

	private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String SERVICE_PACKAGE = "com.google.android.gms";
	private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	public static final class AdInfo {
		private final String advertisingId;

		AdInfo(String advertisingId) {
			this.advertisingId = advertisingId;
		}

		public String getId() {
			return advertisingId;
		}
	}

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		// With capacity 1, offer drops any later binder instead of blocking the connection
		// callback.
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (service != null)
					binders.offer(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
		// This throw comes before the try, because nothing is bound yet and there is nothing to
		// unbind.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
			throw new IllegalStateException("advertising id service not available");
		try {
			// Connection callbacks come through the main thread, so a caller on the main thread
			// would wait out the full 10 seconds and fail.
			IBinder binder = binders.poll(10, TimeUnit.SECONDS);
			if (binder == null)
				throw new IllegalStateException("advertising id service did not connect");
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(SERVICE_INTERFACE);
				binder.transact(1, data, reply, 0);
				// Rethrows an exception the service wrote into the reply before the id string is
				// read.
				reply.readException();
				return new AdInfo(reply.readString());
			} finally {
				// Both parcels are recycled even when transact or readException throws.
				reply.recycle();
				data.recycle();
			}
		} finally {
			// Unbinds on every path after a successful bind, including a timeout or a failed
			// transaction.
			context.unbindService(connection);
		}
	}
}

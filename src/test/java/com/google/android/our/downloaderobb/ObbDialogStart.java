package com.google.android.our.downloaderobb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * Shows the OBB download dialog as a game activity does (README: "Show the OBB download dialog"),
 * once with the game's expansion file in place and once without. Prints the callback and the state
 * text the dialog shows. Not one of the tests (surefire runs it only when named with
 * -Dtest=ObbDialogStart).
 */
@RunWith(RobolectricTestRunner.class)
public class ObbDialogStart {

	@Test
	public void run() throws Exception {
		// A plain activity is enough here, because the dialog only needs a context to show on and
		// to read resource ids from.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The device's part: it is on Wi-Fi.
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		File obb = UpdateDialogTest.obbFile(game);
		obb.getParentFile().mkdirs();
		// 1024 bytes is the size passed to show(true, 3, 1024, false), so the file counts as
		// already downloaded.
		Files.write(obb.toPath(), new byte[1024]);
		System.out.println("== Expansion file in place (" + obb.getName() + ", 1024 bytes)");
		show(game);
		// With the file gone, the second show takes the missing-file path and starts the download
		// service.
		obb.delete();
		System.out.println("== Expansion file missing");
		show(game);
	}

	private static void show(Activity game) {
		// The game activity's part: main file version 3, 1024 bytes.
		Brasaria_Google_Downloader_UpdateDialog dialog = new Brasaria_Google_Downloader_UpdateDialog(game,
				result -> System.out.println("callback: onDownload(" + result + ")"));
		dialog.show(true, 3, 1024, false);
		// The device's part: it runs the download service that the dialog started.
		if (shadowOf(game.getApplication()).peekNextStartedService() != null) {
			System.out.println("download service started");
			// Robolectric only records the start; running the service here lets it update the
			// dialog before the state is read.
			UpdateDialogTest.runStartedService();
		}
		TextView state = dialog.findViewById(Brasaria_GetResId.GetId(game, "brasaria_googleobb_upadate_state", "id"));
		View retry = dialog.findViewById(Brasaria_GetResId.GetId(game, "brasaria_googleobb_upadate_button_retry", "id"));
		// The retry button is only reported while the dialog is still open.
		System.out.println("dialog " + (dialog.isShowing() ? "shown" : "closed") + ", state text \"" + state.getText() + "\""
				+ (dialog.isShowing() && retry.getVisibility() == View.VISIBLE ? ", with the retry button" : ""));
	}
}

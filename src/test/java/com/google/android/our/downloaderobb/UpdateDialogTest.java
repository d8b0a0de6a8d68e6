/*
 * Tests the expansion-file download dialog under Robolectric, with the device's mobile network as
 * the default. show() builds the dialog on a set-up activity and passes a callback that stores its
 * result in the result field, asking for version 3 with size 1024. obbFile gives the path that
 * size is checked against. runStartedService plays the device's part by running the downloader
 * service the dialog asked to start. Each test then reads the result field, the dialog's views,
 * the started-service queue or the alarm shadow.
 */
package com.google.android.our.downloaderobb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import brasaria.android.pay.Brasaria_GetResId;

/** The OBB download dialog as a game activity shows it (the device on its default mobile network). */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

	private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Stays null until the dialog calls back, so null means nothing was reported.
	 */
	private Boolean result;

	/** The game's expansion file for version 3. */
	static File obbFile(Activity game) {
		// The name follows main.<version>.<package>.obb; the 3 must match the version show()
		// passes.
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + game.getPackageName() + "/main.3." + game.getPackageName() + ".obb");
	}

	/** The device's part: Robolectric only records a started service; this runs it. */
	static void runStartedService() {
		// Takes the intent off Robolectric's queue, so each call handles exactly one service
		// start; with none queued, the next line fails on null.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Brasaria_Google_Downloader_Service.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the start, so the service's onCreate and onStartCommand (flags
		// 0, start id 1) run here.
		Robolectric.buildService(Brasaria_Google_Downloader_Service.class, started).create().startCommand(0, 1);
	}

	private Brasaria_Google_Downloader_UpdateDialog show() {
		Brasaria_Google_Downloader_UpdateDialog dialog = new Brasaria_Google_Downloader_UpdateDialog(game, r -> result = r);
		// 3 is the expansion version and 1024 the byte size a file in place must have.
		dialog.show(true, 3, 1024, true);
		return dialog;
	}

	private View view(Brasaria_Google_Downloader_UpdateDialog dialog, String id) {
		return dialog.findViewById(Brasaria_GetResId.GetId(game, id, "id"));
	}

	@Test
	public void fileInPlaceReportsTheDownloadDoneAndCloses() throws Exception {
		obbFile(game).getParentFile().mkdirs();
		// 1024 bytes, the size show() expects, so the dialog accepts the file without downloading.
		Files.write(obbFile(game).toPath(), new byte[1024]);
		Brasaria_Google_Downloader_UpdateDialog dialog = show();
		assertEquals(Boolean.TRUE, result);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void missingFileAsksForMobileDataThenFailsTheLicenceCheckAndRetries() throws Exception {
		// A file of the wrong size is deleted and fetched again.
		obbFile(game).getParentFile().mkdirs();
		// 10 bytes against the 1024 expected, a size mismatch.
		Files.write(obbFile(game).toPath(), new byte[10]);
		Brasaria_Google_Downloader_UpdateDialog dialog = show();
		assertFalse(obbFile(game).exists());
		runStartedService();
		TextView state = (TextView) view(dialog, "brasaria_googleobb_upadate_state");
		// The first run stops and waits for the network-type answer.
		assertEquals(Brasaria_GetResId.GetString(game, "state_paused_by_request"), state.getText().toString());
		// The network-type question; yes: SetDownload_Net_Cellula, the download starts again.
		ShadowDialog.getLatestDialog().findViewById(Brasaria_GetResId.GetId(game, "brasaria_tip_confirm_btn", "id")).performClick();
		runStartedService();
		assertEquals(Brasaria_GetResId.GetString(game, "state_failed"), state.getText().toString());
		View retry = view(dialog, "brasaria_googleobb_upadate_button_retry");
		assertEquals(View.VISIBLE, retry.getVisibility());
		// Cleared so the next assertion proves the retry set the failed state again.
		state.setText("");
		retry.performClick();
		runStartedService();
		assertEquals(Brasaria_GetResId.GetString(game, "state_failed"), state.getText().toString());
		// A failed download never calls back.
		assertNull(result);
	}

	@Test
	public void alarmRestartsAPausedDownload() throws Exception {
		// Before any download exists, the alarm starts no service.
		new Brasaria_Google_Downloader_AlarmReceiver().onReceive(game, new Intent());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		show();
		runStartedService();
		// Paused for the mobile network: the library set an alarm; the device fires it.
		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		// The alarm is delivered on the main looper, so the idle below runs it before the service
		// is checked.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService();
	}
}

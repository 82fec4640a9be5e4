/*
 * Covers what the detail page does with the tone's audio: streaming a preview, the download
 * activity and its result, failure and cancellation, playing the saved file, setting it as
 * ringtone, notification and alarm, and deleting it. Playback runs on Robolectric's
 * ShadowMediaPlayer, configured per data source with MediaInfo. The download activity is built
 * from the intent the detail page starts, and its result is handed back through deliverResult.
 */
package com.evnelia.s.b.o.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.evnelia.s.b.o.b.auxs.Constants;
import com.evnelia.s.b.o.b.job.DownloadJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends Host
{
	/**
	 * The link of tone r01, which the preview streams and the failure test reuses.
	 */
	private static final String LINK = Constants.SERVER_NAME + "/tones/r01.mp3";

	/** r01's page with its mp3 already on the device. */
	private DetailActivity openDownloaded() throws Exception
	{
		SearchListActivity list = startApp();
		// Writes 1024 bytes at the destination before the page opens, so the page starts with the
		// set panel.
		FileOutputStream out = new FileOutputStream(Constants.getDestFile("r01"));
		out.write(new byte[1024]);
		out.close();
		return openDetail(list);
	}

	private static void visible(Activity page, int shown, int hidden)
	{
		assertEquals(View.VISIBLE, page.findViewById(shown).getVisibility());
		assertEquals(View.GONE, page.findViewById(hidden).getVisibility());
	}

	/** Plays the system's part: the result goes to the stack, addressed to the page that asked. */
	private void deliverResult(Activity page, int resultCode)
	{
		// Calls the stack's dispatchActivityResult with the page's embedded id as target, request
		// code 0 and no data. The embedded page therefore receives onActivityResult as if the
		// system had routed it.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
			from(String.class, ReflectionHelpers.getField(page, "mEmbeddedID")), from(int.class, 0),
			from(int.class, resultCode), from(Intent.class, null), from(ComponentCaller.class, null), from(String.class, "ACTIVITY_RESULT"));
	}

	@Test
	public void previewStreamsTheLinkAndStopEndOrErrorResetsTheButtons() throws Exception
	{
		DetailActivity detail = openDetail(startApp());
		// A 3000 ms stream with no preparation delay.
		MediaInfo info = new MediaInfo(3000, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LINK), info);
		View stop = detail.findViewById(R.id.StopPreview);
		detail.findViewById(R.id.PreviewBtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> stop.getVisibility() == View.VISIBLE);
		assertNull(shadowOf(detail).getDialogById(2)); // the connecting dialog is removed
		visible(detail, R.id.StopPreview, R.id.PreviewBtn);
		stop.performClick();
		visible(detail, R.id.PreviewBtn, R.id.StopPreview);

		detail.findViewById(R.id.PreviewBtn).performClick();
		waitFor(() -> stop.getVisibility() == View.VISIBLE);
		// Idling past the 3000 ms duration triggers completion.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the end
		visible(detail, R.id.PreviewBtn, R.id.StopPreview);

		// The error is scheduled 500 ms in, so one idle second reaches it, and the error path
		// resets the buttons just as a stop does.
		info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		detail.findViewById(R.id.PreviewBtn).performClick();
		waitFor(() -> stop.getVisibility() == View.VISIBLE);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		visible(detail, R.id.PreviewBtn, R.id.StopPreview);
	}

	@Test
	public void downloadSavesToneAndThumbnailThenShowsTheSetPanel() throws Exception
	{
		DetailActivity detail = openDetail(startApp());
		detail.findViewById(R.id.DownloadBtn).performClick();
		// The detail page starts the download for a result, and the test builds that activity
		// itself from the captured intent.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		waitFor(download::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
		// The saved file has the 12 KB size the detail page reports.
		assertEquals(12 * 1024, Constants.getDestFile("r01").length());
		// The thumbnail is awaited separately, after the activity has finished.
		waitFor(() -> new File(Constants.get_ThumbnailPath("r01")).exists());

		deliverResult(detail, Activity.RESULT_OK);
		visible(detail, R.id.SetPanel, R.id.DownloadPanel);
	}

	@Test
	public void failedOrCancelledDownloadLeavesNoFile() throws Exception
	{
		// No file exists on the server at this link, so the job fails.
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("key", "r01").putExtra("link", Constants.SERVER_NAME + "/tones/none.mp3");
		DownloadActivity failed = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
		waitFor(failed::isFinishing);
		assertEquals("Ringtone download failed!", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
		assertFalse(Constants.getDestFile("r01").exists());

		intent.putExtra("link", LINK);
		// A paused executor keeps the download job from running, so only cancellation acts on the
		// file.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the job waits
		ActivityController<DownloadActivity> cancelled = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
		Constants.getDestFile("r01").createNewFile(); // as if partly written
		cancelled.get().findViewById(R.id.CancelBtn).performClick();
		// Cancelling and tearing the activity down must leave a canceled result and remove the
		// partly written file.
		cancelled.pause().stop().destroy();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled.get()).getResultCode());
		assertFalse(Constants.getDestFile("r01").exists());
	}

	@Test
	public void downloadWithoutContentLengthFails() throws Exception
	{
		// A one-connection server on the loopback address and a free port answers any request with
		// a body and no Content-Length header.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = socket.accept())
			{
				s.getInputStream().read(new byte[4096]);
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nconnection: close\r\n\r\nmp3".getBytes());
			} catch (Exception e)
			{
			}
		}).start();
		// Slot 0 marks that the job finished and slot 1 holds its failed flag; an array lets the
		// anonymous listener write them.
		boolean[] failed = new boolean[2];
		new DownloadJob(new DownloadJob.Listener()
		{
			public void DT_OnBegin()
			{
			}

			public void DT_OnProgressUpdated(Integer progressed)
			{
			}

			public void DT_OnFinished(boolean bFailed)
			{
				failed[0] = true;
				failed[1] = bFailed;
			}
		}).execute("r01", "http://127.0.0.1:" + socket.getLocalPort() + "/r01.mp3");
		waitFor(() -> failed[0]);
		// The job must report failure when the length is missing.
		assertTrue(failed[1]);
		socket.close();
	}

	@Test
	public void playAndStopTheDownloadedFile() throws Exception
	{
		DetailActivity detail = openDownloaded();
		// Registers playback info for the saved file's path so the player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.getDestFile("r01").getAbsolutePath()), new MediaInfo(3000, 0));
		detail.findViewById(R.id.PlayBtn).performClick();
		visible(detail, R.id.StopBtn, R.id.PlayBtn);
		// Reads the MediaPlayer held by the app's player wrapper, so its state can be checked
		// after Stop.
		MediaPlayer player = ReflectionHelpers.getField(GlobalActivityMan.getMan().mPlayer, "mPlayer");
		detail.findViewById(R.id.StopBtn).performClick();
		visible(detail, R.id.PlayBtn, R.id.StopBtn);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState()); // released
	}

	@Test
	public void setAsRingtoneNotificationAndAlarmUsesOneMediaEntry() throws Exception
	{
		DetailActivity detail = openDownloaded();
		Uri media = MediaStore.Audio.Media.getContentUriForPath(Constants.getDestFile("r01").getAbsolutePath());
		detail.findViewById(R.id.SetBtn).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Menu items 0, 2 and 3 set the ringtone, notification and alarm, while item 1 opens the
		// contact picker.
		int[] choices = { 0, 2, 3 };
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		String[] toasts = { " set as ringtone", " set as notification sound", " set as alarm sound" };
		for (int i = 0; i < 3; i++)
		{
			shadowOf(menu).clickOnItem(choices[i]);
			assertEquals("Morning Bells" + toasts[i], ShadowToast.getTextOfLatestToast());
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(detail, types[i]);
			// Each default points at the same media row, so the entry made by the first choice is
			// reused rather than inserted again.
			assertEquals(media.getPath() + "/1", uri.getPath());
		}
		Cursor c = detail.getContentResolver().query(media,
			new String[] { "_data", "is_ringtone", "is_notification", "is_alarm" }, null, null, null);
		// One row with all three flags set confirms that a single entry carries every use.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(Constants.getDestFile("r01").getAbsolutePath() + "/1/1/1", c.getString(0) + "/" + c.getInt(1) + "/" + c.getInt(2) + "/" + c.getInt(3));
		c.close();
	}

	@Test
	public void deleteRemovesMediaEntryAndFileThenPopsThePage() throws Exception
	{
		DetailActivity detail = openDownloaded();
		detail.findViewById(R.id.SetBtn).performClick();
		// Setting the tone as ringtone first creates the media entry that delete must then remove.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		detail.findViewById(R.id.DeleteBtn).performClick();
		assertFalse(Constants.getDestFile("r01").exists());
		Cursor c = detail.getContentResolver().query(
			MediaStore.Audio.Media.getContentUriForPath(Constants.getDestFile("r01").getAbsolutePath()), null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
		assertEquals("Ringtones", pageTitle());
	}
}

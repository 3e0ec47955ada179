package com.telvetia.mt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.telvetia.mt.FreshProcessApplication;
import com.telvetia.mt.StartRun;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.main.IntroActivity;
import com.telvetia.mt.ui.main.LoginActivity;
import com.wemeets.meettalk.yura.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** The file send of a chat room (C4): TalkFactory's broadcast, MTBroadcastReceiver and FileSenderService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class FileSenderServiceTest {
	private StubServer server;
	private Application app;

	@Before
	public void logIn() throws Exception {
		server = StubServer.start(0);
		StartRun.pointAt(server);
		app = RuntimeEnvironment.getApplication();
		Intent toLogin = StartRun.next(Robolectric.buildActivity(IntroActivity.class).setup().get());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.id)).setText("alice");
		((EditText) login.findViewById(R.id.passwd)).setText("alice123");
		login.findViewById(R.id.login_btn).performClick();
		StartRun.next(Robolectric.buildActivity(IntroActivity.class, StartRun.next(login)).setup().get());
	}

	@After
	public void stopServer() {
		server.close();
	}

	/** A file sent to a room is uploaded to the file server, and its TALKFILE0 marks the message sent with the server's talk id. */
	@Test
	public void aFileSentToARoomIsUploadedAndPostedToTheRoom() throws Exception {
		int me = AppPreferences.getInstance(app).getUserIdNfr();
		Intent start = sendReport();
		TalkMessage sent = start.getParcelableExtra("TALK_INFO");
		Robolectric.buildService(FileSenderService.class, start).create().startCommand(0, 1);

		waitFor(() -> server.files().file(9001) != null);
		assertEquals("report.txt", server.files().file(9001).fileName);
		waitFor(() -> {
			try {
				return TalkDAOFactory.getMessageAll(app, me, -1, 100, true).stream()
						.anyMatch(message -> message.viewMode == 202 && message.talkId != sent.talkId && message.seqNo == 5001);
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** The network drops while the upload is at the server: the message is marked failed, and the service stops. */
	@Test
	public void aSendWhoseNetworkDropsAfterTheUploadIsMarkedFailed() throws Exception {
		int me = AppPreferences.getInstance(app).getUserIdNfr();
		Intent start = sendReport();
		TalkMessage sent = start.getParcelableExtra("TALK_INFO");
		FileSenderService service;
		synchronized (server.files()) {
			service = Robolectric.buildService(FileSenderService.class, start).create().startCommand(0, 1).get();
			shadowOf((Looper) ReflectionHelpers.getField(service, "looper")).idle();
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		waitFor(() -> {
			try {
				return TalkDAOFactory.getMessageAll(app, me, -1, 100, true).stream()
						.anyMatch(message -> message.viewMode == 203 && message.talkId == sent.talkId);
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** A send made offline while another file uploads is marked failed and leaves the service running for that upload. */
	@Test
	public void anOfflineSendKeepsTheServiceForAnUploadInFlight() throws Exception {
		Intent first = sendReport();
		Intent second = sendReport();
		synchronized (server.files()) {
			ServiceController<FileSenderService> service = Robolectric.buildService(FileSenderService.class, first).create().startCommand(0, 1);
			Looper intents = ReflectionHelpers.getField(service.get(), "looper");
			shadowOf(intents).idle();
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			service.withIntent(second).startCommand(0, 2);
			shadowOf(intents).idle();
			assertFalse(shadowOf(service.get()).isStoppedBySelf());
		}
	}

	/** Sends report.txt to room 5001 as the room does, and returns the intent that starts the service. */
	private Intent sendReport() throws Exception {
		int me = AppPreferences.getInstance(app).getUserIdNfr();
		TalkRoom room = TalkDAOFactory.getRoomInfo2(app, 5001, me);
		File file = new File(app.getExternalFilesDir(null), "report.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "quarterly report".getBytes(StandardCharsets.UTF_8));
		AttachFile attach = new AttachFile();
		attach.setContentType((short) 3);
		attach.setOriginFileName("report.txt");
		attach.setFilePath(file.getPath());
		new TalkFactory(app).sendFileForwardTalk(room, TalkDAOFactory.getMemberInfo(app, me), room.lastMessage, attach);

		Intent[] start = new Intent[1];
		waitFor(() -> {
			Intent next;
			while (start[0] == null && (next = shadowOf(app).getNextStartedService()) != null) {
				if (FileSenderService.class.getName().equals(next.getComponent().getClassName())) {
					start[0] = next;
				}
			}
			return start[0] != null;
		});
		return start[0];
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			StartRun.idle();
		}
		org.junit.Assert.assertTrue(condition.getAsBoolean());
	}
}

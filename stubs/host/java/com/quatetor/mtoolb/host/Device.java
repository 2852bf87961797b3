package com.quatetor.mtoolb.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.quatetor.mtoolb.DownLoadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the device around the app under Robolectric: the network (StandInServer behind the
 * HTTP proxy setting), the media provider, the media files' decoder, external storage, and the
 * system's part in running services (a started service is created once and handed each start; the
 * download service's binder is handed to bindService).
 */
public final class Device {
	private static StandInServer server;
	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<Class<?>, ServiceController<?>> services = new HashMap<Class<?>, ServiceController<?>>();
	private int startId;

	public Device() throws IOException {
		if (server == null)
			server = StandInServer.start();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// Every media source reports 180000 ms (three minutes) with no preparation delay, whatever
		// its bytes hold, unlike a real decoder.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		Environment.getExternalStorageDirectory().mkdirs();
		// onBind gets null rather than the binding intent, and is called once here in advance, not
		// when bindService is first used.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class),
				service(DownLoadService.class).onBind(null));
	}

	/** The running instance of a service, created as the system would on first use. */
	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> type) {
		ServiceController<?> controller = services.get(type);
		if (controller == null) {
			controller = Robolectric.buildService(type).create();
			services.put(type, controller);
		}
		return (T) controller.get();
	}

	/** Hands every service start made so far to its service, as the system does. */
	public void runServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info == null)
				continue;
			try {
				// One start id counter runs across all services, where Android numbers each
				// service's starts on its own; flags are always 0.
				service(Class.forName(info.serviceInfo.name).asSubclass(Service.class))
						.onStartCommand(intent, 0, ++startId);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for the threads of the app's own Thread classes to end, running what they post. */
	public void settle() {
		until("the app's threads", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(
				t -> t.getClass().getName().matches("com\\.quatetor\\.mtoolb\\.[A-Za-z]+")));
	}

	/** Runs the main looper and the services until done holds, for up to ten seconds. */
	public void until(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

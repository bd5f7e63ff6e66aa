package au.com.dalsara.bottlerphoneapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import au.com.dalsara.phoneapplibrary.MainActivity;
import au.com.dalsara.phoneapplibrary.data.StaticSaveData;
import au.com.dalsara.phoneapplibrary.data.StaticSaveDataTemporary;
import au.com.dalsara.phoneapplibrary.data.StaticVariables;
import au.com.dalsara.phoneapplibrary.interfaces.ReturnType;
import au.com.dalsara.stubs.StandInWebService;
import au.com.dalsara.stubs.WebServiceStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: starts the app the way a user does (LauncherActivity, then the
 * MainActivity intent it starts), with the web service stand-in, and lets background tasks finish.
 */
public class AppHost
{
	public static ActivityController<LauncherActivity> Launcher;
	/** MainActivity's lifecycle, as the host drives it (the user leaving and coming back). */
	public static ActivityController<MainActivity> Main;
	/** The lifecycle of the activity that next() built last. */
	public static ActivityController<? extends Activity> Next;

	/**
	 * Launches LauncherActivity with these extras (may be null) and builds the MainActivity it starts.
	 * The app's static values live for the whole test JVM, so the ones a fresh process would start
	 * with are given back here, once the launcher has set the app's group.
	 */
	public static MainActivity launch(Bundle extras)
	{
		Intent start = new Intent(context(), LauncherActivity.class);
		if (extras != null)
			start.putExtras(extras);
		Launcher = Robolectric.buildActivity(LauncherActivity.class, start).setup();

		StaticSaveData.MyStoreId = "";
		StaticSaveData.MyStoreName = "My Store";
		StaticSaveData.CatalogueSave = true;
		StaticSaveData.CatalogueNotify = true;
		StaticSaveData.DeviceId = "";
		StaticSaveDataTemporary.MyStoreObject = null;
		StaticVariables.DefaultFragment = "";
		WebServiceStub.startAndPoint();

		Main = build(Launcher.get(), MainActivity.class);
		settle(500);
		return Main.get();
	}

	/** Builds, as the host does, the activity that this one asked to start. */
	public static <T extends Activity> T next(Activity from, Class<T> type)
	{
		ActivityController<T> next = build(from, type);
		Next = next;
		return next.get();
	}

	private static <T extends Activity> ActivityController<T> build(Activity from, Class<T> type)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
		return Robolectric.buildActivity(type, intent).setup().visible();
	}

	/** The store the user chose earlier, kept as the app keeps it; set before launch. */
	public static void saveStore(String id, String name)
	{
		context().getSharedPreferences("BottlerApp", 0).edit().putString("MyStoreId", id).putString("MyStoreName", name).commit();
	}

	public static void networkOff()
	{
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Opens the side menu with its tab and taps this row. */
	public static void menu(MainActivity main, int row)
	{
		main.findViewById(R.id.side_menu_tab_opener).performClick();
		settle(100);
		ListView menu = (ListView) main.findViewById(R.id.side_menu);
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, menu.getItemIdAtPosition(row));
		settle(300);
	}

	/** Runs a web task whose delegate adds to returned, until it reports. */
	public static <T extends AsyncTask<Void, ?, ?>> T run(T task, List<ReturnType> returned)
	{
		returned.clear();
		web().clearRequests();
		task.execute();
		waitFor("the task", () -> !returned.isEmpty());
		return task;
	}

	/** The dialog shown with this tag, once it is there. */
	public static DialogFragment dialog(FragmentActivity activity, String tag)
	{
		waitFor(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The requests the web service stand-in received about this. */
	public static List<String> calls(String about)
	{
		return web().requests().stream().filter(r -> r.contains(about)).collect(Collectors.toList());
	}

	public static String text(Activity activity, int id)
	{
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id)
	{
		TextView view = (TextView) root.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/** The view under root that shows this text. */
	public static View withText(View root, String text)
	{
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A web service address on this machine where nothing listens: calls to it fail. */
	public static String nowhere() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return "http://127.0.0.1:" + socket.getLocalPort() + "/WebServices/";
		}
	}

	public static StandInWebService web()
	{
		return WebServiceStub.start();
	}

	public static Context context()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** The page shown in MainActivity's R.id.main. */
	public static Fragment page(FragmentActivity activity)
	{
		return activity.getSupportFragmentManager().findFragmentById(R.id.main);
	}

	/** Runs the main looper, clock included, for about this long while background threads work. */
	public static void settle(int millis)
	{
		for (int i = 0; i < millis; i += 50)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
		}
	}

	/** Runs the main looper until the condition holds (at most 15 s); fails if it never does. */
	public static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Draws the activity's window into target/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}

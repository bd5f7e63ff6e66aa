package au.com.dalsara.bottlerphoneapp;

import au.com.dalsara.phoneapplibrary.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the app in its host, prints the
 * page shown and writes a screenshot. The plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		MainActivity main = AppHost.launch(null);
		System.out.println("Web service stand-in: " + AppHost.web().baseUrl());
		System.out.println("Page shown: " + AppHost.page(main).getClass().getSimpleName());
		File shot = AppHost.screenshot(main, "screenshot-home");
		System.out.println("Screenshot: " + shot.getAbsolutePath());
	}
}

package com.game.playbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.obrivel.myworld.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on this machine (README: mvn -q test -Dtest=AppStart): the API stub server,
 * then the launcher activity of the manifest's app under Robolectric, its host here. Prints what
 * the screen shows once the first guides are listed and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		final ListView feed = activity.findViewById(R.id.list_content_of_main_page);
		AppTestSupport.waitFor("the first page of guides and the end of the start picture",
				() -> !AppTestSupport.guides(feed).isEmpty() && !AppTestSupport.windowShows(R.id.img_content));
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		AppTestSupport.collectTexts(root, texts);
		System.out.println("== the screen shows ==\n" + texts);
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/start.png");
	}
}

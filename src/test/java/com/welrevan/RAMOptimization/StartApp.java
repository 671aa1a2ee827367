package com.welrevan.RAMOptimization;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does, on a fresh copy of the phone stand-in: launches the main
 * screen, prints the text it shows and writes target/main-screen.png. Not part of a plain
 * "mvn test": run it with "mvn test -Dtest=StartApp".
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends PhoneCase {

	@Test
	public void start() throws Exception {
		View root = launch().getWindow().getDecorView();
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/main-screen.png");
	}

	private static void print(View view) {
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()))
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}

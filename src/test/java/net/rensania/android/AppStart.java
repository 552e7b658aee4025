/*
 * Runs AppDriver.start, prints the class name and every visible text of the screen it ends on, and
 * draws that screen to target/screen.png, a path resolved against the working directory. Extending
 * AppTestBase gives it the same BoardServer and host setting as the tests.
 */
package net.rensania.android;

import android.app.Activity;

import java.io.File;

import org.junit.Test;

/**
 * The app's start command (see README): runs the launcher activity under Robolectric, follows the
 * screens it opens, prints the visible text of the last one and writes target/screen.png. The app
 * talks to the local stand-in of the board's servers (stubs/server) that AppTestBase starts. Its name
 * matches none of Surefire's default patterns, so a plain `mvn test` skips it.
 */
public class AppStart extends AppTestBase {
  @Test
  public void run() throws Exception {
    Activity shown = AppDriver.start();
    System.out.println("== Screen: " + shown.getClass().getName());
    for (String text : AppDriver.texts(shown)) {
      System.out.println(text);
    }
    File png = new File("target/screen.png");
    AppDriver.writePng(shown, png);
    System.out.println("== PNG: " + png.getAbsolutePath());
  }
}

package net.rensania.android;

import android.app.Activity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProbeTest extends AppTestBase {
  @Test
  public void probe() throws Exception {
    org.robolectric.shadows.ShadowLog.stream = System.out; net.rensania.android.util.Logger.setLogcatEnabled(true);
    server.removeThread("travel", "1797195600");
    Activity a = ThreadReadTest.openByUrl(AppDriver.startAccepted(), "https://talk.jp/boards/travel/1797195600");
    for (int k=0;k<4;k++) AppDriver.settle();
    System.out.println("TEXTS " + AppDriver.texts(a) + " TOAST " + ShadowToast.getTextOfLatestToast() + " " + a.isFinishing());
    AppDriver.writePng(a, new java.io.File("target/probe.png"));
  }
}

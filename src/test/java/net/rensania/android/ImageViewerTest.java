package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import net.rensania.android.controller.ImageViewerActivity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.view.ZoomImageViewTouch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 59 and 60: the image viewer pages through a thread's images, zooms, closes on a fling, saves on a long press. */
public class ImageViewerTest extends AppTestBase {

  private static Activity openViewer(Activity main, int index) {
    String[] images = {server.baseUrl() + "/images/seedred.png", server.baseUrl() + "/images/seedblue.png"};
    // The extras ThreadActivity's openImageAt passes for a thumbnail of the thread.
    Intent i = new Intent(main, ImageViewerActivity.class);
    i.putExtra("PARAM_URL_KEY", images[index]);
    i.putExtra("PARAM_IMAGE_INDEX", index);
    i.putExtra("PARAM_RES_LIST", images);
    Activity viewer = Robolectric.buildActivity(ImageViewerActivity.class, i).setup().visible().get();
    AppDriver.idle();
    return viewer;
  }

  private static ZoomImageViewTouch image(Activity viewer) {
    ViewPager pager = viewer.findViewById(R.id.image_view_pager);
    View page = null;
    for (int c = 0; c < pager.getChildCount(); c++) {
      View child = pager.getChildAt(c);
      if (child.getLeft() == pager.getScrollX()) page = child;
    }
    return page == null ? null : page.findViewById(R.id.image_viewer);
  }

  private static boolean loaded(Activity viewer) {
    ZoomImageViewTouch v = image(viewer);
    return v != null && v.getDrawable() != null;
  }

  @Test
  public void pagesThroughZoomsAndAFlingCloses() throws Exception {
    Activity viewer = openViewer(AppDriver.startAccepted(), 0);
    Toolbar toolbar = viewer.findViewById(R.id.toolbar);
    assertTrue(AppDriver.waitFor(() -> loaded(viewer)));
    assertEquals(640, image(viewer).getDrawable().getIntrinsicWidth());

    ViewPager pager = viewer.findViewById(R.id.image_view_pager);
    pager.setCurrentItem(1, false);
    AppDriver.idle();
    assertEquals("2/2", toolbar.getTitle().toString());
    assertTrue(AppDriver.waitFor(() -> loaded(viewer)));
    assertEquals(480, image(viewer).getDrawable().getIntrinsicWidth());

    ZoomImageViewTouch img = image(viewer);
    img.zoomTo(2f, 10);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(img.getScale() > 1f);
    assertFalse(pager.onTouchEvent(down()));
    img.zoomTo(1f, 10);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(pager.onTouchEvent(down()));

    img.onFling(down(), down(), 0, -4000);
    AppDriver.idle();
    assertTrue(viewer.isFinishing());
  }

  private static MotionEvent down() {
    long t = SystemClock.uptimeMillis();
    return MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
  }

  @Test
  public void longPressSavesTheImageToDownloads() throws Exception {
    Activity viewer = openViewer(AppDriver.startAccepted(), 1);
    assertTrue(AppDriver.waitFor(() -> loaded(viewer)));
    image(viewer).performLongClick();
    AppDriver.idle();
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.idle();
    // The first save asks for the storage permission; the user allows it.
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    viewer.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_GRANTED});
    File saved = new File(AppUtil.getDownloadDir(), "seedblue.png");

    assertTrue(AppDriver.waitFor(() -> "Complete save image".equals(ShadowToast.getTextOfLatestToast())));
    Path seed = Paths.get("stubs/server/data/images/seedblue.png");
    assertTrue(java.util.Arrays.equals(Files.readAllBytes(seed), Files.readAllBytes(saved.toPath())));
  }
}

/*
 * Robolectric tests that post a thread on the local test server, open it, and tap either an image
 * link or a thumbnail. Each test then reads the intent the thread screen tried to start and builds
 * the viewer activity from that intent. The image and loaded helpers find the page that sits in
 * the pager's viewport and its zoom view. The field posted is shared between the helpers that post
 * a thread and the @After cleanup, so openViewer must run before the pager helpers are used.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import net.rensania.android.controller.ImageViewerActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.view.ZoomImageViewTouch;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The image viewer pages through a thread's images, zooms, closes on a fling, saves on a long press. */
public class ImageViewerTest extends AppTestBase {

  private String posted;

  @After
  public void removePostedThread() {
    // A test that fails before posting leaves this null, so there is nothing to remove.
    if (posted != null) server.removeThread("cooking", posted);
  }

  /**
   * Someone posts a thread whose response links the server's two seed images; the thread is opened
   * through "open URL" and the link of image {@code index} is tapped. Returns the viewer it opens.
   */
  private Activity openViewer(Activity main, int index) throws Exception {
    // Both URLs go into one response, separated by a newline, so the thread has exactly one body;
    // index picks which of the two links is tapped.
    String[] images = {server.baseUrl() + "/images/seedred.png", server.baseUrl() + "/images/seedblue.png"};
    posted = ThreadUpdateTest.postElsewhere("cooking", "", images[0] + "\n" + images[1]);
    Activity thread = ThreadReadTest.openByUrl(main, "https://talk.jp/boards/cooking/" + posted);
    assertTrue(thread instanceof ThreadActivity);
    // Waits for the single response body; settle then lets layout finish, so tapLink's getLayout()
    // is not null.
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).size() == 1));
    AppDriver.settle();
    assertTrue(tapLink(thread, thread.getWindow().getDecorView(), images[index]));
    // Robolectric records started activities instead of launching them, so the viewer is built by
    // hand from this intent.
    Intent open = shadowOf(thread).getNextStartedActivity();
    assertEquals(ImageViewerActivity.class.getName(), open.getComponent().getClassName());
    // The screen the thread started, made visible so its pager lays out its pages.
    Activity viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().visible().get();
    AppDriver.idle();
    return viewer;
  }

  /** A finger taps (down, then up) the start of the link whose text is {@code label} in a shown response. */
  private static boolean tapLink(Activity thread, View root, String label) {
    // Hidden views are skipped, so a link that is off screen or collapsed is never tapped.
    if (!root.isShown()) return false;
    if (root instanceof TextView && ((TextView) root).getText() instanceof Spanned) {
      TextView tv = (TextView) root;
      Spanned text = (Spanned) tv.getText();
      for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
        int start = text.getSpanStart(span), end = text.getSpanEnd(span);
        // A span matches only when its trimmed text equals the whole label, the full image URL.
        if (!text.subSequence(start, end).toString().trim().equals(label)) continue;
        Layout layout = tv.getLayout();
        int line = layout.getLineForOffset(start);
        int[] at = new int[2];
        tv.getLocationInWindow(at);
        // The point is the view's window position, plus padding, plus the x offset of the span's
        // first character, plus 2 px so it lands inside that glyph; y is the vertical middle of
        // the span's line.
        float x = at[0] + tv.getTotalPaddingLeft() + layout.getPrimaryHorizontal(start) + 2;
        float y = at[1] + tv.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long t = SystemClock.uptimeMillis();
        // The up follows the down by 50 ms, which keeps it a tap rather than a long press; both go
        // through the activity, so normal touch routing reaches the TextView.
        thread.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        thread.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
        return true;
      }
    }
    if (root instanceof ViewGroup) {
      // Children are tried last to first, so the view drawn on top gets the tap first; the search
      // stops at the first hit.
      for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
        if (tapLink(thread, ((ViewGroup) root).getChildAt(i), label)) return true;
      }
    }
    return false;
  }

  /**
   * ViewPager keeps neighbouring pages laid out beside the current one, so the shown page is the
   * child whose left edge equals the pager's scroll x; this is null before layout or while no page
   * is aligned.
   */
  private static ZoomImageViewTouch image(Activity viewer) {
    ViewPager pager = viewer.findViewById(R.id.image_view_pager);
    View page = null;
    for (int c = 0; c < pager.getChildCount(); c++) {
      View child = pager.getChildAt(c);
      if (child.getLeft() == pager.getScrollX()) page = child;
    }
    return page == null ? null : page.findViewById(R.id.image_viewer);
  }

  /**
   * True once the shown page's zoom view has a drawable; tests poll this through
   * AppDriver.waitFor.
   */
  private static boolean loaded(Activity viewer) {
    ZoomImageViewTouch v = image(viewer);
    return v != null && v.getDrawable() != null;
  }

  @Test
  public void pagesThroughZoomsAndAFlingCloses() throws Exception {
    Activity viewer = openViewer(AppDriver.startAccepted(), 0);
    Toolbar toolbar = viewer.findViewById(R.id.toolbar);
    assertTrue(AppDriver.waitFor(() -> loaded(viewer)));
    // The two seed images differ in width, 640 and 480, which shows each page holds the image
    // expected for it.
    assertEquals(640, image(viewer).getDrawable().getIntrinsicWidth());

    ViewPager pager = viewer.findViewById(R.id.image_view_pager);
    // Without smooth scrolling the scroll x lands on page 1 at once, so image() finds that page
    // after one idle.
    pager.setCurrentItem(1, false);
    AppDriver.idle();
    // The title reads position/count, counted from 1.
    assertEquals("2/2", toolbar.getTitle().toString());
    assertTrue(AppDriver.waitFor(() -> loaded(viewer)));
    assertEquals(480, image(viewer).getDrawable().getIntrinsicWidth());

    ZoomImageViewTouch img = image(viewer);
    // zoomTo animates over 10 ms; idling the main looper for 100 ms runs the animation to its end
    // before the scale is read.
    img.zoomTo(2f, 10);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(img.getScale() > 1f);
    // While zoomed, the pager declines a down event, leaving drags to the image; back at scale 1
    // it takes them again.
    assertFalse(pager.onTouchEvent(down()));
    img.zoomTo(1f, 10);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(pager.onTouchEvent(down()));

    // A fling with no horizontal speed and a vertical velocity of -4000, made at scale 1, finishes
    // the viewer.
    img.onFling(down(), down(), 0, -4000);
    AppDriver.idle();
    assertTrue(viewer.isFinishing());
  }

  /** A tap on a response's thumbnail opens the viewer on that image. */
  @Test
  public void tappingAThumbnailOpensTheViewer() throws Exception {
    Activity main = AppDriver.startAccepted();
    String image = server.baseUrl() + "/images/seedblue.png";
    posted = ThreadUpdateTest.postElsewhere("cooking", "", image);
    Activity thread = ThreadReadTest.openByUrl(main, "https://talk.jp/boards/cooking/" + posted);
    // The thumbnail appears only after the response is shown, so the test waits for a visible one.
    assertTrue(AppDriver.waitFor(() -> thumbnail(thread.getWindow().getDecorView()) != null));
    View thumb = thumbnail(thread.getWindow().getDecorView());
    long t = SystemClock.uptimeMillis();
    // The coordinates (5, 5) are relative to the thumbnail, because the events go straight to it.
    thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    thumb.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    AppDriver.idle();
    Intent open = shadowOf(thread).getNextStartedActivity();
    assertEquals(ImageViewerActivity.class.getName(), open.getComponent().getClassName());
  }

  /**
   * Depth-first search in child order that returns the first shown ThreadResThumbnailView, or
   * null.
   */
  private static View thumbnail(View root) {
    if (root instanceof net.rensania.android.view.ThreadResThumbnailView && root.isShown()) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = thumbnail(((ViewGroup) root).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * A fresh down event at (100, 100) stamped with the current time; callers need only its action.
   */
  private static MotionEvent down() {
    long t = SystemClock.uptimeMillis();
    return MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
  }

  @Test
  public void longPressSavesTheImageToDownloads() throws Exception {
    Activity viewer = openViewer(AppDriver.startAccepted(), 1);
    assertTrue(AppDriver.waitFor(() -> loaded(viewer)));
    // A long press opens a confirmation dialog, and its positive button starts the save.
    image(viewer).performLongClick();
    AppDriver.idle();
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.idle();
    // The first save asks for the storage permission; the user allows it.
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Robolectric records the permission request but never answers it, so the grant goes to the
    // shadow application and the result is handed to the activity directly with request code 1.
    viewer.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_GRANTED});
    // The file is expected in the download directory under the last path segment of the image URL.
    File saved = new File(AppUtil.getDownloadDir(), "seedblue.png");

    // The toast text signals that the save finished; the saved bytes are then compared with the
    // server's source file, found by a path relative to the test run's working directory.
    assertTrue(AppDriver.waitFor(() -> "Complete save image".equals(ShadowToast.getTextOfLatestToast())));
    Path seed = Paths.get("stubs/server/data/images/seedblue.png");
    assertTrue(java.util.Arrays.equals(Files.readAllBytes(seed), Files.readAllBytes(saved.toPath())));
  }
}

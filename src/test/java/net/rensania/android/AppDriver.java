package net.rensania.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a person would: starts it from the launcher and follows the screens it opens. */
public final class AppDriver {
  private AppDriver() {}

  /** The activities the driver started and has not destroyed, bottom first. */
  private static final List<ActivityController<?>> shown = new ArrayList<>();

  /** Starts the launcher activity as the launcher would and returns the screen the app ends on. */
  public static Activity start() throws Exception {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
    Class<?> cls = Class.forName(info.activityInfo.name);
    main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    shown.clear();
    return follow(launch(cls, main));
  }

  /** Opens {@code url} as another app would: an implicit VIEW, resolved by the package manager. */
  public static Activity view(String url) throws Exception {
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
        .resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
    assertTrue(url, info != null);
    view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    return launch(Class.forName(info.activityInfo.name), view);
  }

  /**
   * Follows each activity that {@code from} starts (up to a bound) and returns the last one shown. As on
   * Android, the screen left is paused, then stopped once the next one shows, and destroyed if it finished;
   * a screen that finished without starting another gives way to the one below it, which resumes.
   */
  public static Activity follow(Activity from) throws Exception {
    Activity current = from;
    for (int i = 0; i < 10; i++) {
      idle();
      Intent next = shadowOf(current).getNextStartedActivity();
      ActivityController<?> left = controllerOf(current);
      if (next != null && next.getComponent() != null) {
        if (left != null) left.pause();
        current = launch(Class.forName(next.getComponent().getClassName()), next);
      } else if (left != null && current.isFinishing()) {
        left.pause();
        int below = shown.indexOf(left) - 1;
        if (below >= 0) current = shown.get(below).restart().resume().get();
      } else {
        break;
      }
      if (left != null) leave(left);
    }
    idle();
    return current;
  }

  /** Presses Back on {@code a} and returns the screen shown then. */
  public static Activity back(Activity a) throws Exception {
    a.onBackPressed();
    return follow(a);
  }

  private static void leave(ActivityController<?> left) {
    left.stop();
    if (left.get().isFinishing()) {
      left.destroy();
      shown.remove(left);
    }
  }

  /** Turns the device to landscape; the activity is rebuilt unless it handles the change itself. */
  public static Activity rotate(Activity a) {
    ActivityController<?> c = controllerOf(a);
    RuntimeEnvironment.setQualifiers("+land");
    c.configurationChange();
    if (c.get() != a) c.visible();
    idle();
    return c.get();
  }

  private static ActivityController<?> controllerOf(Activity a) {
    for (ActivityController<?> c : shown) {
      if (c.get() == a) return c;
    }
    return null;
  }

  /** Starts the app and accepts the terms as a first-time user would; returns the main screen. */
  public static Activity startAccepted() throws Exception {
    Activity shown = start();
    if (shown.findViewById(R.id.close) != null) {
      shown.findViewById(R.id.close).performClick();
      shown = follow(shown);
    }
    return shown;
  }

  /** Idles the main looper until {@code done} holds, giving background work up to twenty seconds. */
  public static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 400; i++) {
      idle();
      if (done.getAsBoolean()) return true;
      Thread.sleep(50);
    }
    return false;
  }

  /** Lets background work (network, storage) and the main looper run for about a second. */
  public static void settle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      idle();
      Thread.sleep(50);
    }
  }

  /** Clicks the row labelled {@code label} of the list or grid in the given view tree. */
  public static boolean clickItem(View root, String label) {
    if (root instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) root).getAdapter() != null) {
      android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) root;
      for (int i = 0; i < list.getAdapter().getCount(); i++) {
        if (list.getAdapter().getItem(i) == null) continue;
        if (String.valueOf(list.getAdapter().getItem(i)).equals(label)
            || label.equals(labelOf(list.getAdapter().getItem(i)))) {
          list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
          idle();
          return true;
        }
      }
    }
    if (root instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) root;
      for (int i = 0; i < g.getChildCount(); i++) {
        if (clickItem(g.getChildAt(i), label)) return true;
      }
    }
    return false;
  }

  /** The dialog fragment of the activity whose dialog is shown on top, or null if none is shown. */
  public static DialogFragment shownDialog(Activity a) {
    DialogFragment top = null;
    for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
      if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
          && ((DialogFragment) f).getDialog().isShowing()) top = (DialogFragment) f;
    }
    return top;
  }

  /** Long-presses {@code row} and returns the texts of the menu dialog it opens. */
  public static List<String> rowMenu(Activity a, View row) {
    assertTrue(row.performLongClick());
    idle();
    DialogFragment dialog = shownDialog(a);
    assertTrue(dialog != null);
    return texts(dialog.getDialog().getWindow().getDecorView());
  }

  /** Taps the entry labelled {@code label} of the dialog shown on top. */
  public static void choose(Activity a, String label) {
    DialogFragment top = shownDialog(a);
    assertTrue(label, clickItem(top.getDialog().getWindow().getDecorView(), label));
    idle();
  }

  /** The text of the clipboard's primary clip. */
  public static String clipboard(Context c) {
    ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
    return cm.getPrimaryClip().getItemAt(0).getText().toString();
  }

  private static String labelOf(Object item) {
    try {
      return String.valueOf(item.getClass().getMethod("getLabel").invoke(item));
    } catch (ReflectiveOperationException e) {
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  private static Activity launch(Class<?> cls, Intent intent) {
    ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) cls, intent).setup();
    shown.add(c);
    idle();
    return c.get();
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The texts of every shown TextView (buttons included) of the activity's window. */
  public static List<String> texts(Activity a) {
    return texts(a.getWindow().getDecorView());
  }

  /** The texts of every shown TextView in the view tree. */
  public static List<String> texts(View root) {
    List<String> out = new ArrayList<>();
    collect(root, out);
    return out;
  }

  private static void collect(View v, List<String> out) {
    if (!v.isShown()) return;
    if (v instanceof TextView) {
      CharSequence t = ((TextView) v).getText();
      if (t != null && t.length() > 0) out.add(t.toString());
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
    }
  }

  /** Draws the activity's window into a PNG file. */
  public static void writePng(Activity a, File file) throws IOException {
    View root = a.getWindow().getDecorView();
    int w = Math.max(root.getWidth(), 1);
    int h = Math.max(root.getHeight(), 1);
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}

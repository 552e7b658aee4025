/*
 * Drives the posting screen end to end against the local server. A test starts the app through
 * AppDriver and opens a board or a thread. It fills the form's EditTexts and sends through send,
 * which handles the confirmation dialog. Results are checked on the server with fetch and
 * fetchDat, which decode Shift_JIS, and in the stores reached through ServiceLocator. ownBoard and
 * ownThread must run before start(), because start refreshes the board list only once the test's
 * board was added; the board is removed again after each test.
 */
package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.manager.ServiceLocator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.time.Duration;

import net.rensania.android.controller.DrawingActivity;
import net.rensania.android.controller.EditListActivity;
import net.rensania.android.controller.MainActivity;
import net.rensania.android.controller.PostActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.controller.fragment.EditDictionaryListFragment;
import net.rensania.android.controller.fragment.PostResSMKFragment;
import net.rensania.android.controller.fragment.PostThreadSMKFragment;
import net.rensania.android.controller.fragment.dialog.ResponseConfirmDialogFragment;
import net.rensania.android.controller.fragment.dialog.TextEditDialogFragment;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.view.CanvasView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The posting screen, from a board or a thread, against the local server. */
public class PostTest extends AppTestBase {

  /**
   * Decodes subject.txt and dat responses, and encodes the sid form body sent by fetchDat.
   */
  private static final Charset SJIS = Charset.forName("Shift_JIS");
  /**
   * The board's "new thread" opens the thread form and sends it;
   * with a blank title it cannot be sent.
   */
  @Test
  public void newThreadFromBoardIsCreatedOnTheServer() throws Exception {
    // Added before start(), so start's refresh brings the board into the category manager where
    // openNewThreadForm looks it up.
    ownBoard();
    Activity post = openNewThreadForm(start(), OWN_BOARD);
    Fragment form = form(post);
    assertTrue(form instanceof PostThreadSMKFragment);
    assertEquals("", text(post, R.id.threadWriteTitle));
    assertEquals("", text(post, R.id.threadWriteBody));

    setText(post, R.id.threadWriteBody, "寄せ鍋が好き");
    // A title of one space counts as blank: submit is disabled, and clicking it anyway opens no
    // confirmation within the settle.
    setText(post, R.id.threadWriteTitle, " ");
    assertFalse(submitItem(post).isEnabled());
    shadowOf(post).clickMenuItem(R.id.button_submit);
    AppDriver.settle();
    assertNull(AppDriver.shownDialog(post));
    setText(post, R.id.threadWriteTitle, "鍋の季節スレ");
    send(post);

    assertTrue(fetch("/" + OWN_BOARD + "/subject.txt").contains("鍋の季節スレ"));
  }

  /**
   * From the thread screen the bottom toolbar's post opens an empty reply form, the
   * response menu's ">>n" opens it with the anchor; the reply is sent, the commenter kept, and the
   * thread reloads showing it. "Reply with quote" quotes the response.
   */
  @Test
  public void replyFromThreadIsPostedAndTheThreadReloads() throws Exception {
    String url = ownThread("駅の話題");
    Activity thread = openThread(start(), url);
    // Gives the thread's id for the server's dat and its key for the app's stores.
    SubjectEntity subject = new app.parse.ThreadParser().parseSubject(url);

    thread.findViewById(R.id.button_post).performClick();
    Activity empty = AppDriver.follow(thread);
    assertTrue(form(empty) instanceof PostResSMKFragment);
    assertEquals("", text(empty, R.id.threadWriteBody));
    // Back from the empty form returns to the thread, which shows the form was opened over it.
    assertEquals(thread, AppDriver.back(empty));

    ThreadResMenuTest.longPress(thread, 1);
    AppDriver.choose(thread, "Res reply anchor >>1");
    Activity post = AppDriver.follow(thread);
    assertTrue(form(post) instanceof PostResSMKFragment);
    assertFalse(form(post) instanceof PostThreadSMKFragment);
    assertEquals(">>1\n", text(post, R.id.threadWriteBody));

    setText(post, R.id.threadWriteName, "駅ファン");
    ((EditText) post.findViewById(R.id.threadWriteBody)).append("楽しみだね");
    send(post);
    // The form finished after sending; follow resumes the thread below it.
    assertEquals(thread, AppDriver.follow(post));

    // Two bodies: the first post and the new reply after the thread reloads.
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).size() == 2));
    assertTrue(org.robolectric.shadows.ShadowToast.showedToast("書き込みました"));
    assertTrue(ThreadReadTest.bodies(thread).get(1), ThreadReadTest.bodies(thread).get(1).contains("楽しみだね"));
    assertTrue(AppDriver.texts(thread).contains("駅ファン"));
    String dat = fetchDat(OWN_BOARD, subject.getId() + "");
    // The dat holds the name followed by an empty field, and the anchor HTML-escaped as
    // "&gt;&gt;1".
    assertTrue(dat, dat.contains("駅ファン<><>") && dat.contains("&gt;&gt;1"));
    // After the send, the name is kept for this board, the thread records a write, and no draft is
    // left for it.
    assertEquals("駅ファン", ServiceLocator.getInstance().getResCommenterStorage().getCommenter(OWN_BOARD).getName());
    assertTrue(ServiceLocator.getInstance().getThreadStateStore().getState(subject.getKey()).hasWriteHistory());
    assertFalse(ServiceLocator.getInstance().getDraftStorage().hasDraftForKey(subject.getKey()));

    ThreadResMenuTest.longPress(thread, 1);
    AppDriver.choose(thread, thread.getString(R.string.label_res_reply_quote));
    Activity quote = AppDriver.follow(thread);
    // The quoted body starts with ">" and carries the text of response 1.
    assertTrue(text(quote, R.id.threadWriteBody), text(quote, R.id.threadWriteBody).startsWith(">"));
    assertTrue(text(quote, R.id.threadWriteBody).contains("最初の書き込み"));
  }

  /**
   * The thread menu's "create next thread" opens the thread form with the title's number
   * + 1 and the old thread's URL quoted; sending it creates the thread on the server.
   */
  @Test
  public void nextThreadIsCreatedWithTheNumberIncreased() throws Exception {
    // The Java escape gives a single backslash; only the number changes, 9 to 10, and the rest of
    // the title is copied as is.
    String url = ownThread("鍋パーティー 9杯目 \\(^o^)/");
    Activity thread = openThread(start(), url);
    assertTrue(shadowOf(thread).clickMenuItem(R.id.action_create_next_thread));
    Activity post = AppDriver.follow(thread);
    assertTrue(post instanceof PostActivity);
    assertTrue(form(post) instanceof PostThreadSMKFragment);
    assertEquals("鍋パーティー 10杯目 \\(^o^)/", text(post, R.id.threadWriteTitle));
    // The body ends with the old title on one line and the old URL on the next.
    assertTrue(text(post, R.id.threadWriteBody), text(post, R.id.threadWriteBody).endsWith("\n鍋パーティー 9杯目 \\(^o^)/\n" + url));

    send(post);
    String subjects = fetch("/" + OWN_BOARD + "/subject.txt");
    assertTrue(subjects, subjects.contains("鍋パーティー 10杯目 \\(^o^)/"));
  }

  /**
   * An empty message cannot be sent; a post the server refuses (the thread is gone) shows
   * the server's message in the write-error dialog and keeps the text, and a server error shows its
   * status.
   */
  @Test
  public void emptyMessageIsRefusedAndAServerRefusalIsShown() throws Exception {
    String url = ownThread("消えるスレ");
    Activity post = openReply(openThread(start(), url));
    // The body is empty, so submit is disabled.
    assertFalse(submitItem(post).isEnabled());

    setText(post, R.id.threadWriteBody, "届かない書き込み");
    assertTrue(submitItem(post).isEnabled());
    // While failing, the server answers 500; it is switched back right after the dialog appears,
    // so later requests succeed.
    server.setFailing(true);
    shadowOf(post).clickMenuItem(R.id.button_submit);
    DialogFragment failed = waitForDialog(post);
    server.setFailing(false);
    String error = AppDriver.texts(failed.getDialog().getWindow().getDecorView()).toString();
    assertTrue(error, error.contains("HTTP error. 500"));
    // Dismisses the error dialog and leaves the form open.
    failed.getDialog().findViewById(R.id.negative_button).performClick();
    AppDriver.idle();

    // Cancelling the write-key confirmation leaves the message editable.
    shadowOf(post).clickMenuItem(R.id.button_submit);
    waitForDialog(post).getDialog().findViewById(R.id.negative_button).performClick();
    AppDriver.idle();
    assertTrue(post.findViewById(R.id.threadWriteBody).isEnabled());

    // The thread id is the URL's last segment. With the thread removed, the server refuses the
    // post with its own message, and the form stays with its text.
    server.removeThread(OWN_BOARD, url.substring(url.lastIndexOf('/') + 1));
    shadowOf(post).clickMenuItem(R.id.button_submit);
    DialogFragment dialog = waitForDialog(post);
    String shown = AppDriver.texts(dialog.getDialog().getWindow().getDecorView()).toString();
    assertTrue(shown, shown.contains(post.getString(R.string.write_error)));
    assertTrue(shown, shown.contains("The thread does not exist."));
    assertFalse(post.isFinishing());
    assertEquals("届かない書き込み", text(post, R.id.threadWriteBody));
  }

  /** Leaving the form keeps the draft, and coming back shows it again. */
  @Test
  public void draftIsKeptWhenLeavingAndComingBack() throws Exception {
    Activity main = start();
    // The board list loads in the background, so the test waits for "game".
    assertTrue(AppDriver.waitFor(() -> ServiceLocator.getInstance().getCategoryManager().getBoard("game") != null));
    ((MainActivity) main).showBoard(ServiceLocator.getInstance().getCategoryManager().getBoard("game"));
    AppDriver.settle();
    assertTrue(shadowOf(main).clickMenuItem(R.id.action_bar_menu_new_thread));
    // Built by hand so the test can run pause, stop and destroy itself after Back; the draft has
    // to outlast that before the form is opened again.
    ActivityController<PostActivity> leaving =
        Robolectric.buildActivity(PostActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    Activity post = leaving.get();
    setText(post, R.id.threadWriteTitle, "下書きのタイトル");
    setText(post, R.id.threadWriteBody, "まだ送らない");
    post.onBackPressed();
    assertTrue(post.isFinishing());
    leaving.pause().stop().destroy();
    AppDriver.settle();

    Activity again = openNewThreadForm(main, "game");
    assertEquals("下書きのタイトル", text(again, R.id.threadWriteTitle));
    assertEquals("まだ送らない", text(again, R.id.threadWriteBody));
  }

  /** The name dictionary: add a name, pick it, and it lands in the form's name field. */
  @Test
  public void nameIsPickedFromTheDictionary() throws Exception {
    String url = ownThread("旅の名前");
    Activity post = openReply(openThread(start(), url));
    click(post, R.id.button_name_dictionary);
    // Peeking leaves the intent queued, so follow still opens it, and the same intent later routes
    // the result back.
    Intent dicIntent = shadowOf(post).peekNextStartedActivity();
    Activity dic = AppDriver.follow(post);
    assertTrue(dic instanceof EditListActivity);
    assertTrue(form(dic) instanceof EditDictionaryListFragment);

    addName(dic, "名無しの旅人");
    addName(dic, "消す名前");
    addName(dic, "常連");
    android.widget.ListView list = dic.findViewById(R.id.listview);
    // Words are stored in the order they were added.
    assertEquals("[名無しの旅人, 消す名前, 常連]", words().toString());

    // Long press on "常連" picks it up; dragging it over the first row drops it there.
    View last = list.getChildAt(2);
    // Long-clicking row 2 picks it up. A move and a release 5 px below the first row's top drop it
    // at position 0, giving [常連, 名無しの旅人, 消す名前].
    list.getOnItemLongClickListener().onItemLongClick(list, last, 2, 2);
    touch(list, MotionEvent.ACTION_MOVE, 10, list.getChildAt(0).getTop() + 5);
    touch(list, MotionEvent.ACTION_UP, 10, list.getChildAt(0).getTop() + 5);
    AppDriver.settle();
    assertEquals("[常連, 名無しの旅人, 消す名前]", words().toString());

    // A wide sideways swipe over "消す名前" removes it.
    int y = list.getChildAt(2).getTop() + 5;
    touch(list, MotionEvent.ACTION_DOWN, 1, y);
    touch(list, MotionEvent.ACTION_UP, list.getWidth() - 1, y);
    androidx.appcompat.app.AlertDialog confirm =
        (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    // Advances the main looper's clock by 400 ms so that delayed work scheduled by the
    // confirmation runs before the words are read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    AppDriver.settle();
    assertEquals("[常連, 名無しの旅人]", words().toString());

    // Picking a word finishes the dictionary. Its result is handed back with receiveResult, since
    // follow does not deliver results.
    assertTrue(AppDriver.clickItem(dic.getWindow().getDecorView(), "名無しの旅人"));
    assertTrue(dic.isFinishing());

    shadowOf(post).receiveResult(dicIntent, shadowOf(dic).getResultCode(), shadowOf(dic).getResultIntent());
    assertEquals("名無しの旅人", text(post, R.id.threadWriteName));
  }

  /**
   * Draw, undo/redo/clear, submit the drawing back; sending (write-key round included)
   * uploads it once and links it once in the post.
   */
  @Test
  public void drawingIsAttachedAndUploadedWhenSending() throws Exception {
    String url = ownThread("お絵かきスレ");
    Activity post = openReply(openThread(start(), url));
    click(post, R.id.post_drawing);
    Intent drawIntent = shadowOf(post).peekNextStartedActivity();
    Activity drawing = AppDriver.follow(post);
    assertTrue(drawing instanceof DrawingActivity);

    CanvasView canvas = drawing.findViewById(R.id.canvas);
    // Two strokes give the canvas an undo history to test.
    stroke(canvas, 10, 10, 60, 80);
    stroke(canvas, 80, 20, 20, 90);
    // Turning the device keeps the screen and its strokes.
    assertEquals(drawing, AppDriver.rotate(drawing));
    assertTrue(canvas.hasUndo());
    // Undo makes redo available; redo uses it up; clear removes the history and disables submit.
    click(drawing, R.id.button_undo);
    assertTrue(canvas.hasRedo());
    click(drawing, R.id.button_redo);
    assertFalse(canvas.hasRedo());
    click(drawing, R.id.button_clear);
    assertFalse(canvas.hasUndo());
    assertFalse(drawing.findViewById(R.id.button_submit).isEnabled());
    // Pen colour: the first hue of the palette (red) is taken on OK.
    pickColor(drawing, R.id.button_pen_color, 1);
    assertEquals(android.graphics.Color.RED, canvas.getPaintStrokeColor());
    stroke(canvas, 5, 5, 70, 70);
    // A file where the drawings' folder should be makes the write fail: the screen stays, then saves.
    java.io.File folder = new java.io.File(drawing.getExternalFilesDir(null), "image/drawing");
    folder.getParentFile().mkdirs();
    org.apache.commons.io.FileUtils.deleteDirectory(folder);
    assertTrue(folder.createNewFile());
    click(drawing, R.id.button_submit);
    assertFalse(drawing.isFinishing());
    assertTrue(org.robolectric.shadows.ShadowToast.showedToast(drawing.getString(R.string.msg_fail_save_image)));
    assertTrue(folder.delete());
    click(drawing, R.id.button_submit);
    assertTrue(drawing.isFinishing());

    handBack(post, drawIntent, drawing);
    // The drawing's result carries the saved file's path under this extra.
    String first = shadowOf(drawing).getResultIntent().getStringExtra("DRAWING_BITMAP_FILE_PATH");
    assertTrue(new java.io.File(first).length() > 0);
    assertEquals(View.VISIBLE, post.findViewById(R.id.threadWriteDrawingContainer).getVisibility());
    assertTrue(submitItem(post).isEnabled());

    // Drawn over again and submitted while many stored drawings still load, it replaces the first file.
    StringBuilder stored = new StringBuilder("{\"files\":{");
    for (int i = 0; i < 20000; i++) stored.append(i > 0 ? "," : "").append("\"old").append(i).append("\":{\"pointer\":1}");
    java.nio.file.Files.write(new java.io.File(drawing.getExternalFilesDir(null), "json/draw_rec.json").toPath(),
        stored.append("}}").toString().getBytes(Charset.forName("UTF-8")));
    // Tapping the thumbnail reopens the drawing screen for the attached drawing.
    click(post, R.id.threadWriteDrawingThumb);
    drawIntent = shadowOf(post).peekNextStartedActivity();
    Activity redrawing = AppDriver.follow(post);
    stroke(redrawing.findViewById(R.id.canvas), 30, 30, 40, 40);
    click(redrawing, R.id.button_submit);
    assertTrue(redrawing.isFinishing());
    handBack(post, drawIntent, redrawing);
    String path = shadowOf(redrawing).getResultIntent().getStringExtra("DRAWING_BITMAP_FILE_PATH");
    assertTrue(new java.io.File(path).length() > 0);
    // The first file is gone, so the redraw replaced it instead of adding a second one.
    assertFalse(new java.io.File(first).exists());

    send(post);
    String dat = fetchDat(OWN_BOARD, url.substring(url.lastIndexOf('/') + 1));
    // Splitting with limit -1 keeps trailing empty parts, so parts minus one counts the links:
    // "a/images/b" gives 2 parts, which is 1 link.
    assertEquals(dat, 1, dat.split("/images/", -1).length - 1);
    assertEquals(1, ServiceLocator.getInstance().getUploadedImageStore().getImages().size());
    // The uploaded drawing file is removed after the send.
    assertFalse(new java.io.File(path).exists());
  }

  /** Erased ink stays erased: an eraser stroke keeps its width, and reopened it follows the canvas colour. */
  @Test
  public void erasedInkStaysErased() throws Exception {
    String url = ownThread("消しゴムスレ");
    Activity post = openReply(openThread(start(), url));
    click(post, R.id.post_drawing);
    Intent drawIntent = shadowOf(post).peekNextStartedActivity();
    Activity drawing = AppDriver.follow(post);
    CanvasView canvas = drawing.findViewById(R.id.canvas);
    stroke(canvas, 5, 5, 70, 70);
    click(drawing, R.id.button_eraser);
    // The eraser stroke at y=40 is drawn at width stroke_5, and the width is switched to stroke_1
    // afterwards. Pixel (36,36) lies on the first diagonal stroke near that line, and it reads
    // white, so the erased area keeps the width it was drawn with.
    bold(drawing, R.id.stroke_5);
    stroke(canvas, 5, 40, 70, 40);
    bold(drawing, R.id.stroke_1);
    assertEquals(android.graphics.Color.WHITE, pixel(canvas, 36, 36));
    click(drawing, R.id.button_submit);
    handBack(post, drawIntent, drawing);

    click(post, R.id.threadWriteDrawingThumb);
    Activity again = AppDriver.follow(post);
    CanvasView restored = again.findViewById(R.id.canvas);
    // The reopened canvas restores its strokes in the background; hasUndo becomes true once they
    // are back.
    assertTrue(AppDriver.waitFor(restored::hasUndo));
    pickColor(again, R.id.button_canvas_color, 15);
    // Pixel (15,40) lies on the eraser line and off the diagonal; after canvas swatch 15 is picked
    // it reads black, so erased ink takes on the canvas colour.
    assertEquals(android.graphics.Color.BLACK, pixel(restored, 15, 40));
  }

  /** Opens a colour picker with its button and takes the palette's swatch at {@code index} on OK. */
  private static void pickColor(Activity drawing, int button, int index) {
    click(drawing, button);
    android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    // Clicks swatch index of the first GridLayout found in the dialog.
    findGrid(picker.getWindow().getDecorView()).getChildAt(index).performClick();
    ((android.app.AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.idle();
  }

  /** The finished drawing screen hands its result back to the post form, which shows again. */
  private static void handBack(Activity post, Intent drawIntent, Activity drawing) throws Exception {
    // Delivers the drawing's result to the form; follow from the finished drawing screen then
    // resumes the form.
    shadowOf(post).receiveResult(drawIntent, shadowOf(drawing).getResultCode(), shadowOf(drawing).getResultIntent());
    assertEquals(post, AppDriver.follow(drawing));
  }

  /** Picks a pen width in the width dialog. */
  private static void bold(Activity drawing, int swatch) {
    click(drawing, R.id.button_bold);
    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    dialog.findViewById(swatch).performClick();
    ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    AppDriver.idle();
  }

  /**
   * Renders the laid-out view into a bitmap of its own size and reads one pixel; a view of zero
   * width or height would make createBitmap throw.
   */
  private static int pixel(View v, int x, int y) {
    android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
    v.draw(new android.graphics.Canvas(b));
    return b.getPixel(x, y);
  }

  /** A picked image is uploaded, its link goes into the message and is kept as uploaded. */
  @Test
  public void pickedImageIsUploadedAndLinked() throws Exception {
    String url = ownThread("画像スレ");
    Activity post = openReply(openThread(start(), url));
    click(post, R.id.post_image);
    Intent chooser = shadowOf(post).getNextStartedActivity();
    Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

    android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/7");
    shadowOf(post.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png()));
    shadowOf(post).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    assertTrue(AppDriver.waitFor(() -> text(post, R.id.threadWriteBody).contains("/images/")));
    String link = text(post, R.id.threadWriteBody).trim();
    // The link points to the server's images path, and the uploaded image store records the same
    // link.
    assertTrue(link.startsWith(server.baseUrl() + "/images/"));
    assertEquals(link, ServiceLocator.getInstance().getUploadedImageStore().getImages().get(0).getLink());
    assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
  }

  /** Half-width kana conversion and the "other" menu's device info change the message. */
  @Test
  public void kanaAndOtherHelpersChangeTheMessage() throws Exception {
    String url = ownThread("かなスレ");
    Activity post = openReply(openThread(start(), url));
    setText(post, R.id.threadWriteBody, "テスト");
    click(post, R.id.post_convert_kana);
    // Full-width katakana becomes half-width.
    assertEquals("ﾃｽﾄ", text(post, R.id.threadWriteBody));

    click(post, R.id.post_other);
    AppDriver.idle();
    DialogFragment menu = (DialogFragment) ((AppCompatActivity) post).getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof DialogFragment).findFirst().get();
    assertTrue(AppDriver.clickItem(menu.getDialog().getWindow().getDecorView(), post.getString(R.string.label_phone_version)));
    // The device info goes on a new line after the existing body.
    assertTrue(text(post, R.id.threadWriteBody), text(post, R.id.threadWriteBody).startsWith("ﾃｽﾄ\nRensaNia "));
  }

  // ---------------------------------------------------------------- helpers

  private static void stroke(View canvas, float x1, float y1, float x2, float y2) {
    // A down, a move to the midpoint, a move to the end and an up, 10 ms apart and sharing one
    // down time.
    long t = SystemClock.uptimeMillis();
    canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
    canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
    canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
    canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y2, 0));
    AppDriver.idle();
  }

  /**
   * Depth-first search that returns the first GridLayout, or null when there is none.
   */
  private static android.widget.GridLayout findGrid(View v) {
    if (v instanceof android.widget.GridLayout) return (android.widget.GridLayout) v;
    if (v instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        android.widget.GridLayout g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
        if (g != null) return g;
      }
    }
    return null;
  }

  /**
   * An 8×8 PNG of one colour, used as the picked image's bytes.
   */
  private static byte[] png() {
    android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
    b.eraseColor(0xff3366cc);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  /** A board of this test's own, gone after the test (the server is shared by the run). */
  private static final String OWN_BOARD = "posttest";
  /**
   * Set once the board is added; it drives both the cleanup and start()'s refresh.
   */
  private boolean ownBoardAdded;

  @After
  public void removeOwnBoard() {
    if (ownBoardAdded) server.removeMenuBoard(OWN_BOARD);
  }

  private void ownBoard() {
    // The flag stops a second call from adding the board again.
    if (!ownBoardAdded) server.addMenuBoard("趣味", OWN_BOARD, "投稿テスト");
    ownBoardAdded = true;
  }

  /**
   * Starts the app past the terms; a board of the test's own reaches the app as it does for a user,
   * by refreshing the board tab's list.
   */
  private Activity start() throws Exception {
    Activity main = AppDriver.startAccepted();
    if (ownBoardAdded) {
      // Refreshes through the toolbar menu so that the app fetches the board list that now
      // includes the test's board.
      assertTrue(((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu()
          .performIdentifierAction(R.id.action_bar_menu_refresh, 0));
      assertTrue(AppDriver.waitFor(() -> ServiceLocator.getInstance().getCategoryManager().getBoard(OWN_BOARD) != null));
    }
    return main;
  }

  /** Another writer starts a thread on the test's own board; returns its URL. */
  private String ownThread(String title) {
    ownBoard();
    // The server returns the new thread's id, which becomes the URL's last segment.
    return "https://talk.jp/boards/" + OWN_BOARD + "/" + server.postThread(OWN_BOARD, title, "最初の書き込み");
  }

  /** Opens the thread as a user does, through the board tab's "open URL", and waits for its responses. */
  private static Activity openThread(Activity main, String url) throws Exception {
    Activity thread = ThreadReadTest.openByUrl(main, url);
    assertTrue(thread instanceof ThreadActivity);
    // Waits for the first post, then settles so that the remaining background loading finishes.
    assertTrue(AppDriver.waitFor(() -> ThreadReadTest.bodies(thread).contains("最初の書き込み")));
    AppDriver.settle();
    return thread;
  }

  /** The thread screen's bottom toolbar "post" opens the reply form. */
  private static Activity openReply(Activity thread) throws Exception {
    thread.findViewById(R.id.button_post).performClick();
    Activity post = AppDriver.follow(thread);
    assertTrue(post instanceof PostActivity);
    return post;
  }


  private static Activity openNewThreadForm(Activity main, String board) throws Exception {
    ((MainActivity) main).showBoard(ServiceLocator.getInstance().getCategoryManager().getBoard(board));
    AppDriver.settle();
    assertTrue(shadowOf(main).clickMenuItem(R.id.action_bar_menu_new_thread));
    Activity post = AppDriver.follow(main);
    assertTrue(post instanceof PostActivity);
    return post;
  }

  private static android.view.MenuItem submitItem(Activity post) {
    // Idles first so that menu updates following text changes are applied before the enabled state
    // is read.
    AppDriver.idle();
    return ((androidx.appcompat.widget.Toolbar) post.findViewById(R.id.toolbar)).getMenu().findItem(R.id.button_submit);
  }

  private static void addName(Activity dic, String name) {
    assertTrue(shadowOf(dic).clickMenuItem(R.id.action_bar_menu_add));
    AppDriver.idle();
    // The add dialog is the TextEditDialogFragment among the added fragments.
    DialogFragment add = (DialogFragment) ((AppCompatActivity) dic).getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof TextEditDialogFragment).findFirst().get();
    ((EditText) add.getDialog().findViewById(R.id.dialog_edit_text)).setText(name);
    add.getDialog().findViewById(R.id.dialog_submit).performClick();
    AppDriver.idle();
  }

  private static java.util.List<String> words() {
    return ServiceLocator.getInstance().getDictionaryStorage().getWords();
  }

  private static void touch(View v, int action, float x, float y) {
    // A single event whose down time and event time are both now.
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    AppDriver.idle();
  }

  /** Clicks a view and lets the main looper run (ButterKnife takes one click per looper turn). */
  private static void click(Activity a, int id) {
    // performClick returns true only when a click listener ran, so a view that was not wired fails
    // here.
    assertTrue(a.findViewById(id).performClick());
    AppDriver.idle();
  }

  private static Fragment form(Activity post) {
    // The form fragment sits in R.id.container; the dictionary screen uses the same container for
    // its list fragment.
    return ((AppCompatActivity) post).getSupportFragmentManager().findFragmentById(R.id.container);
  }

  private static String text(Activity a, int id) {
    return ((EditText) a.findViewById(id)).getText().toString();
  }

  private static void setText(Activity a, int id, String value) {
    ((EditText) a.findViewById(id)).setText(value);
    AppDriver.idle();
  }

  /** Sends the form; the first post asks for a write key and is confirmed again after the countdown. */
  private static void send(Activity post) throws Exception {
    assertTrue(shadowOf(post).clickMenuItem(R.id.button_submit));
    // After the dialog appears, 4 s of main-looper time covers the countdown before the positive
    // button is clicked. The form finishes only after the post succeeds, which waitFor polls for.
    DialogFragment dialog = waitForDialog(post);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    dialog.getDialog().findViewById(R.id.positive_button).performClick();
    assertTrue(AppDriver.waitFor(post::isFinishing));
  }

  private static DialogFragment waitForDialog(Activity post) throws Exception {
    // The array carries the dialog out of the lambda. The dialog found is the first
    // ResponseConfirmDialogFragment with a dialog, which also covers the error dialogs these tests
    // read.
    DialogFragment[] found = new DialogFragment[1];
    assertTrue(AppDriver.waitFor(() -> {
      for (Fragment f : ((AppCompatActivity) post).getSupportFragmentManager().getFragments()) {
        if (f instanceof ResponseConfirmDialogFragment && ((DialogFragment) f).getDialog() != null) {
          found[0] = (DialogFragment) f;
          return true;
        }
      }
      return false;
    }));
    return found[0];
  }

  static String fetch(String path) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), SJIS);
    }
  }

  private static String fetchDat(String board, String key) throws Exception {
    // An empty POST to the auth endpoint returns the session line; the prefix is stripped to leave
    // the id.
    HttpURLConnection auth = (HttpURLConnection) new URL(server.baseUrl() + "/v1/auth/").openConnection();
    auth.setRequestMethod("POST");
    auth.setDoOutput(true);
    // Closing the stream without writing sends the POST with an empty body.
    auth.getOutputStream().close();
    String session;
    try (InputStream in = auth.getInputStream()) {
      session = new String(in.readAllBytes(), SJIS).trim().replaceFirst("^SESSION-ID=Monazilla/1.00:", "");
    }
    // POSTs the URL-encoded sid to the classic endpoint for the board and key, and returns the
    // thread's dat text.
    HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/v1/classic/" + board + "/" + key).openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    try (OutputStream out = c.getOutputStream()) {
      out.write(("sid=" + java.net.URLEncoder.encode(session, "UTF-8")).getBytes(SJIS));
    }
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), SJIS);
    }
  }
}

package net.rensania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import app.manager.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.controller.NextThreadActivity;
import net.rensania.android.controller.ThreadActivity;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 36 and 58: a thread's "search next thread" lists the board's similar threads, most similar first. */
public class NextThreadTest extends AppTestBase {

  private static List<String> titles(ListView list) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      Object item = list.getAdapter().getItem(i);
      if (item instanceof SubjectEntity) out.add(((SubjectEntity) item).getTitle());
    }
    return out;
  }

  @Test
  public void listsSimilarThreadsAndOpensOne() throws Exception {
    Activity main = AppDriver.startAccepted();
    assertTrue(AppDriver.waitFor(() -> ServiceLocator.getInstance().getCacheStorage().getBoard("livejupiter") != null));
    BoardEntity board = ServiceLocator.getInstance().getCacheStorage().getBoard("livejupiter");
    // The Intent ThreadActivity's menu item search_next_thread builds for its thread.
    SubjectEntity thread = new SubjectEntity(board, 1797242400L, 1, "プロ野球実況スレ Part1", 3);
    Bundle bundle = new Bundle();
    bundle.putParcelable(NextThreadActivity.boardBundleKey, thread.getBoard());
    bundle.putString(NextThreadActivity.baseThreadTitleKey, thread.getTitle());
    Intent intent = new Intent(main, NextThreadActivity.class);
    intent.putExtra(NextThreadActivity.intentBundleKey, bundle);
    Activity next = Robolectric.buildActivity(NextThreadActivity.class, intent).setup().get();
    AppDriver.idle();
    assertTrue(next instanceof NextThreadActivity);
    ListView list = findList(next.getWindow().getDecorView());
    assertTrue(AppDriver.waitFor(() -> titles(list).size() == 3));
    List<String> shown = titles(list);
    assertEquals("プロ野球実況スレ Part1", shown.get(0));
    assertEquals("プロ野球実況スレ Part2", shown.get(1));
    assertEquals("野球実況スレ Part3", shown.get(2));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertEquals("Next thread of プロ野球実況スレ Part1",
        ((TextView) next.findViewById(R.id.toolbar_title)).getText().toString());

    list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
    AppDriver.idle();
    Intent opened = shadowOf(next).getNextStartedActivity();
    assertEquals(ThreadActivity.class.getName(), opened.getComponent().getClassName());
    SubjectEntity picked = opened.getBundleExtra(ThreadActivity.BUNDLE_KEY).getParcelable(ThreadActivity.THREAD_TITLE_KEY);
    assertEquals(1797328800L, picked.getId());
  }

  private static ListView findList(android.view.View v) {
    if (v instanceof ListView) return (ListView) v;
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        ListView l = findList(g.getChildAt(i));
        if (l != null) return l;
      }
    }
    return null;
  }
}

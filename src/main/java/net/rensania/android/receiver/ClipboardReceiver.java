/*
 * Receives a broadcast and copies the intent's data string to the clipboard through
 * AppUtil.copyToClipboard with the receiving context.
 */
package net.rensania.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.rensania.android.util.AppUtil;

public class ClipboardReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context ctx, Intent intent) {
    String url = intent.getDataString();
    AppUtil.copyToClipboard(url, ctx);
  }

}

/*
 * Lets the user choose one of five pen stroke sizes, shown as five image views. The caller sets
 * the preselected size and a listener. When the dialog is built, the matching click handler is
 * replayed to mark that size. Each click whitens all five images, marks the clicked one with the
 * active color and records its size. OK passes the recorded size to the listener, and Cancel
 * reports nothing.
 */
package net.rensania.android.controller.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.rensania.android.R;
import net.rensania.android.controller.DrawingActivity;

public class DialogPenBoldFragment extends DialogFragment {
  @BindView(R.id.stroke_1) ImageView imageStroke1;
  @BindView(R.id.stroke_2) ImageView imageStroke2;
  @BindView(R.id.stroke_3) ImageView imageStroke3;
  @BindView(R.id.stroke_4) ImageView imageStroke4;
  @BindView(R.id.stroke_5) ImageView imageStroke5;

  private StrokeListener listener;

  /**
   * The size preselected when the caller sets none; it is then overwritten by each click.
   */
  private DrawingActivity.StrokeSize selectedStroke = DrawingActivity.StrokeSize.STROKE_1;

  /**
   * Resetting all five before marking one keeps exactly one image highlighted.
   */
  private void resetStrokeColors() {
    imageStroke1.setBackgroundColor(getResources().getColor(R.color.white));
    imageStroke2.setBackgroundColor(getResources().getColor(R.color.white));
    imageStroke3.setBackgroundColor(getResources().getColor(R.color.white));
    imageStroke4.setBackgroundColor(getResources().getColor(R.color.white));
    imageStroke5.setBackgroundColor(getResources().getColor(R.color.white));
  }

  /**
   * Read only in onCreateDialog, so it must be set before the dialog is shown. A null value makes
   * the switch there throw NullPointerException.
   */
  public void setSelectedStroke(DrawingActivity.StrokeSize size) {
    selectedStroke = size;
  }

  public void setListener(StrokeListener listener) {
    this.listener = listener;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  /**
   * The view argument is not used; onCreateDialog calls this with null to apply the preselected
   * size.
   */
  @OnClick(R.id.stroke_1)
  public void onClickStroke1(View view) {
    resetStrokeColors();
    imageStroke1.setBackgroundColor(getResources().getColor(R.color.draw_stroke_active));
    selectedStroke = DrawingActivity.StrokeSize.STROKE_1;
  }

  @OnClick(R.id.stroke_2)
  public void onClickStroke2(View view) {
    resetStrokeColors();
    imageStroke2.setBackgroundColor(getResources().getColor(R.color.draw_stroke_active));
    selectedStroke = DrawingActivity.StrokeSize.STROKE_2;
  }

  @OnClick(R.id.stroke_3)
  public void onClickStroke3(View view) {
    resetStrokeColors();
    imageStroke3.setBackgroundColor(getResources().getColor(R.color.draw_stroke_active));
    selectedStroke = DrawingActivity.StrokeSize.STROKE_3;
  }

  @OnClick(R.id.stroke_4)
  public void onClickStroke4(View view) {
    resetStrokeColors();
    imageStroke4.setBackgroundColor(getResources().getColor(R.color.draw_stroke_active));
    selectedStroke = DrawingActivity.StrokeSize.STROKE_4;
  }

  @OnClick(R.id.stroke_5)
  public void onClickStroke5(View view) {
    resetStrokeColors();
    imageStroke5.setBackgroundColor(getResources().getColor(R.color.draw_stroke_active));
    selectedStroke = DrawingActivity.StrokeSize.STROKE_5;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // Inflater taken from the activity's system service rather than from the fragment.
    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.dialog_pen_bold, null);
    builder.setView(layout);
    // Binding must come before the switch below, because the click handlers write to the bound
    // image views.
    ButterKnife.bind(this, layout);

    // Replays the handler for the preselected size so it starts highlighted; any StrokeSize other
    // than the five listed throws.
    switch (selectedStroke) {
      case STROKE_1:
        onClickStroke1(null);
        break;
      case STROKE_2:
        onClickStroke2(null);
        break;
      case STROKE_3:
        onClickStroke3(null);
        break;
      case STROKE_4:
        onClickStroke4(null);
        break;
      case STROKE_5:
        onClickStroke5(null);
        break;
      default:
        throw new IllegalStateException("Invalid pen stroke.");
    }

    builder.setMessage("ペンの太さ")
        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // Only the OK button reports, and it sends the last recorded size; a null listener is
            // skipped silently.
            if (listener != null) {
              listener.onStrokeSelected(selectedStroke);
            }
          }
        })
        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
          }
        });

    return builder.create();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  public interface StrokeListener {
    void onStrokeSelected(DrawingActivity.StrokeSize strokeSize);
  }
}

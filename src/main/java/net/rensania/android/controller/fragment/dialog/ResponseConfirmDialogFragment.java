/*
 * Shows a confirm dialog whose title, body, button labels and optional countdown are described by
 * a serializable ConfirmDialogBuilder. build stores the builder in the fragment arguments.
 * onCreateDialog reads it back, picks one of two layouts, binds and fills the views, and then
 * starts the countdown if one was set. Button clicks go to the positive and negative listeners set
 * on the fragment; neither click dismisses the dialog here.
 */
package net.rensania.android.controller.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;

import net.rensania.android.R;

public class ResponseConfirmDialogFragment extends DialogFragment {
    @BindView(R.id.alert_title)
    TextView textViewTitle;
    @BindView(R.id.alert_body)
    TextView textViewBody;

    @BindView(R.id.positive_button)
    Button buttonPositive;
    @BindView(R.id.negative_button)
    Button buttonNegative;
    @BindView(R.id.button_border)
    View border;

    /**
     * Listeners live only in fields and not in the arguments, so a fragment re-created from its
     * arguments has none until they are set again, and clicks are ignored until then.
     */
    private ConfirmListener positiveListener;
    private ConfirmListener negativeListener;

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Serializable so that the whole description fits in the arguments bundle; onCreateDialog
     * reads its private fields directly.
     */
    public static class ConfirmDialogBuilder implements Serializable {
        private String title = "";
        private String body = "";
        private boolean html = false;
        /**
         * Defaults to true, which selects dialog_response_confirm; false selects
         * dialog_response_confirm2.
         */
        private boolean alternateLayout = true;

        private boolean positiveVisible = true;
        /**
         * Both buttons start visible with empty labels; each text setter also turns its button's
         * visibility back on.
         */
        private String positiveText = "";
        private boolean negativeVisible = true;
        private String negativeText = "";

        private boolean countdownEnabled = false;
        /**
         * Read only when setCountdown has also set countdownEnabled.
         */
        private int countdownSeconds = 0;

        public ResponseConfirmDialogFragment build() {
            return ResponseConfirmDialogFragment.create(this);
        }

        public ConfirmDialogBuilder setNegativeText(String text) {
            negativeVisible = true;
            this.negativeText = text;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(String text) {
            positiveVisible = true;
            this.positiveText = text;
            return this;
        }

        public ConfirmDialogBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public ConfirmDialogBuilder setCountdown(int seconds) {
            this.countdownEnabled = true;
            this.countdownSeconds = seconds;
            return this;
        }

        public ConfirmDialogBuilder setHtml(boolean html) {
            this.html = html;
            return this;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * GONE rather than INVISIBLE lets a hidden button give up its space, and disabling it stops
     * clicks.
     */
    private void setButtonState(Button button, boolean enabled) {
        button.setVisibility(enabled ? View.VISIBLE : View.GONE);
        button.setEnabled(enabled);
    }

    /**
     * Disables the positive button and counts down once per second on the main thread. With
     * seconds = 3, the first run shows 3 at once, then 2 and 1 one second apart; after three
     * seconds the label returns to finalText and the button is enabled. With seconds = 0, the
     * first run restores it straight away.
     */
    private void startCountdown(final String finalText, final int seconds) {
        buttonPositive.setEnabled(false);
        // Clears the label so the final text is not shown before the first tick runs.
        buttonPositive.setText("");

        // Handler() attaches to the calling thread's looper, here the main thread, so the runnable
        // may update views.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            // The counter is kept inside the runnable, which reposts itself on each tick.
            int remaining = seconds;

            @Override
            public void run() {
                // Each tick first checks isDetached and stops rescheduling itself if that returns
                // true.
                if (isDetached()) return;

                if (remaining == 0) {
                    buttonPositive.setEnabled(true);
                    buttonPositive.setText(finalText);
                } else {
                    buttonPositive.setText(String.format("あと%d秒", remaining));
                    remaining--;
                    handler.postDelayed(this, 1 * 1000);
                }
            }
        });
    }

    public void setNegativeListener(ConfirmListener listener) {
        this.negativeListener = listener;
    }

    public void setPositiveListener(ConfirmListener listener) {
        this.positiveListener = listener;
    }

    // Static factory method
    static ResponseConfirmDialogFragment create(ConfirmDialogBuilder builder) {
        ResponseConfirmDialogFragment fragment = new ResponseConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("builder", builder);
        fragment.setArguments(args);
        return fragment;
    }

    public void updateButtons(boolean positive, boolean negative) {
        setButtonState(this.buttonPositive, positive);
        setButtonState(this.buttonNegative, negative);
        // The divider between the buttons is shown only when both buttons are visible.
        border.setVisibility(positive && negative ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.positive_button)
    public void onClickPositive(View v) {
        // A click with no listener set does nothing.
        if (positiveListener == null) {
            return;
        }
        positiveListener.onConfirm();
    }

    @OnClick(R.id.negative_button)
    public void onClickNegative(View v) {
        if (negativeListener == null) {
            return;
        }
        negativeListener.onConfirm();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must hold a builder under "builder", as create provides; a fragment made
        // any other way fails here.
        ConfirmDialogBuilder builder = (ConfirmDialogBuilder)getArguments().getSerializable("builder");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView;
        if (builder.alternateLayout) {
            dialogView = inflater.inflate(R.layout.dialog_response_confirm, null, false);
        } else {
            dialogView = inflater.inflate(R.layout.dialog_response_confirm2, null, false);
        }

        ButterKnife.bind(this, dialogView);

        textViewTitle.setText(builder.title);
        if (builder.html) {
            textViewBody.setText(Html.fromHtml(builder.body));
        } else {
            textViewBody.setText(builder.body);
        }
        // Labels are set before the countdown starts, because the countdown then blanks the
        // positive label until it finishes.
        buttonPositive.setText(builder.positiveText);
        buttonNegative.setText(builder.negativeText);
        updateButtons(builder.positiveVisible, builder.negativeVisible);

        // The countdown is started whether or not the positive button is visible, since visibility
        // and the countdown are set independently.
        if (builder.countdownEnabled) {
            startCountdown(builder.positiveText, builder.countdownSeconds);
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setView(dialogView);
        return alertBuilder.create();
    }
}

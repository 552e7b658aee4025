/*
 * Provides a drawing screen. The caller may pass the path of a previously saved image; the canvas
 * is sized to a 2:1 box, and when the stored record map knows that path, its strokes are replayed
 * onto the canvas. Toolbar handlers change pen width, pen colour, canvas colour and eraser or pen
 * mode, and they undo, redo or clear the history. Submit is enabled only while the canvas reports
 * undoable strokes. Submitting writes the bitmap to a new file, deletes the old one, stores the
 * strokes under the new path and returns that path as the result. Backing out asks for
 * confirmation and returns a cancelled result.
 */
package net.rensania.android.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.storage.DrawRecMapLoader;
import app.storage.LoadCallback;
import app.view.ConfirmAction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import permission.PermissionChecker;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.dialog.DialogPenBoldFragment;
import net.rensania.android.model.entity.DrawRecEntity;
import net.rensania.android.model.entity.DrawRecMapEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;
import net.rensania.android.view.CanvasView;
import net.rensania.android.view.CanvasView.Mode;
import net.rensania.android.view.CanvasView.Tool;

import org.apache.commons.lang3.StringUtils;

public class DrawingActivity extends BaseActivity {
    @SuppressWarnings({"unused", "WeakerAccess"})
    @BindView(R.id.toolbar1)
    View toolbar1;

    @SuppressWarnings({"unused", "WeakerAccess"})
    @BindView(R.id.toolbar2)
    View toolbar2;

    @BindView(R.id.canvas)
    CanvasView canvas;

    @BindView(R.id.button_pen)
    ImageButton buttonPen;
    @BindView(R.id.button_eraser)
    ImageButton buttonEraser;
    @BindView(R.id.button_pen_color)
    ImageButton buttonPenColor;
    @BindView(R.id.button_canvas_color)
    ImageButton buttonCanvasColor;
    @BindView(R.id.button_submit)
    ImageButton buttonSubmit;

    /**
     * Current pen width choice. It seeds the width dialog, is applied to the canvas in onCreate,
     * and is applied again on every selection.
     */
    private StrokeSize strokeSize = StrokeSize.STROKE_2;
    /**
     * Pen and canvas colours start as black and white. They are mirrored onto the colour buttons
     * and used as the initial colour of each picker.
     */
    private int penColor = Color.BLACK;
    private int canvasColor = Color.WHITE;

    /**
     * Null until restoreDraw assigns it. When a path was passed, that happens only once the async
     * load calls back, or when a submit comes first and reads the map itself.
     */
    private DrawRecMapEntity drawRecMap;

    /**
     * Path of the image being edited, read from the PARAM_KEY_DRAWING_FILE_PATH extra. Null or
     * empty means a new drawing with no stored strokes to restore and no old file to delete.
     */
    private String filePath;

    /**
     * Converts dp to px with the display density and truncates the result: width 4 at density
     * 2.625 gives 10.5, which is stored as 10.
     */
    private int dpToPx(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int)(dp * scale);
    }

    /**
     * Dims and disables submit. This is the state before any stroke exists and whenever the canvas
     * reports nothing to undo.
     */
    private void disableSubmit() {
        buttonSubmit.setAlpha(0.2f);
        buttonSubmit.setEnabled(false);
    }

    private void enableSubmit() {
        buttonSubmit.setAlpha(1f);
        buttonSubmit.setEnabled(true);
    }

    /**
     * Fits the canvas into the window minus a 114 dp strip for the toolbars, keeps the width at
     * twice the height and centres it. The ratio test uses integer division. With 1920 px of width
     * and 738 px left, 1920/738 is 2, so the width shrinks to 1476. With 1080 px of width and 1500
     * px left, the test gives 0, so the height becomes 540. setDefault decides whether the width
     * goes to the canvas as its default (first layout) or as its current width (configuration
     * change).
     */
    private void layoutCanvas(boolean setDefault) {
        Display d = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        int h = (int)AppUtil.dpToPx(114, this);
        int w = size.x;
        int newH = size.y - h;
        int newW = w;
        if (newW / newH >= 2) {
            newW = newH * 2;
        } else {
            newH = newW / 2;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newW, newH);
        // -1 is RelativeLayout.TRUE, which switches the centring rule on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        canvas.setLayoutParams(params);
        if (setDefault) {
            canvas.setDefaultCanvasWidth(newW);
        } else {
            canvas.setCanvasWidth(newW);
        }
    }

    private void updateCanvasColorButton() {
        buttonCanvasColor.setBackgroundColor(canvasColor);
    }

    private void updatePenColorButton() {
        buttonPenColor.setBackgroundColor(penColor);
    }

    /**
     * Ensures drawRecMap ends up non-null on every path. For a new drawing this happens at once;
     * otherwise it happens in whichever load callback fires, and a failed or null load is replaced
     * by an empty map.
     */
    private void restoreDraw() {
        // Load pre-saved drawing
        if (StringUtils.isEmpty(filePath)) {
            drawRecMap = new DrawRecMapEntity();
        } else {
            new DrawRecMapLoader(this).loadAsync(new LoadCallback<DrawRecMapEntity>() {
                @Override
                public void onLoaded(DrawRecMapEntity result) {
                    Logger.debug("restoreDraw: onLoaded.");
                    drawRecMap = result;
                    if (drawRecMap == null) {
                        drawRecMap = new DrawRecMapEntity();
                    }
                    // Strokes are looked up by image path, the same key onClickSubmit stores them
                    // under. An unknown path leaves the canvas blank.
                    final DrawRecEntity drawRec = drawRecMap.getFile(filePath);
                    if (drawRec != null) {
                        // The restore is posted to the handler as a separate message instead of
                        // running inside the load callback.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canvas.restore(drawRec);
                            }
                        }, 1);
                    }
                }

                @Override
                public void onError(String code) {
                    Logger.debug("restoreDraw: onLoadError.");
                    drawRecMap = new DrawRecMapEntity();
                }
            });
        }
    }

    /**
     * Five pen widths in dp, from 2 to 10 in steps of 2. Each width passes through dpToPx before
     * it reaches the canvas.
     */
    public enum StrokeSize {
        STROKE_1(2),
        STROKE_2(4),
        STROKE_3(6),
        STROKE_4(8),
        STROKE_5(10),
        ;

        public final int width;

        StrokeSize(int width) {
            this.width = width;
        }
    }

    @OnClick(R.id.button_bold)
    public void onClickButtonBold(View view) {
        // The dialog opens with the current size preselected. Only an actual selection changes the
        // field and the canvas.
        final DialogPenBoldFragment dialog = new DialogPenBoldFragment();
        dialog.setSelectedStroke(strokeSize);
        dialog.setListener(new DialogPenBoldFragment.StrokeListener() {
            @Override
            public void onStrokeSelected(StrokeSize stroke) {
                strokeSize = stroke;
                canvas.setPaintStrokeWidth(dpToPx(strokeSize.width));
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.button_canvas_color)
    public void onClickButtonCanvasColor(View view) {
        // Live picks in the wheel are only logged. The canvas colour changes only on OK; cancel
        // leaves canvasColor and the button as they were.
        ColorPickerDialogBuilder.with(this)
                .setTitle(R.string.label_choose_color)
                .initialColor(canvasColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int c) {
                        Logger.verbose("onColorSelected: 0x" + Integer.toHexString(c));
                    }
                })
                .setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        canvasColor = selectedColor;
                        canvas.setBaseColor(selectedColor);
                        updateCanvasColorButton();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing.
                    }
                })
                .build()
                .show();
    }

    @OnClick(R.id.button_clear)
    public void onClickButtonClear(View view) {
        canvas.undoAll();
    }

    /**
     * The pen and eraser buttons swap the active background, so after either mode call exactly one
     * of the two shows as selected.
     */
    private void setEraserMode() {
        canvas.setMode(Mode.ERASER);
        buttonPen.setBackgroundResource(R.drawable.selector_draw_button);
        buttonEraser.setBackgroundResource(R.drawable.selector_draw_active_button);
    }

    private void setDrawMode() {
        canvas.setMode(Mode.DRAW);
        buttonPen.setBackgroundResource(R.drawable.selector_draw_active_button);
        buttonEraser.setBackgroundResource(R.drawable.selector_draw_button);
    }

    @OnClick(R.id.button_eraser)
    public void onClickButtonEraser(View view) {
        setEraserMode();
    }

    @OnClick(R.id.button_pen)
    public void onClickButtonPen(View view) {
        setDrawMode();
    }

    @OnClick(R.id.button_pen_color)
    public void onClickButtonPenColor(View view) {
        ColorPickerDialogBuilder.with(this)
                .setTitle(R.string.label_choose_color)
                .initialColor(penColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int c) {
                        Logger.verbose("onColorSelected: 0x" + Integer.toHexString(c));
                    }
                })
                .setPositiveButton(getString(R.string.ok), new ColorPickerClickListener() {
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        penColor = selectedColor;
                        canvas.setPaintStrokeColor(selectedColor);
                        updatePenColorButton();
                        // Picking a pen colour also leaves eraser mode, so the next stroke uses
                        // the new colour.
                        setDrawMode();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing.
                    }
                })
                .build()
                .show();
    }

    @OnClick(R.id.button_redo)
    public void onClickButtonRedo(View view) {
        canvas.redo();
    }

    @OnClick(R.id.button_undo)
    public void onClickButtonUndo(View view) {
        canvas.undo();
    }

    /**
     * Writes the canvas bytes to a new file named by the current epoch milliseconds plus .bmp, so
     * each save gets a fresh name, then asks the media scanner to index it. Returns the file path,
     * or an empty string if anything in the write throws; onClickSubmit treats the empty string as
     * failure.
     */
    private String saveBitmap() {
        byte[] drawByte = canvas.getBitmapAsByteArray();
        File drawFile = AppUtil.getDrawingFile(String.format("%d.bmp", (new Date()).getTime()), this);
        // false opens the file for overwriting rather than appending. try-with-resources closes
        // the stream on both the success path and the failure path.
        try (FileOutputStream fos = new FileOutputStream(drawFile, false)) {
            fos.write(drawByte);
            fos.flush();
            MediaScannerConnection.scanFile(this, new String[] {drawFile.getPath()}, null, null);
            return drawFile.getPath();
        } catch (Exception e) {
            Logger.errorThrowable(e, "Save bitmap failed. ");
            return "";
        }
    }

    @OnClick(R.id.button_submit)
    public void onClickSubmit(View view) {
        // With no undoable stroke, the submit is refused with a message. The button is normally
        // disabled in that state as well.
        if (!canvas.hasUndo()) {
            showToastRes(R.string.msg_error_draw_submit);
            return;
        }

        // Save draw to file.
        String newFilePath = saveBitmap();
        Logger.debugf("saved file: %s", newFilePath);
        // A failed write keeps the previous file and strokes, and the screen stays open.
        if (StringUtils.isEmpty(newFilePath)) {
            showToastRes(R.string.msg_fail_save_image);
            return;
        }

        // Delete previous file.
        if (StringUtils.isNotEmpty(filePath)) {
            // The old image is removed only after the new one has been written. The result of the
            // delete is ignored.
            new File(filePath).delete();
        }

        // The async load of a passed path has not called back yet: read the stored map now.
        if (drawRecMap == null) {
            drawRecMap = new DrawRecMapLoader(this).loadSync();
            if (drawRecMap == null) {
                drawRecMap = new DrawRecMapEntity();
            }
        }
        // Put serialized drawing and update file path.
        drawRecMap.removeFile(filePath);
        drawRecMap.putFile(newFilePath, canvas.getDrawRecEntity());
        new DrawRecMapLoader(this).saveAsync(drawRecMap, null);

        // Return path to file.
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putString("DRAWING_BITMAP_FILE_PATH", newFilePath);
        i.putExtras(b);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Called from the canvas listener with whether any stroke can be undone.
     */
    private void setSubmitState(boolean undoable) {
        if (undoable) {
            enableSubmit();
        } else {
            disableSubmit();
        }
    }

    /**
     * Order matters: views must be bound before the canvas is set up. Submit stays disabled until
     * the canvas listener reports it is undoable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        ButterKnife.bind(this);

        // Draw settings.
        canvas.setMode(Mode.DRAW);
        canvas.setDrawer(Tool.PEN);
        canvas.setPaintStrokeWidth(dpToPx(strokeSize.width));
        layoutCanvas(true);

        // Load pre-saved drawing.
        Intent i = getIntent();
        filePath = i.getStringExtra("PARAM_KEY_DRAWING_FILE_PATH");
        // Starts the restore. For a saved path the strokes arrive later, after onCreate has
        // returned.
        restoreDraw();
        Logger.debugf("filePath=%s", filePath);

        // Update button color.
        updatePenColorButton();
        updateCanvasColorButton();

        // Check permission.
        boolean granted = PermissionChecker.getInstance().checkPermission(this, 1);
        if (!granted) {
            Logger.info("Permission is not granted.");
        }

        // Button enabled state.
        disableSubmit();
        canvas.setOnCanvasActionListener(new CanvasView.OnCanvasActionListener() {
            @Override
            public void onStateChanged(boolean undoable) {
                setSubmitState(undoable);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // false keeps the default width set in onCreate and updates only the current canvas width
        // to fit the new window size.
        layoutCanvas(false);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly because super is not called. Only confirming the dialog
        // closes the screen, with RESULT_CANCELED, and it leaves stored files untouched.
        showConfirm(R.string.confirm,
                R.string.msg_confirm_back_draw,
                new ConfirmAction() {
                    @Override
                    public void onConfirm() {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });
    }
}

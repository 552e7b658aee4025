/*
 * A touch drawing view that stores each stroke as an Android Path with its own Paint, keeps a
 * parallel DrawRecEntity of move and line actions for saving, and replays the strokes scaled in
 * onDraw. onTouchEvent routes down, move and up events to handleDown, handleMove and handleUp.
 * Those start a stroke through commitPath, reshape it for the current Tool, and end it. The three
 * stroke lists share one index and pathCount marks how many are live, so undo and redo only move
 * that pointer, while a new stroke drops the redo tail. Text is drawn separately on top, wrapped
 * by character count.
 */
package net.rensania.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.rensania.android.model.entity.DrawPathEntity;
import net.rensania.android.model.entity.DrawRecEntity;
import net.rensania.android.util.Logger;

public class CanvasView extends View {

    public enum Mode {
        DRAW,
        TEXT,
        ERASER,
    }

    public enum Tool {
        PEN,
        LINE,
        RECTANGLE,
        CIRCLE,
        ELLIPSE,
        QUADRATIC_BEZIER,
        QUBIC_BEZIER,
    }

    /**
     * Ratio of the current canvas width to the default one, set by setCanvasWidth. Touches are
     * divided by it on the way in and paths multiplied by it in onDraw, so stored coordinates stay
     * at the default size.
     */
    private float scale = 1f;

    private Canvas canvas = null;
    private Bitmap bitmap = null;

    /**
     * Parallel to paints and to the paths in drawRecEntity: index i in all three describes the
     * same stroke. Index 0 is the blank stroke that init adds.
     */
    private List<Path> paths = new ArrayList<>();
    private List<Paint> paints = new ArrayList<>();

    private final Paint bitmapPaint = new Paint();

    private int baseColor = Color.WHITE;
    /**
     * Number of live strokes, counting the blank one. Entries at pathCount and above are redo
     * history, and undo never takes it below 1.
     */
    private int pathCount = 0;

    private Mode mode = Mode.DRAW;
    private Tool drawer = Tool.PEN;
    private boolean drawing = false;

    private Paint.Style paintStyle = Paint.Style.STROKE;
    private int paintStrokeColor = Color.BLACK;
    private int paintFillColor = Color.BLACK;
    private float paintStrokeWidth = 3f;
    /**
     * Alpha from 0 to 255, applied after setColor because setColor also replaces the alpha.
     */
    private int opacity = 0xFF;
    private float blur = 0f;
    private Paint.Cap lineCap = Paint.Cap.ROUND;
    private PathEffect drawPathEffect = null;

    private String text = "";
    private Typeface fontFamily = Typeface.DEFAULT;
    private float fontSize = 32f;
    private Paint.Align textAlign = Paint.Align.RIGHT;
    /**
     * init makes this fully transparent, so text stays invisible until drawText runs in TEXT mode
     * and replaces this paint.
     */
    private Paint textPaint = new Paint();

    private float textX = 0f;
    private float textY = 0f;

    /**
     * Start point of the current stroke in unscaled coordinates. handleUp zeroes both, and a (0,0)
     * value is what makes a bezier press start a new stroke rather than set the control point.
     */
    private float touchX = 0;
    private float touchY = 0;
    private float controlX = 0f;
    private float controlY = 0f;

    private OnCanvasActionListener onCanvasActionListener;
    private int defaultCanvasWidth;

    /**
     * Builds a paint in the background colour. onDraw uses it for eraser strokes, whose stored
     * paint is null, so erasing paints over other strokes in baseColor.
     */
    private Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(paintStyle);
        paint.setStrokeWidth(paintStrokeWidth);
        paint.setStrokeCap(lineCap);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setColor(baseColor);
        paint.setShadowLayer(blur, 0, 0, baseColor);
        paint.setAlpha(opacity);
        paint.setPathEffect(drawPathEffect);
        return paint;
    }

    public interface OnCanvasActionListener {
        public void onStateChanged(boolean hasUndo);
    }

    public CanvasView (Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    /**
     * Builds the Paint for a new stroke from the current settings, or returns null in ERASER mode
     * so that onDraw substitutes createStrokePaint. Each stroke gets its own Paint when it is
     * committed, so later setting changes do not restyle earlier strokes. TEXT mode adds the font
     * settings and a zero stroke width.
     */
    private Paint createPaintForMode() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(paintStyle);
        paint.setStrokeWidth(paintStrokeWidth);
        paint.setStrokeCap(lineCap);
        paint.setStrokeJoin(Paint.Join.MITER);

        if (mode == Mode.TEXT) {
            paint.setTypeface(fontFamily);
            paint.setTextSize(fontSize);
            paint.setTextAlign(textAlign);
            paint.setStrokeWidth(0);
        }

        if (mode == Mode.ERASER) {
            return null;
        } else {
            paint.setColor(paintStrokeColor);
            paint.setShadowLayer(blur, 0, 0, paintStrokeColor);
            paint.setAlpha(opacity);
            paint.setPathEffect(drawPathEffect);
        }
        return paint;
    }

    /**
     * Divides by scale so the start point is stored in default-width coordinates, and also keeps
     * it in touchX/touchY as the anchor for shapes.
     */
    private Path createPathAt(MotionEvent event) {
        Path newPath = new Path();
        touchX = event.getX()/scale;
        touchY = event.getY()/scale;
        newPath.moveTo(touchX, touchY);
        return newPath;
    }

    /**
     * Runs on every onDraw. In TEXT mode the text follows the last touch and textPaint is rebuilt;
     * in other modes the text stays where and how it was last placed. Empty text draws nothing.
     */
    private void drawText(Canvas canvas) {
        if (text.length() <= 0) return;
        if (mode == Mode.TEXT) {
            textX = touchX;
            textY = touchY;
            textPaint = createPaintForMode();
        }
        float x = textX;
        float y = textY;

        // determine line wrap from the width of the canvas being drawn
        Paint dummyPaint = new Paint();
        dummyPaint.setTextSize(fontSize);
        // Average glyph width from a Paint at the current font size, not textPaint. Example: width
        // 100 for 10 chars gives 10, and with 300px free that is 30 chars per line.
        float strLen = dummyPaint.measureText(text);
        float charLen = strLen / text.length();
        float availableWidth = canvas.getWidth()-x;
        int maxCharNumPerLine = (charLen<=0) ? 1 : (int)Math.floor(availableWidth/charLen);
        if (maxCharNumPerLine < 1) {
            maxCharNumPerLine = 1;
        }

        int textLen = text.length();
        // Splits the text into fixed chunks of maxCharNumPerLine characters. y advances before
        // each draw, so the first baseline sits one font size below the touch. Example: 25 chars
        // at 10 per line give three lines at y+32, y+64 and y+96 with the default size.
        for (int i = 0; i < textLen; i = i + maxCharNumPerLine) {
            String txt;
            String str = text;
            int next = i + maxCharNumPerLine;
            txt = next < textLen ? str.substring(i, next) : str.substring(i, textLen);
            y += fontSize;
            canvas.drawText(txt, x, y, textPaint);
        }
    }

    /**
     * Seeds all three stroke lists with a blank entry and sets pathCount to 1. This way
     * getCurrentPath always has an element, and hasUndo reports false on a new canvas.
     */
    private void init() {
        paths.add(new Path());
        paints.add(createPaintForMode());
        drawRecEntity.addPath(new DrawPathEntity());
        pathCount++;
        textPaint.setARGB(0, 255, 255, 255);
    }

    private Path getCurrentPath() {
        return paths.get(pathCount - 1);
    }

    private DrawPathEntity getCurrentPathAction() {
        return drawRecEntity.getPath(pathCount - 1);
    }

    private void notifyListener() {
        if (onCanvasActionListener != null) {
            onCanvasActionListener.onStateChanged(hasUndo());
        }
    }

    /**
     * With the two bezier tools, a stroke takes two presses. The first press, while touchX/touchY
     * are still zeroed, commits a new path without setting drawing, so moves are ignored. The
     * second press sets the control point and enables drawing until handleUp. Other tools commit a
     * path and start drawing on a single press. TEXT mode only records the raw touch.
     */
    private void handleDown(MotionEvent ev) {

        switch (mode) {
            case DRAW:
            case ERASER:
                if (drawer == Tool.QUADRATIC_BEZIER || drawer == Tool.QUBIC_BEZIER) {
                    if (touchX == 0 && touchY == 0) {
                        commitPath(ev);
                    } else {
                        controlX = ev.getX()/scale;
                        controlY = ev.getY()/scale;
                        drawing = true;
                    }
                } else {
                    commitPath(ev);
                    drawing = true;
                }
                break;
            case TEXT:
                touchX = ev.getX();
                touchY = ev.getY();
                break;
        }
    }

    /**
     * Starts a new stroke at the touch, with its own Paint and a DrawPathEntity holding the
     * starting move. If pathCount equals the list size, the stroke is appended. Otherwise it
     * overwrites slot pathCount and deletes every later entry, discarding redo history. Example:
     * five entries with pathCount 2 writes slot 2, raises pathCount to 3, and removes slots 3 and
     * 4.
     */
    private void commitPath( MotionEvent ev ) {
        Path newPath = createPathAt(ev);
        DrawPathEntity action = new DrawPathEntity();
        action.setStrokeWidth(paintStrokeWidth);
        action.setStrokeColor(paintStrokeColor);
        action.setEraser(mode == Mode.ERASER);
        action.addMove(touchX, touchY);

        if (pathCount==paths.size()) {
            paths.add(newPath);
            paints.add(createPaintForMode());
            drawRecEntity.addPath(action);
            pathCount++;
       } else {
            paths.set(pathCount, newPath);
            paints.set(pathCount, createPaintForMode());
            drawRecEntity.setPath(pathCount, action);
            pathCount++;
            int size = paints.size();
            // Each pass removes at the fixed index pathCount, since every removal shifts the next
            // entry down; the counter only sets how many passes run.
            for (int i=pathCount; i<size; i++) {
                paths.remove(pathCount);
                paints.remove(pathCount);
                drawRecEntity.removePath(pathCount);
            }
        }

        notifyListener();
    }

    /**
     * Shape tools reset the current path on each move and rebuild it from the anchor to the
     * finger, so the shape follows the drag. The pen instead appends a segment to both the path
     * and its record.
     */
    private void handleMove(MotionEvent ev) {
        float x = ev.getX() / scale;
        float y = ev.getY() / scale;
        switch (mode) {
            case DRAW:
            case ERASER:
                if (drawer == Tool.QUADRATIC_BEZIER || drawer == Tool.QUBIC_BEZIER) {
                    if (!drawing) return;
                    Path path = getCurrentPath();
                    // Both bezier tools draw one quadratic curve from the start point to the
                    // finger, bent toward the control point set by the second press.
                    path.reset();
                    path.moveTo(touchX, touchY);
                    path.quadTo(controlX, controlY, x, y);
                } else {
                    if (drawing) {
                        Path path = getCurrentPath();
                        DrawPathEntity action = getCurrentPathAction();
                        switch (drawer) {
                            case LINE:
                                path.reset();
                                path.moveTo(touchX, touchY);
                                // Each move replaces the record with a single move+line pair, as
                                // the Path is reset to a single segment.
                                DrawPathEntity line = new DrawPathEntity();
                                line.setStrokeWidth(action.getStrokeWidth());
                                line.setStrokeColor(action.getStrokeColor());
                                line.setEraser(action.isEraser());
                                line.addMove(touchX, touchY);
                                path.lineTo(x, y);
                                line.addLine(x, y);
                                drawRecEntity.setPath(pathCount - 1, line);
                                break;
                            case RECTANGLE:
                                path.reset();
                                // Min and max order the corners, so dragging up or left still
                                // gives a valid rectangle.
                                float left = Math.min(touchX, x);
                                float right = Math.max(touchX, x);
                                float top = Math.min(touchY, y);
                                float bottom = Math.max(touchY, y);
                                path.addRect(left, top, right, bottom, Path.Direction.CCW);
                                break;
                            case CIRCLE:
                                // The radius is the distance from the anchor to the finger: from
                                // (10,10) to (13,14) it is 5.
                                double distance = Math.sqrt(Math.pow(Math.abs(touchX - x), 2) + Math.pow(Math.abs(touchY - y), 2));
                                path.reset();
                                path.addCircle(touchX, touchY, (float) distance, Path.Direction.CCW);
                                break;
                            case ELLIPSE:
                                RectF r = new RectF(touchX, touchY, x, y);
                                path.reset();
                                path.addOval(r, Path.Direction.CCW);
                                break;
                            case PEN:
                                path.lineTo(x, y);
                                action.addLine(x, y);
                                break;
                        }
                    }
                }
                break;
            case TEXT:
                touchX = x;
                touchY = y;
                break;
        }
    }

    /**
     * Zeroing the anchor ends the stroke and lets the next bezier press start a fresh path. A
     * press that never set drawing, such as a first bezier press, leaves the anchor in place.
     */
    private void handleUp(MotionEvent ev) {
        if (drawing) {
            touchX = 0f;
            touchY = 0f;
            drawing = false;                                    //描画されてない状態に戻る
        }
    }

    /**
     * Undo and redo only move pathCount. The strokes stay in the lists, and onDraw skips those at
     * or above the pointer.
     */
    public boolean undo() {
        if (hasUndo()) {
            pathCount--;
            invalidate();

            notifyListener();
            return true;
        }
        return false;
    }
    public boolean redo() {
        if (hasRedo()) {
            pathCount++;
            invalidate();

            notifyListener();
            return true;
        }
        return false;
    }
    /**
     * True while any stroke besides the blank first one is live.
     */
    public boolean hasUndo() {
        return pathCount > 1;
    }
    /**
     * True while undone strokes remain past pathCount; the next commitPath removes them.
     */
    public boolean hasRedo() {
        return pathCount < paths.size();
    }
    public void undoAll() {
        while (hasUndo()) {
            pathCount--;
            invalidate();
        }
        notifyListener();
    }
    /**
     * Rebuilds strokes from a saved record, appending them after whatever the lists already hold.
     * Null entries and entries with no actions are skipped; the rest replay their moves and lines
     * into a new Path. pathCount is taken from the saved history pointer, and onDraw caps drawing
     * at the list size.
     */
    public void restore(DrawRecEntity entity) {
        if (entity == null) return;
        setBaseColor(entity.getBgColor());
        pathCount = entity.getHistoryPointer();
        for(DrawPathEntity du : entity.getPaths()) {
            if (du == null) continue;
            List<DrawPathEntity.PathAction> actions = du.getPaths();
            Path path = new Path();
            if (actions == null || actions.size() == 0) continue;
            for(DrawPathEntity.PathAction a : actions) {
                Logger.verbosef("restore x:%f y:%f ", a.getX(), a.getY());
                if (a.isMove()) {
                    path.moveTo(a.getX(), a.getY());
                } else if (a.isLine()) {
                    path.lineTo(a.getX(), a.getY());
                }
            }
            paths.add(path);
            // An eraser stroke keeps a null paint, as when it was drawn, so it follows the
            // background colour.
            Paint p = null;
            if (!du.isEraser()) {
                p = createPaintForMode();
                // createPaintForMode returns null in ERASER mode, so a normal stroke restored then
                // falls back to a fresh stroke paint before its colour and width are set.
                if (p == null) p = createStrokePaint();
                p.setColor(du.getStrokeColor());
                p.setStrokeWidth(du.getStrokeWidth());
            }
            paints.add(p);
            drawRecEntity.addPath(du);
        }
        invalidate();
        notifyListener();
    }
    public void setOnCanvasActionListener(OnCanvasActionListener listener) {
        this.onCanvasActionListener = listener;
    }
    public Tool getDrawer() {
        return drawer;
    }
    public void setDrawer(Tool drawer) {
        this.drawer = drawer;
    }
    public void setMode(Mode mode) {
        this.mode = mode;
    }
    public Mode getMode() {
        return mode;
    }

    public Paint.Style getPaintStyle() {
        return paintStyle;
    }
    public void setPaintStyle(Paint.Style style) {
        paintStyle = style;
    }
    public float getPaintStrokeWidth() {
        return paintStrokeWidth;
    }
    public void setPaintStrokeWidth(float paintStrokeWidth) {
        // Negative widths fall back to 3.
        this.paintStrokeWidth = 0 <= paintStrokeWidth ? paintStrokeWidth : 3f;
    }
    public int getPaintFillColor() {
        return paintFillColor;
    }
    public void setPaintFillColor(int paintFillColor) {
        this.paintFillColor = paintFillColor;
    }
    public int getPaintStrokeColor() {
        // A stored Integer.MIN_VALUE is reported as baseColor.
        return paintStrokeColor == Integer.MIN_VALUE ? baseColor : paintStrokeColor;
    }
    public void setPaintStrokeColor(int paintStrokeColor) {
        this.paintStrokeColor = paintStrokeColor;
    }
    public float getBlur() {
        return blur;
    }
    public void setBlur(float blur) {
        this.blur = 0 <= blur ? blur : 0f;
    }
    public int getOpacity() {
        return opacity;
    }
    public void setOpacity(int opacity) {
        // Values outside 0 to 255 fall back to fully opaque.
        this.opacity = 0 <= opacity && opacity <= 0xFF ? opacity : 0xFF;
    }
    public Paint.Cap getLineCap() {
        return lineCap;
    }
    public void setLineCap(Paint.Cap cap) {
        lineCap = cap;
    }
    public PathEffect getDrawPathEffect() {
        return drawPathEffect;
    }
    public void setDrawPathEffect(PathEffect effect) {
        drawPathEffect = effect;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public Typeface getFontFamily() {
        return fontFamily;
    }
    public void setFontFamily(Typeface family) {
        this.fontFamily = family;
    }
    public float getFontSize() {
        return fontSize;
    }
    public void setFontSize(float sz) {
        // Negative sizes fall back to 32.
        this.fontSize = 0 <= sz ? sz : 32f;
    }
    /**
     * Repaints at once, because onDraw fills the view with this colour and eraser strokes use it.
     */
    public void setBaseColor(int color) {
        baseColor = color;
        invalidate();
    }
    public int getBaseColor() {
        return baseColor;
    }
    /**
     * Turning the drawing cache off and on discards any stale cache, so getDrawingCache renders
     * the current state; the result is then copied with createBitmap.
     */
    public Bitmap getBitmap() {
        setDrawingCacheEnabled(false);
        setDrawingCacheEnabled(true);
        return Bitmap.createBitmap(getDrawingCache());
    }
    public byte[] getBitmapAsByteArray() {
        // PNG is lossless, so the quality argument has no effect on it.
        return compressBitmap(Bitmap.CompressFormat.PNG, 100);
    }
    public byte[] compressBitmap(Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        getBitmap().compress(format, quality, os);
        return os.toByteArray();
    }

    /**
     * scale becomes w divided by the default width, e.g. 540 over 1080 gives 0.5.
     * setDefaultCanvasWidth must be called first; with a default of 0 the float division yields an
     * infinite or NaN scale.
     */
    public void setCanvasWidth(int w) {
        float w0 = defaultCanvasWidth;
        scale = w*1.0f / w0;
        invalidate();
    }

    public void setDefaultCanvasWidth(int width) {
        this.defaultCanvasWidth = width;
    }

    /**
     * Stamps the current background colour and history pointer onto the shared record, then
     * returns that same object, which later strokes keep changing.
     */
    public DrawRecEntity getDrawRecEntity() {
        drawRecEntity.setBgColor(baseColor);
        drawRecEntity.setHistoryPointer(pathCount);
        return drawRecEntity;
    }

    private DrawRecEntity drawRecEntity = new DrawRecEntity();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(baseColor);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }

        // Only strokes below pathCount are drawn, so undone ones vanish; min guards against a
        // restored pointer larger than the list.
        int max = Math.min(pathCount, paths.size());
        for (int i = 0; i < max; i++) {
            // Copies each stored path through a scale matrix, so coordinates saved at the default
            // width are drawn at the current size while the stored path stays unchanged.
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            Path p = new Path();
            p.addPath(paths.get(i), m);
            Paint paint = paints.get(i);
            if (paint == null) {
                paint = createStrokePaint();
                // An eraser stroke keeps the width it was drawn with.
                paint.setStrokeWidth(drawRecEntity.getPath(i).getStrokeWidth());
            }
            canvas.drawPath(p, paint);
        }

        drawText(canvas);
        // Keeps the last drawn canvas.
        this.canvas = canvas;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the rest of the gesture, and
        // invalidates after each one so moves repaint at once.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleUp(event);
                break;
        }
        invalidate();
        return true;
    }
}

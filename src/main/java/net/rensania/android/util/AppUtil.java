/*
 * Static helpers for an Android app: app-private file paths, clipboard access chosen by API level,
 * theme and package lookups, digit-width and kana conversions, an integer list parser,
 * search-pattern building and bitmap caching. App-private paths come from getAppFile, which roots
 * every path at the app-specific external files directory; the helpers that return files under
 * image/ create each missing directory level with mkdir before building the final path. Thumbnail
 * caching runs from cacheDrawable through drawableToBitmap and cacheThumbnail to getThumbFile and
 * saveBitmapAsJpeg. Every method is static and no state is kept between calls.
 */
package net.rensania.android.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.rensania.android.R;
import net.rensania.android.model.entity.SubjectEntity;

import fileutil.FileUtils2;

import device.ConnectionChecker;

import app.settings.AppPreferences;

import util.KanaConverter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class AppUtil {
    static {
        System.getProperty("line.separator");
    }

    /**
     * Integer division drops the millisecond part, so 12345 ms gives "12".
     */
    public static String currentTimeSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Same truncation as currentTimeSeconds, but the milliseconds come from a Calendar instance.
     */
    public static String calendarTimeSeconds() {
        return String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
    }

    /**
     * Only the "image" directory is created here; the returned bg.png file is not created, so
     * callers such as copyUriToCache create it when they open it for writing.
     */
    public static File getBackgroundImageFile(Context context) {
        File dir = getAppFile(context, "image");

        if (!dir.exists()) {
            dir.mkdir();
        }

        return getAppFile(context, "image", "bg.png");
    }

    /**
     * クリップボードのテキストを取得する<br>
     *
     * @param context Context
     * @return クリップボードのテキスト（取得できなかった場合はnullまたは空文字を返す）
     */
    public static String getClipboardText(Context context) {
        // Dispatches on the running SDK level. The two branches signal "no text" differently: the
        // API 11+ path returns null and the legacy path returns an empty string, so callers must
        // check for both.
        if (!isSdkAtLeast(11)) {
            // API11未満用のクリップボード取得
            return getClipboardTextLegacy(context);
        } else {
            // API11以上用のクリップボード取得
            return getClipboardTextApi11(context);
        }
    }

    /**
     * クリップボードのテキストを取得する<br>
     * （API11用）<br>
     *
     * @param context Context
     * @return クリップボードのテキスト（取得できなかった場合はnullを返す）
     */
    @TargetApi(11)
    private static String getClipboardTextApi11(Context context) {
        // Only a primary clip whose description declares text/plain is read, and only its first
        // item.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm.hasPrimaryClip()) {
            ClipDescription description = cm.getPrimaryClipDescription();
            ClipData clip = cm.getPrimaryClip();
            if (clip != null && description != null && description.hasMimeType("text/plain")) {
                // String.valueOf turns a null item text into the four-character string "null"
                // rather than returning null.
                return String.valueOf(clip.getItemAt(0).getText());
            }
        }
        return null;
    }

    /**
     * クリップボードのテキストを取得する<br>
     * （API11未満用）<br>
     *
     * @param context Context
     * @return クリップボードのテキスト（取得できなかった場合は空文字を返す）
     */
    private static String getClipboardTextLegacy(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm.hasPrimaryClip()) {
            // Reads the first item of the primary clip without checking a MIME type; an empty
            // string is returned when there is no primary clip or no item.
            ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
            if (item != null) {
                return item.getText().toString();
            }
        }
        return "";
    }

    /**
     * テーマから色を取得する<br>
     *
     * @param context Context
     * @param attr    取得する色の属性ID
     * @return 取得した色の値
     */
    @ColorInt
    public static int resolveThemeColor(Context context, @AttrRes int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs set to true, a theme attribute that points at another resource is
        // followed to its final value, so data holds the packed color rather than a reference.
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    public static File getDatDir(Context context) {
        // Thread .dat files live in this directory; hasDatFile looks for "<key>.dat" inside it.
        return getAppFile(context, "dat");
    }

    public static File getDownloadDir() {
        // This is the shared public Downloads directory, not a path under getAppFile.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getDrawingDir(Context context) {
        // Only builds the path; getDrawingFile is the helper that creates image/ and
        // image/drawing/ when they are missing.
        return getAppFile(context, "image", "drawing");
    }

    /**
     * A present key with a non-null list returns that list's first element, so an empty list there
     * throws IndexOutOfBoundsException. A missing key or a null list returns defaultValue.
     */
    public static <T> T firstOrDefault(String key, T defaultValue, Map<String, List<T>> map) {
        if (map.containsKey(key) && map.get(key) != null) {
            return map.get(key).get(0);
        }

        return defaultValue;
    }

    /**
     * テーマからリソースIDを取得する<br>
     *
     * @param context Context
     * @param attr    取得する属性値ID
     * @return リソースID
     */
    public static int resolveThemeResourceId(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attr, typedValue, true);
        // Returns resourceId rather than data, so it suits attributes that name a drawable or
        // layout; after reference resolution it holds the id of the final resource.
        return typedValue.resourceId;
    }

    public static File getThumbsDir(Context context) {
        return getAppFile(context, "image", "thumbs");
    }

    /**
     * Name of App version
     *
     * @param context context
     * @return name of version
     */
    public static String getVersionName(Context context) {
        String versionName = "";

        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 0 requests the basic PackageInfo for this app's own package.
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, the empty string set above is returned.
            Logger.warnThrowableFormat(e, "Cannot get version name");
        }

        return versionName;
    }

    public static String getBaseVersionName(Context context) {
        String versionName = getVersionName(context);
        // Everything from the first hyphen on is dropped, so "1.2.3-beta" gives "1.2.3"; a name
        // without a hyphen is returned unchanged.
        int pos = versionName.indexOf("-");
        if (pos == -1) {
            return versionName;
        }
        return versionName.substring(0, pos);
    }

    /**
     * Code of App version
     *
     * @param context context
     * @return code of version
     */
    public static int getVersionCode(Context context) {
        // Stays -1 when the package lookup fails, which lets callers tell a failure apart from a
        // real version code.
        int versionCode = -1;

        PackageManager packageManager = context.getPackageManager();
        try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warnThrowableFormat(e, "Cannot get version code");
        }

        return versionCode;
    }

    /**
     * InputStreamを受け取りBase64にエンコードする<br>
     *
     * @param inputStream InputStream
     * @return Base64にエンコードされた値
     * @throws IOException Streamの読み込みエラー
     */
    public static String encodeStreamToBase64(InputStream inputStream) throws IOException {
        String encoded = "";
        // The whole stream is read into memory first. Base64.DEFAULT inserts line breaks in the
        // output. The stream is not closed here, so the caller still owns it.
        encoded += Base64.encodeToString(IOUtils.toByteArray(inputStream), Base64.DEFAULT);

        return encoded;
    }

    /**
     * 数値を表す文字列をインクリメントする<br>
     * （インクリメントする数字が全角の場合は全角数字で返す）
     * （数値以外の文字が含まれている場合の動作は未定義）
     *
     * @param src 数字列
     * @return インクリメントした結果の文字列
     */
    public static String incrementNumericString(String src) {
        // Full-width digits become ASCII first so Integer.parseInt can read them. Non-digit text
        // or a value outside the int range makes parseInt throw NumberFormatException.
        String halfWidth = toHalfWidthDigits(src);

        // Integer.MAX_VALUE plus one wraps around to Integer.MIN_VALUE.
        String strAddOne = String.valueOf(Integer.parseInt(halfWidth) + 1);

        // 全角→半角に変換した結果と同じ場合は元が半角なので、そのまま返す
        if (halfWidth.equals(src)) {
            return strAddOne;
        }
        // Any full-width digit in the input makes the whole result full-width: "１９" and "1９" both
        // become "２０".
        return toFullWidthDigits(strAddOne);
    }

    /**
     * コレクションクラスが null か空かを調べる<br>
     *
     * @param collection チェックするコレクションクラス
     * @return true -> null or 空 / false -> それ以外
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }

    /**
     * 機能が有効か無効かを返す<br>
     *
     * @param context Context
     * @return true -> 有効 / false -> 無効
     */
    public static boolean isFeatureEnabled(Context context) {
        // && binds tighter than ||, so the result is true when the index-3 preference is set, or
        // when the index-2 preference is set and a connection is present.
        return AppPreferences.getInstance().isFetchThumbnailIndex3()
                || AppPreferences.getInstance().isFetchThumbnailIndex2()
                && ConnectionChecker.getInstance().isConnected(context);
    }

    public static boolean isImageUrl(String url) {
        // find() rather than matches(), so a match anywhere in the string is enough.
        return Const.imageExtPattern.matcher(url).find();
    }

    public static boolean isImageOrYoutubeUrl(String src) {
        return isImageUrl(src) || isYoutubeUrl(src);
    }

    public static boolean isYoutubeUrl(String src) {
        return Const.youtubePattern.matcher(src).find();
    }

    /**
     * @param apiLevel api-level to check
     * @return true -> over / false -> not over
     */
    public static boolean isSdkAtLeast(int apiLevel) {
        // Compares the device's SDK_INT, e.g. isSdkAtLeast(16) is false on API 15 and true on API
        // 16 or later.
        if (Build.VERSION.SDK_INT >= apiLevel) {
            return true;
        }
        return false;
    }

    public static String fixHttpScheme(String src) {
        return src.startsWith("ttp") ? "h" + src : src;
    }

    public static Uri parseHttpUri(String src) {
        return Uri.parse(fixHttpScheme(src));
    }

    /**
     * Null is ignored, and an IOException from close is logged instead of being thrown, so this
     * can be called from finally blocks.
     */
    public static void closeQuietly(Closeable obj) {
        if (obj == null) {
            return;
        }

        try {
            obj.close();
        } catch (IOException e) {
            Logger.warnThrowable(e);
        }
    }

    public static void logMessageWithHeaders(String message, Map<String, String> httpHeaders) {
        // Logs the text built by formatHeaders at debug level.
        Logger.debug(formatHeaders(message, httpHeaders));
    }

    // 波ダッシュ(U+301C)を全角チルダ(U+FF5E)に置換する
    public static String normalizeWaveDash(String src) {
        return src.replace("\u301C", "\uFF5E");
    }

    @SuppressWarnings("deprecation")
    public static void releaseImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        Logger.verbose("releaseImageView");

        // Clearing both the image and the background removes the view's references to those
        // drawables; API 16+ uses setBackground and older levels use the deprecated
        // setBackgroundDrawable.
        imageView.setImageDrawable(null);
        if (isSdkAtLeast(16)) {
            imageView.setBackground(null);
        } else {
            imageView.setBackgroundDrawable(null);
        }
    }

    public static float dpToPx(float dp, Context context) {
        // Multiplies by the display density, e.g. 8 dp at density 2.0 gives 16 px. The result is
        // not rounded.
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    public static String stripHtmlTags(String str) {
        // The non-greedy match removes everything from each "<" to the nearest ">", so "<b>hi</b>"
        // becomes "hi". A "<" with no later ">" is kept.
        return str.replaceAll("</?(.*?)>", "");
    }

    public static String unwrapText(String text) {
        return KanaConverter.toHalfWidthString(text);
    }

    /**
     * Returns null for a null or empty list; otherwise the last element is removed from the
     * caller's list and returned.
     */
    public static <T> T removeLast(List<T> list) {
        if (isNullOrEmpty(list)) {
            return null;
        }

        T last = list.get(list.size() - 1);

        list.remove(list.size() - 1);

        return last;
    }

    /*
     * convert full-width number to half-width.
     */
    public static String toHalfWidthDigits(String src) {
        // A null input gives null; other characters are copied unchanged.
        String retVal = null;
        if (src != null) {
            StringBuilder sb = new StringBuilder(src);
            for (int i = 0; i < sb.length(); i++) {
                char c = sb.charAt(i);
                if (c >= '０' && c <= '９') {
                    // Subtracting the gap between '０' (U+FF10) and '0' maps each full-width digit
                    // to its ASCII digit, e.g. '３' becomes '3'. ASCII digits fall through and are
                    // written back as they are.
                    c -= '０' - '0';
                } else if (c < '0' || c > '9') {
                    continue;
                }
                sb.setCharAt(i, c);
            }
            retVal = sb.toString();
        }
        return retVal;
    }

    public static String fixSsspScheme(String src) {
        if (src == null) {
            return "";
        }

        return src.replaceAll("sssp://", "https://");
    }

    /*
     * convert half-width number to full-width.
     */
    public static String toFullWidthDigits(String src) {
        String retVal = null;
        if (src != null) {
            StringBuilder sb = new StringBuilder(src);
            for (int i = 0; i < sb.length(); i++) {
                char c = sb.charAt(i);
                // Full-width digits and non-digits are skipped; only ASCII digits are shifted up
                // by the same gap that toHalfWidthDigits subtracts.
                if (c >= '０' && c <= '９') {
                    continue;
                } else if (c >= '0' && c <= '9') {
                    c += '０' - '0';
                } else {
                    continue;
                }
                sb.setCharAt(i, c);
            }
            retVal = sb.toString();
        }
        return retVal;
    }

    /*
     * ソフトハイフンを半角スペースに置換する<br>
     *
     * @param src スレタイ等のテキスト
     * @return 処理を施したテキスト
     */
    public static String replaceSoftHyphens(String src) {
        char[] text = src.toCharArray();

        for (int i = 0; i < text.length; i++) {
            // Code point 173 is the soft hyphen U+00AD. It is replaced in place by a single space,
            // so the text length does not change.
            int ch = Character.codePointAt(text, i);
            if (ch == 173) {
                text[i] = ' ';
            }
        }

        return new String(text);
    }

    public static Bitmap createTextBitmap(String message, Context context) {
        Paint textPaint = new Paint();

        int textSize = context.getResources().getDimensionPixelSize(R.dimen.fontsize_small);
        // textMaxWidth only seeds the Rect below, which getTextBounds then overwrites.
        int textMaxWidth = message.length() * (textSize);

        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.text_tertiary));
        textPaint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        final Rect textBounds = new Rect(0, 0, textMaxWidth, textSize);
        textPaint.getTextBounds(message, 0, message.length(), textBounds);

        // Width comes from measureText, and height is the distance from the top of the font to its
        // bottom, so ascenders and descenders both fit.
        Bitmap textBitmap = Bitmap.createBitmap((int) (textPaint.measureText(message)),
                (int) (Math.abs(fontMetrics.top) + fontMetrics.bottom), Bitmap.Config.ARGB_8888);

        Canvas bitmapCanvas = new Canvas(textBitmap);
        // The baseline is placed at |top| so that the tallest glyph starts at y = 0.
        bitmapCanvas.drawText(message, 0, Math.abs(fontMetrics.top), textPaint);

        return textBitmap;
    }

    public static File saveBitmapAsJpeg(Bitmap bitmap, File saveFile) throws IOException {
        FileOutputStream stream = null;
        try {
            // mkdirs creates every missing parent level, unlike the single-level mkdir used by the
            // path helpers.
            File parent = saveFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }

            stream = new FileOutputStream(saveFile);

            // Quality 100 is the highest JPEG quality; an existing file is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        return saveFile;
    }

    /**
     * The URI's content is copied into image/bg.png, the same file getBackgroundImageFile returns,
     * so each call replaces the previous background image.
     */
    public static boolean copyUriToCache(Context context, Uri srcUri) {
        File cacheFile = getBackgroundImageFile(context);
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            is = context.getContentResolver().openInputStream(srcUri);
            BufferedInputStream bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(new FileOutputStream(cacheFile));

            byte buf[] = new byte[1024];

            int count = 0;
            // The content is copied in 1024-byte chunks until read returns -1 at end of stream.
            while ((count = bis.read(buf)) != -1) {
                bos.write(buf, 0, count);
            }
            bos.flush();
        } catch (Exception e) {
            Logger.errorThrowable(e, "Failed to save cache image.");
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(bos);
        }
        return true;
    }

    public static boolean cacheThumbnail(Context context, String src, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        try {
            File cacheFile = getThumbFile(src, context);
            // An existing cache file is kept as it is, and true is still returned, so the first
            // saved bitmap for a URL stays in place.
            if (!cacheFile.exists()) {
                AppUtil.saveBitmapAsJpeg(bitmap, cacheFile);
            }
        } catch (IOException e) {
            Logger.warnThrowableFormat(e, "Fail to save cache. url:[%s]", src);
            return false;
        }

        return true;
    }

    /**
     * 文字列をクリップボードにコピーする<br>
     *
     * @param copyText クリップボードにコピーする文字列
     * @param context  Context
     */
    public static void copyToClipboard(String copyText, Context context) {
        // On API 11+ the clip is labelled with the app name; the legacy path only sets the text.
        if (!isSdkAtLeast(11)) {
            // API11未満用のクリップボードコピー
            copyToClipboardLegacy(copyText, context);
        } else {
            // API11以上用のクリップボードコピー
            copyToClipboardApi11(context.getString(R.string.app_name), copyText, context);
        }
    }

    public static boolean cacheDrawable(Context context, String src, Drawable drawable) {
        // Converts the drawable to a bitmap and caches it under the thumbnail name for src; the
        // result is cacheThumbnail's.
        return AppUtil.cacheThumbnail(context, src, AppUtil.drawableToBitmap(drawable));
    }

    /**
     * 文字列をクリップボードにコピーする<br>
     * （API11用）<br>
     *
     * @param textName クリップボードにコピーする文字列につける名前
     * @param copyText クリップボードにコピーする文字列
     * @param context  Context
     */
    @TargetApi(11)
    private static void copyToClipboardApi11(String textName, String copyText, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(textName, copyText));
    }

    public static <E> List<List<E>> partition(List<E> list, int delimiter) {
        // delimiter is the chunk size and must not be zero, or this division throws
        // ArithmeticException.
        List<List<E>> result = new ArrayList<>(list.size() / delimiter);

        int i = 0;
        List<E> partition = new ArrayList<>();
        for (E e : list) {
            // A chunk is stored only when the next element arrives after it is full, e.g.
            // [a,b,c,d,e] with 2 gives [[a,b],[c,d],[e]].
            if (i >= delimiter) {
                result.add(partition);
                i = 0;
                partition = new ArrayList<>();
            }

            partition.add(e);
            i++;
        }

        // The last chunk is always added, so an empty input list yields one empty chunk.
        result.add(partition);

        return result;
    }

    /**
     * 文字列をクリップボードにコピーする<br>
     * （API11未満用）<br>
     *
     * @param copyText クリップボードにコピーする文字列
     * @param context  Context
     */
    @SuppressWarnings("deprecation")
    private static void copyToClipboardLegacy(String copyText, Context context) {
        android.text.ClipboardManager cmCompat = (android.text.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmCompat.setText(copyText);
    }

    /**
     * 画像のグレースケール化<br>
     *
     * @param drawable 修正を加える Drawable
     */
    public static void setDrawableSaturation(Drawable drawable, float saturation) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation); // 0-...　0=grayscale, 1=normal,...
        // Replaces any color filter already set on the drawable. Saturation 0 gives grayscale.
        drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * お絵かきファイルの取得<br>
     *
     * @param fileName ファイル名
     * @return お絵かきファイル
     */
    public static File getDrawingFile(String fileName, Context ctx) {
        // mkdir creates only one level, so image/ has to exist before image/drawing/ can be
        // created.
        File dir = getAppFile(ctx, "image");

        if (!dir.exists()) {
            dir.mkdir();
        }

        dir = getAppFile(ctx, "image", "drawing");

        if (!dir.exists()) {
            dir.mkdir();
        }

        return getAppFile(ctx, "image", "drawing", fileName);
    }

    /**
     * レス番号（範囲指定対応）のリストを展開しリストに追加する<br>
     *
     * @param val  範囲指定のレス番号
     * @param list 範囲指定のレス番号を展開していくリスト
     */
    private static void addRangeToList(String val, List<Integer> list) {
        int s = 0;
        int e = 0;

        // Only the first two pieces are used, so "1-5-9" expands to 1 through 5.
        String[] range = val.split("-");

        s = Integer.parseInt(StringUtils.trim(range[0]));
        e = Integer.parseInt(StringUtils.trim(range[1]));

        // Bounds given in reverse are swapped, so "5-3" adds 3, 4, 5; equal bounds add a single
        // value.
        if (s >= e) {
            int bak = s;
            s = e;
            e = bak;
        }

        for (int i = s; i <= e; i++) {
            list.add(i);
        }
    }

    /**
     * URLからファイル名を抜き出す<br>
     * （クエリパラメータが含まれていても削除する）<br>
     *
     * @param url ファイル名を抜き出す対象のURL
     * @return ファイル名
     */
    public static String getFileNameFromUrl(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        int qm = fileName.indexOf("?");
        if (qm >= 0) {
            fileName = fileName.substring(0, qm);
        }
        return fileName;
    }

    /**
     * <p>
     * Hiraganaをkatakanaに変換 (Basic Multilingual Plane (BMP)のみ)
     * <p>
     */
    public static String hiraganaToKatakana(String hirastr) {
        StringBuffer resultKata = new StringBuffer(hirastr);
        char c;
        for (int i = 0; i < resultKata.length(); i++) {
            c = resultKata.charAt(i);
            // U+3041 to U+3093 is ぁ to ん, and adding 0x60 moves each one to the katakana character
            // at the same position, e.g. あ U+3042 becomes ア U+30A2.
            if (c >= 0x3041 && c <= 0x3093) {
                c -= 0x3041;
                c += 0x30a1;
                resultKata.setCharAt(i, c);
            }
        }
        return resultKata.toString();
    }

    public static File getAppFile(Context context, String... paths) {
        // getExternalFilesDir(null) is the app-specific external directory; the path segments are
        // handed to FileUtils2.buildPath in the order given.
        File root = context.getExternalFilesDir(null);
        return new File(FileUtils2.buildPath(root, new ArrayList<String>(Arrays.asList(paths))));
    }

    /**
     * <p>
     * Katakanaをhiraganaに変換 (Basic Multilingual Plane (BMP)のみ)
     * <p>
     */
    public static String katakanaToHiragana(String katastr) {
        StringBuffer resultHira = new StringBuffer(katastr);
        char c;
        for (int i = 0; i < resultHira.length(); i++) {
            c = resultHira.charAt(i);
            // The reverse of hiraganaToKatakana: ァ U+30A1 to ン U+30F3 move down by 0x60. Katakana
            // with no hiragana counterpart, such as ヴ, is left unchanged.
            if (c >= 0x30a1 && c <= 0x30f3) {
                c -= 0x30a1;
                c += 0x3041;
                resultHira.setCharAt(i, c);
            }
        }
        return resultHira.toString();
    }

    public static Pattern compileSearchPattern(String s) {
        Pattern pat = null;

        try {
            // The text is escaped and wrapped in a group, so "a.b" becomes "(a\.b)" and matches
            // only a literal dot, ignoring case. A compile failure returns null, and empty input
            // gives "()", which matches at every position.
            pat = Pattern.compile(wrapInParentheses(escapeRegex(s)), Pattern.CASE_INSENSITIVE);
        } catch (Exception e) {
            // IGNORE
        }

        return pat;
    }

    public static String unescapeHtml(String src) {
        return StringEscapeUtils.unescapeHtml4(src);
    }

    public static List<Integer> parseIntegerList(String strVal) {
        List<Integer> values = new ArrayList<Integer>();

        // カンマ区切りを処理
        for (String data : strVal.split(",")) {
            // 空文字と空白は処理しない
            if (StringUtils.isBlank(data)) {
                continue;
            }

            // 範囲指定に一致するかを調べる
            if (data.contains("-")) {
                addRangeToList(data, values);
            } else {
                values.add(Integer.parseInt(StringUtils.trim(data)));
            }
        }
        return values;
    }

    public static String cleanText(String text) {
        String cleanText = unescapeHtml(text);
        // "\\t" here is a backslash followed by t, not a tab character, so "a&amp;b\tc" written
        // with a literal backslash becomes "a&bc".
        cleanText = StringUtils.replace(cleanText, "\\t", "");

        return cleanText;
    }

    public static File getThumbFile(String url, Context context) throws UnsupportedEncodingException {
        File dir = getAppFile(context, "image");

        if (!dir.exists()) {
            dir.mkdir();
        }

        dir = getAppFile(context, "image", "thumbs");
        if (!dir.exists()) {
            dir.mkdir();
        }

        return getAppFile(context, "image", "thumbs", URLEncoder.encode(url, "UTF-8"));
    }

    /**
     * Drawableをbitmapに変換する<br>
     *
     * @param drawable Drawable
     * @return 変換後のBitmapインスタンス
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // A BitmapDrawable's bitmap is returned directly rather than being drawn into a new
            // one.
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap = null;

        // Drawables with no intrinsic size, which report values of 0 or less, are drawn into a 1x1
        // bitmap so that createBitmap gets valid dimensions.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the caller's drawable so that it fills the whole canvas when drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static String formatHeaders(String url, Map<String, String> httpHeaders) {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("\n");

        for (Map.Entry<String, String> header : httpHeaders.entrySet()) {
            // Produces one line per header after the first line holding url, e.g. "Host: x".
            sb.append(String.format("%s: %s\n", header.getKey(), header.getValue()));
        }

        return sb.toString();
    }

    public static String formatMultiHeaders(String url, Map<String, List<String>> httpHeaders) {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("\n");

        for (Map.Entry<String, List<String>> entry : httpHeaders.entrySet()) {
            List<String> values = entry.getValue();
            // A null value list still yields a "key: " line, while an empty list yields no line
            // for that key; each value in a list gets its own line.
            if (values == null) {
                sb.append(String.format("%s: \n", entry.getKey()));
                continue;
            }
            for (String value : values) {
                sb.append(String.format("%s: %s\n", entry.getKey(), value));
            }
        }

        return sb.toString();
    }

    public static String wrapInParentheses(String str) {
        // The parentheses form a capturing group around the escaped text.
        return String.format("(%s)", str);
    }

    public static String escapeRegex(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Each of \ * + . ? { } ( ) [ ] ^ $ - | / gets a backslash in front, so "1+1" becomes
        // "1\+1". Empty or null input gives "".
        return str.replaceAll("(\\\\|\\*|\\+|\\.|\\?|\\{|\\}|\\(|\\)|\\[|\\]|\\^|\\$|\\-|\\||\\/)", "\\\\$1");
    }

    public static boolean hasDatFile(Context context, String threadKey) {
        File datDir = getDatDir(context);
        // Only tests for the file "<threadKey>.dat" in the dat directory; the file is never
        // opened.
        return new File(datDir, threadKey + ".dat").exists();
    }

    public static boolean hasSubjectDatFile(Context context, SubjectEntity entity) {
        return hasDatFile(context, entity.getKey());
    }

    /**
     * リスト（複数可）を受け取り、マージされたリストを返す<br>
     *
     * @param lists 結合するリスト
     * @param <T>   リストの要素の型
     * @return 結合されたリスト
     */
    public static <T> List<T> concatLists(List<T>... lists) {
        // A null varargs array gives null, null lists inside it are skipped, and elements keep
        // their order list by list.
        if (lists == null) {
            return null;
        }

        List<T> output = new ArrayList<T>();
        for (List<T> l : lists) {
            if (l == null) {
                continue;
            }

            for (T t : l) {
                output.add(t);
            }
        }

        return output;
    }

    public static String getSimpleClassName(Class c) {
        return c.getSimpleName();
    }
}

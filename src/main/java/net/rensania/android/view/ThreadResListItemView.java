/*
 * Renders one post of a thread as a list row: number with reply count, name, ID with occurrence
 * count, date, profile or GIF image, a body with clickable links, image and video thumbnails, and
 * reaction buttons. bind or bindWithState fills every part from a ThreadResEntity. The body is
 * scanned once for URLs, reply anchors and IDs; each match gets a span that forwards taps to the
 * ResActionListener. The same scan collects video links, which loadThumbnails then lays out with
 * the entity's link URLs in rows of thumbnail views. Images load asynchronously through
 * ImageCache, Picasso and Glide, and each thumbnail view is tagged so a late callback can tell
 * that the row was reused.
 */
package net.rensania.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import view.IndentSpec;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import device.ConnectionChecker;

import util.ScreenSize;

import app.loader.ImageCache;

import com.squareup.picasso.Callback;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listeners.ClickableMovement;
import listeners.EntityHolder;

import net.rensania.android.R;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.model.entity.ThreadResThumbnail;
import net.rensania.android.model.entity.ThreadStateEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import resbody.ResBodyHolder;

import app.settings.AppPreferences;

import span.ResLinkSpan;

import app.ui.textsize.ScreenTextSizeAdjuster;
import app.ui.textsize.TextSizeAdjuster;

import touch.TouchListenerFactory;

/**
 * Acts as an EntityHolder and a ResBodyHolder by exposing the bound entity and the body TextView.
 * The views are bound by ButterKnife in onFinishInflate, so they are null until inflation
 * completes.
 */
public class ThreadResListItemView extends RelativeLayout implements EntityHolder, ResBodyHolder {

    @BindView(R.id.thread_res_readmark) View viewReadmark;
    @BindView(R.id.thread_res_bookmark) View viewBookmark;
    @BindView(R.id.thread_res_indent) View viewIndent;
    @BindView(R.id.thread_res_no) TextView textViewNo;
    @BindView(R.id.thread_res_id) TextView textViewId;
    @BindView(R.id.thread_res_posted_date) TextView textViewPostedAt;
    @BindView(R.id.thread_res_name) TextView textViewName;
    /**
     * The AA outline is switched on in applySearch only when the entity is AA and its temporary AA
     * removal is off.
     */
    @BindView(R.id.thread_res_body) AATextView textViewBody;
    @BindView(R.id.thread_res_thumbs) LinearLayout thumbnailLayout;
    @BindView(R.id.thread_res_gif) ImageView viewBeGif;
    @BindView(R.id.thread_res_gif_container) View viewContainerGif;

    @BindView(R.id.container_reaction_positive) ViewGroup viewContainerReactionPositive;
    @BindView(R.id.container_reaction_negative) ViewGroup viewContainerReactionNegative;
    @BindView(R.id.textview_positive_count) TextView textViewPositiveCount;
    @BindView(R.id.textview_negative_count) TextView textViewNegativeCount;

    @BindView(R.id.image_reaction_positive_on) ImageView imageViewPositiveOn;
    @BindView(R.id.image_reaction_positive_off) ImageView imageViewPositiveOff;

    @BindView(R.id.image_reaction_negative_on) ImageView imageViewNegativeOn;
    @BindView(R.id.image_reaction_negative_off) ImageView imageViewNegativeOff;

    /**
     * Set to the same entity as entity in bindWithState; applySearch reads the NG highlight
     * patterns from it, and clearPreviousSelection compares against it.
     */
    ThreadResEntity currentEntity;
    private ResActionListener listener;
    private int resNo;
    /**
     * Returned by getEntity, and read by loadThumbnails and by the GIF and profile long-click
     * handlers.
     */
    private ThreadResEntity entity;
    /**
     * Read by getIdCount for the ID text and for ID link colours, so it must be set before any of
     * those run; bindWithState sets it first.
     */
    private IdCountProvider idCountProvider;
    /**
     * Filled by createBodySpan while the body is scanned and read afterwards by loadThumbnails;
     * clearThumbnails empties it before each rebuild so video links from an earlier binding do not
     * carry over.
     */
    private List<String> thumbnailUrls = new ArrayList<String>();
    /**
     * Recreated on every bind and set as the movement method of the TextView children and of the
     * number view, so their link spans receive taps.
     */
    private ClickableMovement linkMovement;

    /**
     * Group 1 is the text inside the brackets. The lazy match stops at the first ">", so "<1><2>"
     * gives two matches, while "<b>" and "</b>" do not match at all.
     */
    private Pattern tagPattern = Pattern.compile("<([^a-zA-Z/].*?)>");

    /**
     * Null in the layout editor; applyBodyLinks checks for null before it uses this.
     */
    private final TextSizeAdjuster linkifier;

    /**
     * In the layout editor the text-size adjuster is not created, so the preview works without
     * that singleton.
     */
    public ThreadResListItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            linkifier = null;
        } else {
            linkifier = ScreenTextSizeAdjuster.getInstance(context);
        }
    }

    /**
     * Supplies a map from ID string, without the "ID:" prefix, to the number of posts carrying it;
     * getIdCount treats a missing key as 0.
     */
    public interface IdCountProvider {
        Map<String, Integer> getIdCounts();
    }

    /**
     * Builds the tap span for a reply anchor such as ">>12". On tap it parses the anchor text
     * again and passes the target numbers to onAnchorClick with byImageTap false.
     */
    private ResLinkSpan createAnchorSpan(final ThreadResEntity entity, final String anchorText) {
        return new ResLinkSpan(getResources().getColor(R.color.res_link_primary), getResources().getColor(R.color.res_link_pressed), false) {
            @Override
            public void onLinkClick(final View widget) {
                Logger.verbose("createAnchorClickableSpan");

                // Same anchor syntax as in buildLinkPattern: one or two half- or full-width ">"
                // signs, then 1 to 4 digits, optionally followed by "-" or "," ranges. Group 2 is
                // the number part.
                final Pattern p = Pattern.compile("(>>?|＞＞?) ?([0-9０-９]{1,4}(( ?[-,] ?[0-9０-９]{1,4})+)?)");
                final Matcher matcher = p.matcher(anchorText);

                List<Integer> anchorNoList = new ArrayList<Integer>();
                if (matcher.find()) {
                    // full-width digits are normalized before parsing
                    String val = matcher.group(2).replaceAll("０", "0").replaceAll("１", "1").replaceAll("２", "2")
                            .replaceAll("３", "3").replaceAll("４", "4").replaceAll("５", "5").replaceAll("６", "6")
                            .replaceAll("７", "7").replaceAll("８", "8").replaceAll("９", "9");
                    // A single number such as "１２" becomes [12] after normalising the digits. A
                    // form such as "12-15" or "3,5" is handed to AppUtil.parseIntegerList. If
                    // parsing fails, the listener is still called with whatever the list holds so
                    // far.
                    try {
                        if (NumberUtils.isDigits(val)) {
                            anchorNoList.add(Integer.parseInt(val));
                        } else {
                            anchorNoList.addAll(AppUtil.parseIntegerList(val));
                        }
                    } catch(NumberFormatException e) {
                        Logger.warn("Fail create anchor. " + val);
                    }

                    // The listener is checked only after parsing, so a tap without a listener
                    // still parses the anchor and then does nothing.
                    if (listener == null) { return; }
                    listener.onAnchorClick(entity, anchorNoList, false);
                } else {
                    Logger.debug("見つかんない");
                }
            }
        };
    }

    /**
     * The span colour reflects how often this ID appears in the thread. On tap, the 5-character ID
     * without the "ID:" prefix goes to onIdClick.
     */
    private ResLinkSpan createIdSpan(final String text) {
        // Group 1 holds the 5 ID characters, so for "ID:ab3+/" the search ID is "ab3+/". When
        // nothing matches, searchId is null and taps are ignored.
        Pattern p = Pattern.compile(AppUtil.wrapInParentheses("[0-9a-zA-Z\\+\\/]{5}"));
        Matcher matcher = p.matcher(text);
        final String searchId = matcher.find() ? matcher.group(1) : null;

        // getIdCount strips "ID:", so the whole matched text can be passed here.
        int idCount = getIdCount(text);
        final int color = getColorForIdCount(idCount, R.color.res_link_primary);

        return new ResLinkSpan(getResources().getColor(color), getResources().getColor(R.color.res_link_pressed), false) {
            @Override
            public void onLinkClick(final View widget) {
                if (TextUtils.isEmpty(searchId)) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                listener.onIdClick(searchId);
            }
        };
    }

    /**
     * Span for image URLs; image_index is the image's position counted from the entity's image
     * start index. It is passed to onReplyClick on tap, and a long press sends the URL to
     * onWordLongClick.
     */
    private ResLinkSpan createReplySpan(final String word, final int image_index) {
        return new ResLinkSpan(getResources().getColor(R.color.res_link_primary), getResources().getColor(R.color.res_link_pressed), false) {
            @Override
            public void onLinkLongClick() {
                super.onLinkLongClick();

                if (listener == null) { return; }
                listener.onWordLongClick(word);
            }

            @Override
            public void onLinkClick(final View widget) {
                if (listener == null) { return; }
                // a click that ends a long press is not handled as a click
                if (TouchListenerFactory.getInstance().isLongPressed()) { return; }

                listener.onReplyClick(word, image_index);
            }
        };
    }

    /**
     * Text in angle brackets that starts with something other than a letter or "/" is escaped so
     * Html.fromHtml shows it literally, while tags such as <b> or </b> stay markup: "<123>"
     * becomes "&lt;123&gt;". A non-empty mail is appended as " [mail]".
     */
    private String buildNameText(final ThreadResEntity entity) {
        final StringBuffer name = new StringBuffer();

        Matcher m = tagPattern.matcher(entity.getName());
        while (m.find()) {
            m.appendReplacement(name, Matcher.quoteReplacement("&lt;" + m.group(1) + "&gt;"));
        }
        m.appendTail(name);

        String mail = entity.getMail();
        if (mail != null && !mail.isEmpty()) {
            name.append(" [" + mail + "]");
        }

        return name.toString();
    }

    public static Pattern buildLinkPattern() {
        return Pattern.compile("(h?ttps?://[a-zA-Z0-9_/!@,:;%#\\$&\\?~\\.=\\+\\-]+)|"
                + AppUtil.wrapInParentheses("(>>?|＞＞?) ?([0-9０-９]{1,4}(( ?[-,] ?[0-9０-９]{1,4})+)?)") + "|"
                + AppUtil.wrapInParentheses("ID:[0-9a-zA-Z\\+\\/]{5}"), Pattern.CASE_INSENSITIVE);
    }

    /**
     * Copies the body into a SpannableStringBuilder, puts a link span on every match of
     * buildLinkPattern, then adds NG and search highlights. It finishes by building the
     * thumbnails, which depends on thumbnailUrls having been filled during the scan.
     */
    private CharSequence buildBodyText(final ThreadResEntity entity, final String body, final Pattern searchPattern, final List<Pattern> ngPatterns) {
        final SpannableStringBuilder spannable = new SpannableStringBuilder();

        // raw_idx indexes the body and span_idx indexes the builder. They drift apart by one for
        // each space inserted after a link. Example: for "see >>1\nok", the anchor spans 4..7, a
        // space is added, and span_idx becomes 8 while raw_idx is 7.
        int raw_idx = 0;
        int span_idx = 0;

        // Example: with a start index of 3, body "a.jpg x.com b.png" gives the two image spans
        // indexes 3 and 4.
        int imageCount = entity.getImageStartIndex();

        Pattern p = buildLinkPattern();
        Matcher matcher = p.matcher(body);
        while (matcher.find()) {
            final String plain = body.substring(raw_idx, matcher.start());
            spannable.append(plain);
            raw_idx += plain.length();
            span_idx += plain.length();
            Logger.verbosef("append not span val[%s]", plain);

            // The whole match is appended as is, so the builder text stays equal to the body apart
            // from the inserted spaces.
            final String spanText = matcher.group();
            spannable.append(spanText);
            Logger.verbosef("append span val[%s]", spanText);

            CharacterStyle characterStyle = null;
            // Only one alternative group is non-null per match. Checking group 1 first sends URLs
            // to createBodySpan, which may also record a video link.
            if (matcher.group(1) != null) {
                characterStyle = createBodySpan(spanText, imageCount);

                if (AppUtil.isImageUrl(spanText)) {
                    // imageCount advances only for image URL matches. Each such span's index is
                    // therefore its position among image URLs, counted from
                    // entity.getImageStartIndex(); anchors and IDs take no index.
                    imageCount++;
                }
            } else if (matcher.group(2) != null) {
                characterStyle = createAnchorSpan(entity, matcher.group());
            } else if (matcher.group(7) != null) {
                characterStyle = createIdSpan(matcher.group());
            } else {
                continue;
            }

            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span; here it marks
            // exactly the matched characters.
            spannable.setSpan(
                    characterStyle,
                    span_idx, span_idx + spanText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            raw_idx += spanText.length();
            span_idx += spanText.length();

            Logger.verbosef("after raw[%d] span[%d]", raw_idx, span_idx);

            // a span that ends the text or a line is followed by a space
            String lastChar = body.length() <= raw_idx ? "" : body.substring(raw_idx, raw_idx + 1);
            if(lastChar.equals("") || lastChar.equals("\n")) {
                Logger.verbosef("SpanLinefeed. span[%s] pos[%d]", spanText, span_idx);
                // The inserted space is counted in span_idx only, since it does not exist in the
                // body.
                spannable.append(" ");
                span_idx++;
            }
        }

        // Copies whatever follows the last match. With no matches this is the whole body.
        String plain = body.substring(raw_idx, body.length());
        spannable.append(plain);

        // Highlight positions are taken from the builder's own text, inserted spaces included, so
        // they line up with the spannable and not with the raw body.
        String resText = spannable.toString();

        // Each match of every NG pattern gets the theme's NG highlight background. Overlapping
        // matches each add their own span.
        if (ngPatterns != null) {
            for (Pattern ngPattern: ngPatterns) {
                Matcher m = ngPattern.matcher(resText);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    Logger.verbosef("NG highlight match res[%d] start[%d] end[%d] ", resNo, start, end);
                    spannable.setSpan(new BackgroundColorSpan(AppUtil.resolveThemeColor(getContext(), R.attr.textHighlightBgColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Search highlights are added after the NG highlights, so where both cover a character the
        // search colour is the later span.
        if (searchPattern != null) {
            Matcher m = searchPattern.matcher(resText);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                Logger.verbosef("Search highlight match res[%d] start[%d] end[%d] ", resNo, start, end);
                spannable.setSpan(new BackgroundColorSpan(AppUtil.resolveThemeColor(getContext(), R.attr.searchHighlightBgColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // This must run after the scan loop: the video links it reads from thumbnailUrls are
        // collected by createBodySpan during the scan.
        loadThumbnails(entity.getImageStartIndex());
        return spannable;
    }

    /**
     * Builds the thumbnail list and hands it to showThumbnails. The entity's link URLs come first,
     * with consecutive image indexes from startIndex; video links from thumbnailUrls follow, with
     * no image index set.
     */
    private void loadThumbnails(int startIndex) {
        // When this preference is set, nothing is shown or loaded, and the thumbnail area keeps
        // whatever clearThumbnails left.
        if (AppPreferences.getInstance().isFetchThumbnailIndex0()) { return; }

        List<ThreadResThumbnail> thumbList = new ArrayList<ThreadResThumbnail>();
        for (String v : entity.getLinkUrls()) {
            ThreadResThumbnail thumbnail = new ThreadResThumbnail(getResNo(), v);
            thumbnail.setImageIndex(startIndex);
            thumbnail.setGro(entity.isGro());
            thumbList.add(thumbnail);

            startIndex++;
        }

        // Each recorded video link is tried against the "v=" parameter form first, then the
        // short-link form. The video ID from the match builds a fixed mqdefault.jpg thumbnail URL,
        // and the original link is kept as the tap target. A link matching neither is dropped.
        for (String v : this.thumbnailUrls) {
            Matcher vparam_matcher = Const.youtubeVParamPattern.matcher(v);
            Matcher be_matcher = Const.youtuBePattern.matcher(v);

            if(vparam_matcher.find()) {
                String url = String.format("http://img.youtube.com/vi/%s/mqdefault.jpg", vparam_matcher.group(2));

                ThreadResThumbnail thumbnail = new ThreadResThumbnail(getResNo(), url);
                thumbnail.setYoutubeUrl(v);
                thumbnail.setGro(entity.isGro());
                thumbList.add(thumbnail);
            } else if(be_matcher.find()) {
                String url = String.format("http://img.youtube.com/vi/%s/mqdefault.jpg", be_matcher.group(1));
                ThreadResThumbnail thumbnail = new ThreadResThumbnail(getResNo(), url);
                thumbnail.setYoutubeUrl(v);
                thumbnail.setGro(entity.isGro());
                thumbList.add(thumbnail);
            }
        }
        showThumbnails(thumbList);
    }

    /**
     * Only image URLs receive the image index; other matches become word spans.
     */
    private CharacterStyle createBodySpan(final String spanText, final int index) {
        CharacterStyle characterStyle = null;
        if (AppUtil.isImageUrl(spanText)) {
            characterStyle = createReplySpan(spanText, index);
        } else {
            characterStyle = createWordSpan(spanText);
            if (AppUtil.isYoutubeUrl(spanText)) {
                thumbnailUrls.add(AppUtil.fixHttpScheme(spanText));
            }
        }
        return characterStyle;
    }

    /**
     * Span for non-image URLs. A tap sends the URL to onWordClick and a long press to
     * onWordLongClick.
     */
    private ResLinkSpan createWordSpan(final String word) {
        return new ResLinkSpan(getResources().getColor(R.color.res_link_primary), getResources().getColor(R.color.res_link_pressed), false) {
            @Override
            public void onLinkLongClick() {
                super.onLinkLongClick();

                if (listener == null) { return; }
                listener.onWordLongClick(word);
            }

            @Override
            public void onLinkClick(final View widget) {
                if (listener == null) { return; }
                // a click that ends a long press is not handled as a click
                if (TouchListenerFactory.getInstance().isLongPressed()) { return; }

                listener.onWordClick(word);
            }
        };
    }

    /**
     * Starts an asynchronous load for one thumbnail. The view is tagged with its thumbnail so
     * ThumbnailLoadCallback can detect reuse, and it shows the theme's progress drawable first
     * when the feature is enabled.
     */
    private void loadThumbnailImage(final ImageView imgView, final ThreadResThumbnail thumbnail) {
        boolean isShowDownloadProgress = AppUtil.isFeatureEnabled(getContext());
        imgView.setTag(thumbnail);
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (isShowDownloadProgress) {
            showDownloadProgress(imgView);
        }

        final String url = thumbnail.getImageUrl();
        // The callbacks show a direct URL load on failure, the cached file on a hit, and a text
        // bitmap with the size when the download is too large. On a miss nothing changes.
        ImageCache.getInstance(getContext()).load(url, isShowDownloadProgress, new ImageCache.ImageListener() {
            @Override
            public void onFailure(final String uri, final String message) {
                Logger.verbose("onFailed. skip. " + thumbnail.getResNo() + " " + uri);
                imgView.setBackgroundResource(R.drawable.shape_thread_thumb_box);
                loadUrlIntoFor(ThreadResListItemView.this, imgView, uri);
            }

            @Override
            public void onCached(final String uri, final File file) {
                Logger.verbose("onCached. " + thumbnail.getResNo() + " " + uri);
                // Sets the cached file's modification time to now each time it is displayed.
                file.setLastModified(new Date().getTime());
                imgView.setBackgroundResource(R.drawable.shape_thread_thumb_box);
                showCachedThumbnailFor(ThreadResListItemView.this, file, imgView, thumbnail);
            }

            @Override
            public void onMissing(final String uri) {
                Logger.verbose("onNonChached. skip. " + thumbnail.getResNo() + " " + uri);
            }

            @Override
            public void onOversize(final String uri, final long contentLength) {
                showInterruptedSizeFor(ThreadResListItemView.this, imgView, contentLength);
            }
        });
    }

    /**
     * Lays out thumbnails in horizontal rows. An empty or null list collapses the container to
     * height 0. Otherwise the height becomes wrap_content and each thumbnail is inflated, sized
     * and started loading.
     */
    private void showThumbnails(final List<ThreadResThumbnail> thumbList) {
        if (AppUtil.isNullOrEmpty(thumbList)) {
            thumbnailLayout.removeAllViewsInLayout();
            thumbnailLayout.getLayoutParams().height = 0;
            return;
        }

        thumbnailLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;

        int thumbSize = (int) getResources().getDimension(R.dimen.thread_res_thumbnail_dim);
        final int marginWidth = (int) getResources().getDimension(R.dimen.thread_res_thumbnail_margin);

        // col is how many thumbnails fit across the screen, capped at the list size. Example: a
        // 1080 px screen with 200 px thumbnails and 16 px margins gives 1080 / 216 = 5. col is
        // then handed to AppUtil.partition to form the rows.
        int perWidth = thumbSize + marginWidth;
        int col = ScreenSize.getScreenWidth() / perWidth;

        int size = thumbList.size();
        col = col > size ? size : col;

        List<List<ThreadResThumbnail>> thumbGroups = AppUtil.partition(thumbList, col);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (List<ThreadResThumbnail> thumbGroup : thumbGroups) {
            // All rows share the one layoutParams object from above. Each row sets the same bottom
            // margin on it once attached, because the params are only assigned when addView runs.
            LinearLayout row_layout = new LinearLayout(getContext()) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                    layoutParams.bottomMargin = marginWidth;
                   }
            };
            row_layout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutInflater inflater = LayoutInflater.from(getContext());

            for (final ThreadResThumbnail thumbnail : thumbGroup) {
                final ThreadResThumbnailView tv = (ThreadResThumbnailView) inflater.inflate(R.layout.parts_thumbnail, null);
                tv.setThumbnail(thumbnail);
                tv.setOnThumbTapListener(new ThreadResThumbnailView.OnThumbTapListener() {
                    @Override
                    public void onTap() {
                        // A thumbnail with a video URL opens that URL as a word click; any other
                        // thumbnail sends its image URL and image index to onImageClick.
                        if (StringUtils.isNotBlank(thumbnail.getYoutubeUrl())) {
                            Logger.verbose("openYoutubeUrl");
                            listener.onWordClick(thumbnail.getYoutubeUrl());
                        } else {
                            Logger.verbose("openImageUrl");
                            listener.onImageClick(thumbnail.getImageUrl(), thumbnail.getImageIndex());
                        }
                    }
                });

                MarginLayoutParams layoutParams2 = new MarginLayoutParams(thumbSize, thumbSize);
                tv.setLayoutParams(layoutParams2);
                // Every touch is forwarded to the shared touch listener and reported as consumed,
                // so tap handling goes through that listener.
                tv.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        TouchListenerFactory.getTouchListener().onTouch(v, event);
                        return true;
                    }
                });
                row_layout.addView(tv, layoutParams2);
                loadThumbnailImage(tv, thumbnail);

            }
            thumbnailLayout.addView(row_layout, layoutParams);
        }
    }

    /**
     * dx is truncated to whole pixels. A width of 0 hides the indent spacer's width.
     */
    private void setIndentWidth(final float dx) {
        final ViewGroup.LayoutParams layoutParams = viewIndent.getLayoutParams();
        layoutParams.width = (int) dx;
        viewIndent.setLayoutParams(layoutParams);
    }

    @Override
    public ThreadResEntity getEntity() {
        return entity;
    }

    @Override
    public TextView getThreadResBody() {
        return textViewBody;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) { return; }

        // Binding happens here because the child views exist only after inflation. It is skipped
        // in the layout editor.
        ButterKnife.bind(this);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Binding for the main list: same as bindWithState with fromPopupWindow false, so the indent
     * comes from anchorIndentSpec and bookmark and readmark markers can show.
     */
    public void bind(final ThreadResEntity entity, final ThreadStateEntity statesEntity, final String searchWord, IdCountProvider idCountProvider, IndentSpec anchorIndentSpec) {
        bindWithState(entity, statesEntity, searchWord, idCountProvider, anchorIndentSpec, false);
    }

    public void setOnActionResPointListener(final ResActionListener listener) {
        this.listener = listener;
    }

    /**
     * Entry point for showing an entity. Fields and the movement method are set first because the
     * spans and number text built in applySearch read listener, idCountProvider and linkMovement.
     */
    public void bindWithState(final ThreadResEntity entity, final ThreadStateEntity statesEntity, final String searchWord,
                              IdCountProvider idCountProvider, IndentSpec anchorIndentSpec, boolean fromPopupWindow) {

        // A null entity leaves the row showing whatever it was bound to before.
        if (entity == null) {
            return;
        }

        this.entity = entity;
        this.currentEntity = entity;
        this.idCountProvider = idCountProvider;

        this.resNo = entity.getNo();

        final String body = entity.getBodyText();

        setBackgroundResource(R.color.transparency);

        // A new movement object is obtained on each bind. Its click callback does nothing beyond
        // the null check; the link spans themselves dispatch taps.
        linkMovement = ClickableMovement.obtain(getContext(), new ClickableMovement.TouchListener() {
            @Override
            public void onClick(final MotionEvent event) {
                if (listener == null) { return; }
            }
        });

        // Only direct TextView children get the movement method; views nested inside child groups
        // are not reached by this loop.
        for (int i = 0; i < getChildCount(); i++) {
            final View v = getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView)v;
                tv.setMovementMethod(linkMovement);
            }
        }

        // The indent is reset to 0 before applySearch may set a new one, so a reused row does not
        // keep an older indent.
        setTextVisibility(true);
        resetIndent();

        applySearch(entity, statesEntity, searchWord, idCountProvider, anchorIndentSpec, fromPopupWindow, body);
    }

    /**
     * Fills all parts of the row. Order matters: body text first, then the theme text appearance,
     * then the reply or own-post style, and last applyBodyLinks, so the adjuster's text sizes win
     * over sizes set by the appearances.
     */
    private void applySearch(ThreadResEntity entity, ThreadStateEntity statesEntity, String searchWord, IdCountProvider idCountProvider, IndentSpec anchorIndentSpec, boolean fromPopupWindow, String body) {
        // Popups use the indent stored on the entity; the main list uses the spec passed in; with
        // neither, the indent stays 0.
        if(fromPopupWindow) {
            applyAnchorIndent(entity.getIndent(), entity.getMaxIndent());
        } else if (anchorIndentSpec != null) {
            applyAnchorIndent(anchorIndentSpec.indent, anchorIndentSpec.maxIndent);
        }

        setNoText(entity);
        setNameText(entity);
        setIdText(String.valueOf(entity.getId()), entity.getIdAppearanceCount());
        setPostedAt(entity.getPostedAt());
        // A non-empty tid shows a profile image in the shared image slot; otherwise the slot shows
        // the GIF, or hides when there is no GIF URL.
        if (StringUtils.isNotEmpty(entity.getTid())) {
            setProfileImage(entity.getTid());
        } else {
            setGifView(entity.getBeGifUrl(), entity.getBeId(), entity.getBeDisplay());
        }


        // Must come before setBodyText, because the body scan adds video links to thumbnailUrls
        // and this call empties that list.
        clearThumbnails();

        List<Pattern> ngPatterns = currentEntity.getNgHighlightPatterns();

        // The escaped word and its hiragana and katakana conversions are joined as alternatives,
        // ignoring case, so a search for a katakana word also highlights its hiragana spelling.
        Pattern searchPattern = null;
        if(StringUtils.isNotEmpty(searchWord)) {
            String word = AppUtil.escapeRegex(searchWord);
            searchPattern = Pattern.compile(String.format("(%s)|(%s)|(%s)", word, AppUtil.katakanaToHiragana(word), AppUtil.hiraganaToKatakana(word)), Pattern.CASE_INSENSITIVE);
        }

        setBodyText(entity, body, searchPattern, ngPatterns);
        TypedValue resolvedAttr = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.ResBodyTextTheme, resolvedAttr, true);
        // The two-argument setTextAppearance is used below API 23 (M), where the one-argument form
        // is not available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textViewBody.setTextAppearance(getContext(), resolvedAttr.resourceId);
        } else {
            textViewBody.setTextAppearance(resolvedAttr.resourceId);
        }

        // Reply posts take precedence over the user's own posts; both switch to the light body
        // style.
        if (entity.isReply()) {
            setBackgroundResource(R.color.res_reply_post_bg);
            setBodyTextColor(R.style.ResItemBody_Light);
        } else if (entity.isWritten()) {
            setBackgroundResource(R.color.res_own_post_bg);
            setBodyTextColor(R.style.ResItemBody_Light);
        }

        applyBodyLinks();

        clearPreviousSelection(entity, fromPopupWindow);

        textViewBody.setOutlineEnabled(entity.isAa() && !entity.isTempRemoveAA());

        viewBookmark.setVisibility(View.GONE);
        viewReadmark.setVisibility(View.GONE);
        // Popups never show bookmark or readmark markers; both start hidden so a reused row loses
        // old markers.
        if (!fromPopupWindow && statesEntity != null) {
            if (statesEntity.hasBookmark(entity.getNo())) {
                viewBookmark.setVisibility(View.VISIBLE);
            }

            if (entity.isReadmark()) {
                viewReadmark.setVisibility(View.VISIBLE);
            }
        }

        updateReactionViews(entity);
    }

    /**
     * Applies the adjuster's text sizes to the body. It does nothing in the layout editor, where
     * the adjuster is null.
     */
    public void applyBodyLinks() {
        if (linkifier == null) { return; }

        linkifier.setTextSizes(textViewBody);
    }

    private void resetIndent() {
        setIndentWidth(0);
    }

    /**
     * Called before a reused row is bound again: drops its thumbnails, GIF image and indent.
     */
    public void recycle() {
        clearThumbnails();
        viewBeGif.setImageDrawable(null);
        resetIndent();
    }

    /**
     * Releases images held by ImageViews, both inside row layouts and directly in the container,
     * before removing all rows, and clears the recorded video links.
     */
    private void clearThumbnails() {
        for (int i = 0; i < thumbnailLayout.getChildCount(); i++) {
            View thumbLayout = thumbnailLayout.getChildAt(i);

            if(thumbLayout instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout)thumbLayout;
                for (int j = 0; j < layout.getChildCount(); j++) {
                    View childView = layout.getChildAt(j);
                    if(childView instanceof ImageView) {
                        AppUtil.releaseImageView((ImageView)childView);
                    }
                }
                layout.destroyDrawingCache();
            }

            if(thumbLayout instanceof ImageView) {
                AppUtil.releaseImageView((ImageView)thumbLayout);
            }
            thumbLayout.destroyDrawingCache();
        }

        thumbnailUrls.clear();
        thumbnailLayout.removeAllViewsInLayout();
    }

    private void setPostedAt(final String value) {
        textViewPostedAt.setText(value);
    }

    /**
     * Sets the indent to perWidth times the depth, scaled down when the deepest level would exceed
     * a quarter of the display width. A negative depth is treated as 0.
     */
    private void applyAnchorIndent(final int anchorIndentSize, final int maxIndentSize) {

        if (anchorIndentSize < 0) {
            applyAnchorIndent(0, maxIndentSize);
            return;
        }

        final float perWidth = getResources().getDimension(R.dimen.list_anchor_indent);

        float nextWidth = perWidth * anchorIndentSize;
        if (maxIndentSize > 0) {
            final int MAX_INDENT_WIDTH_RATIO = 4;
            // Example: a 1080 px wide display allows at most 270 px.
            float maxIndentWidth = ConnectionChecker.getInstance().getDisplaySize().x / MAX_INDENT_WIDTH_RATIO;
            float maxIndentWidthTmp = perWidth * maxIndentSize;

            // the deepest indent is limited to a quarter of the display width
            if (maxIndentWidthTmp > maxIndentWidth) {
                // Scales proportionally. With perWidth 10, maxIndent 50 (500 px wanted) and a 270
                // px limit, depth 10 gets 270 * 10 / 50 = 54 px instead of 100.
                nextWidth = maxIndentWidth * anchorIndentSize / maxIndentSize;
            }
        }

        setIndentWidth(nextWidth);
    }

    private void clearPreviousSelection(final ThreadResEntity entity, final boolean fromPopup) {
        if (fromPopup) { return; }
        if (currentEntity != null && currentEntity.equals(entity) == false) {
            currentEntity.setTempRemoveAA(false);
        }
    }

    /**
     * Counts 0 or 1 keep baseColor, 2 gives low, 3 or 4 middle, and 5 or more high.
     */
    private int getColorForIdCount(final int idCount, final int baseColor) {
        if(idCount <= 1) {
            return baseColor;
        } else if(idCount >= 5) {
            return R.color.res_id_high;
        } else if(idCount >= 3) {
            return R.color.res_id_middle;
        } else {
            return R.color.res_id_low;
        }
    }

    /**
     * Only called with a reply count above 0: 1 or 2 gives low, 3 or 4 middle, 5 or more high.
     */
    private int getColorForNo(final int anchorCount) {
        if(anchorCount <= 2) {
            return R.color.res_id_low;
        } else if(anchorCount <= 4) {
            return R.color.res_id_middle;
        } else {
            return R.color.res_id_high;
        }
    }

    /**
     * Shows the reaction counts (empty when 0), chooses which reaction buttons are visible, sets
     * the on/off icons from the user's reaction, and installs click handlers that update the
     * counts on screen and notify the listener.
     */
    private void updateReactionViews(final ThreadResEntity entity) {

        if (entity.getPositiveReactionCount() > 0) {
            textViewPositiveCount.setText(String.format("%d", entity.getPositiveReactionCount()));
        } else {
            textViewPositiveCount.setText("");
        }

        if (entity.getNegativeReactionCount() > 0) {
            textViewNegativeCount.setText(String.format("%d", entity.getNegativeReactionCount()));
        } else {
            textViewNegativeCount.setText("");
        }

        // Post 1 shows both buttons. Posts from 1001 on whose date text starts with "Over 1000"
        // show neither. Every other post shows only the positive button.
        if (resNo == 1) {
            viewContainerReactionPositive.setVisibility(View.VISIBLE);
            viewContainerReactionNegative.setVisibility(View.VISIBLE);
        } else if (resNo >= 1001 && entity.getPostedAt().startsWith("Over 1000")) {
            viewContainerReactionPositive.setVisibility(View.GONE);
            viewContainerReactionNegative.setVisibility(View.GONE);
        } else {
            viewContainerReactionPositive.setVisibility(View.VISIBLE);
            viewContainerReactionNegative.setVisibility(View.GONE);
        }

        if ("positive".equals(entity.getMyReaction())) {
            showPositiveState();
        } else if ("negative".equals(entity.getMyReaction())) {
            showNegativeState();
        } else {
            showNeutralState();
        }

        // The current reaction is read from the entity on each click. The handler changes only the
        // icons and counts on screen and tells the listener: tapping an active positive retracts
        // it; from negative it adds 1 to positive and subtracts 1 from negative; from neutral it
        // adds 1 to positive.
        viewContainerReactionPositive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("positive".equals(entity.getMyReaction())) {
                    setNeutralStateFor(ThreadResListItemView.this);
                    decrementViewFor(ThreadResListItemView.this, textViewPositiveCount);
                    listener.onReactionRetract(entity.getNo());
                } else {
                    if ("negative".equals(entity.getMyReaction())) {
                        setPositiveStateFor(ThreadResListItemView.this);
                        incrementViewFor(ThreadResListItemView.this, textViewPositiveCount);
                        decrementViewFor(ThreadResListItemView.this, textViewNegativeCount);
                        listener.onPositiveReaction(entity.getNo());
                    } else {
                        setPositiveStateFor(ThreadResListItemView.this);
                        incrementViewFor(ThreadResListItemView.this, textViewPositiveCount);
                        listener.onPositiveReaction(entity.getNo());
                    }
                }
            }
        });

        // Mirror of the positive handler with the roles of the two counts swapped.
        viewContainerReactionNegative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("negative".equals(entity.getMyReaction())) {
                    setNeutralStateFor(ThreadResListItemView.this);
                    decrementViewFor(ThreadResListItemView.this, textViewNegativeCount);
                    listener.onReactionRetract(entity.getNo());
                } else {
                    if ("positive".equals(entity.getMyReaction())) {
                        setNegativeStateFor(ThreadResListItemView.this);
                        incrementViewFor(ThreadResListItemView.this, textViewNegativeCount);
                        decrementViewFor(ThreadResListItemView.this, textViewPositiveCount);
                        listener.onNegativeReaction(entity.getNo());
                    } else {
                        setNegativeStateFor(ThreadResListItemView.this);
                        incrementViewFor(ThreadResListItemView.this, textViewNegativeCount);
                        listener.onNegativeReaction(entity.getNo());
                    }
                }
            }
        });
    }

    /**
     * Each state shows exactly one of the on/off icons per reaction and gives the active count the
     * "on" text appearance.
     */
    private void showNegativeState() {
        imageViewPositiveOff.setVisibility(View.VISIBLE);
        imageViewPositiveOn.setVisibility(View.GONE);
        imageViewNegativeOff.setVisibility(View.GONE);
        imageViewNegativeOn.setVisibility(View.VISIBLE);
        setReactionCountTextOff(textViewPositiveCount);
        setReactionCountTextOn(textViewNegativeCount);
    }

    private void showNeutralState() {
        imageViewPositiveOff.setVisibility(View.VISIBLE);
        imageViewPositiveOn.setVisibility(View.GONE);
        imageViewNegativeOff.setVisibility(View.VISIBLE);
        imageViewNegativeOn.setVisibility(View.GONE);
        setReactionCountTextOff(textViewPositiveCount);
        setReactionCountTextOff(textViewNegativeCount);
    }

    private void showPositiveState() {
        imageViewPositiveOff.setVisibility(View.GONE);
        imageViewPositiveOn.setVisibility(View.VISIBLE);
        imageViewNegativeOff.setVisibility(View.VISIBLE);
        imageViewNegativeOn.setVisibility(View.GONE);
        setReactionCountTextOn(textViewPositiveCount);
        setReactionCountTextOff(textViewNegativeCount);
    }

    private void setNameText(ThreadResEntity entity) {
        textViewName.setText(Html.fromHtml(buildNameText(entity)));
    }

    /**
     * For ID "ab3+/" appearing 3 times, with idNumber 2, the text becomes "ab3+/(2/3)" in the
     * middle colour. A count of 0 or 1 shows the bare ID in the tertiary text colour.
     */
    private void setIdText(final String id, int idNumber) {
        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(id);
        int idCount = getIdCount(id);
        if (idCount > 1) {
            if (StringUtils.isNotBlank(id)) {
                spannable.append("(").append(String.valueOf(idNumber)).append("/").append(String.valueOf(idCount)).append(")");
            }
        }

        int colorId = getColorForIdCount(idCount, R.color.text_tertiary);
        spannable.setSpan(
                new ResLinkSpan(getResources().getColor(colorId), getResources().getColor(R.color.res_link_pressed), false) {
            @Override
            public void onLinkClick(final View widget) {
                if (listener == null) { return; }
                listener.onIdClick(id);
            }
        }, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewId.setText(spannable);
    }

    /**
     * Strips every "ID:" from the text before the lookup; an ID missing from the map counts as 0.
     */
    private int getIdCount(String text) {
        text = text.replace("ID:", "");
        Integer idCount = idCountProvider.getIdCounts().get(text);
        return idCount == null ? 0 : idCount;
    }

    /**
     * Shows the post number; when other posts reply to it, appends " (n)" and makes the whole text
     * a link. For example, 12 with 3 replies shows "12 (3)" in the middle colour, and a tap sends
     * the reply numbers to onAnchorClick with byImageTap true.
     */
    private void setNoText(final ThreadResEntity entity) {
        final SpannableStringBuilder spannable = new SpannableStringBuilder();

        spannable.append(String.valueOf(entity.getNo()));

        final int anchorCount = entity.getAnchorCount();
        if (anchorCount > 0) {
            spannable.append(" ").append("(").append(String.valueOf(anchorCount)).append(")");
            int colorId = getColorForNo(anchorCount);
            spannable.setSpan(
                    new ResLinkSpan(getResources().getColor(colorId), getResources().getColor(R.color.res_link_pressed), false) {
                        @Override
                        public void onLinkClick(final View widget) {
                            if (listener == null) { return; }
                            listener.onAnchorClick(entity, entity.getAnchorNoList(), true);
                        }
                    },
                    0, spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textViewNo.setText(spannable);
        // Uses the movement object created in bindWithState, which runs before this through
        // applySearch.
        textViewNo.setMovementMethod(this.linkMovement);
    }

    private void setReactionCountUp(TextView tv) {
    }

    /**
     * Resolves the theme's "off" reaction text style and applies it through TextViewCompat, which
     * handles older API levels.
     */
    private void setReactionCountTextOff(TextView tv) {
        TypedValue resolvedAttr = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.ResReactionOffTextTheme, resolvedAttr, true);
        TextViewCompat.setTextAppearance(tv, resolvedAttr.resourceId);
    }

    private void setReactionCountTextOn(TextView tv) {
        TypedValue rta = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.ResReactionOnTextTheme, rta, true);
        TextViewCompat.setTextAppearance(tv, rta.resourceId);
    }

    private void setBodyText(final ThreadResEntity entity, final String body, final Pattern searchPattern, final List<Pattern> ngPatterns) {
        textViewBody.setText(buildBodyText(entity, body, searchPattern, ngPatterns));
    }

    private void setTextViewBodyAppearance(final int styleres) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textViewBody.setTextAppearance(getContext(), styleres);
        } else {
            textViewBody.setTextAppearance(styleres);
        }
    }

    private void setBodyTextColor(final int styleres) {
        setTextViewBodyAppearance(styleres);
    }

    private void setTextVisibility(final boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        textViewNo.setVisibility(visibility);
        textViewName.setVisibility(visibility);
        textViewId.setVisibility(visibility);
        textViewPostedAt.setVisibility(visibility);
    }

    /**
     * Clears the previous image and handlers first because the row may be reused. With no URL the
     * container is hidden; otherwise Glide loads the GIF, a tap goes to onGifClick and a long
     * press to onGifLongClick.
     */
    private void setGifView(String gifUrl, final String id, final String display) {
        viewBeGif.setImageDrawable(null);
        viewBeGif.setOnClickListener(null);
        viewBeGif.setOnLongClickListener(null);
        if (StringUtils.isEmpty(gifUrl)) {
            viewContainerGif.setVisibility(View.GONE);
        } else {
            viewContainerGif.setVisibility(View.VISIBLE);
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(viewBeGif);
            Glide.with(getContext()).load(gifUrl).into(imageViewTarget);
            viewBeGif.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGifClick(id, display);
                }
            });
            viewBeGif.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onGifLongClick(id, display, entity);
                    return true;
                }
            });
        }
    }

    /**
     * Same reset as setGifView, but the image URL is built from the user ID. A tap goes to
     * onProfileClick and a long press to onIdLongClick.
     */
    private void setProfileImage(final String userId) {
        viewBeGif.setImageDrawable(null);
        viewBeGif.setOnClickListener(null);
        viewBeGif.setOnLongClickListener(null);
        if (StringUtils.isEmpty(userId)) {
            viewContainerGif.setVisibility(View.GONE);
        } else {
            viewContainerGif.setVisibility(View.VISIBLE);
            String profileImageUrl = String.format("https://static.talk.jp/users/%s/profile_img.png", userId);
            GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(viewBeGif);
            Glide.with(getContext()).load(profileImageUrl).into(imageViewTarget);
            viewBeGif.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProfileClick(userId);
                }
            });
            viewBeGif.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onIdLongClick(userId, entity);
                    return true;
                }
            });
        }
    }

    public int getResNo() {
        return resNo;
    }

    private void loadFileInto(final File file, final ImageView imageView, final ImageScale scale, final Callback callback) {
        applyRequest(Picasso.with(getContext()).load(file), imageView, scale, callback);
    }

    private void loadUrlInto(final ImageView imageView, final String url) {
        applyRequest(Picasso.with(getContext()).load(url), imageView, ImageScale.CENTER_INSIDE, null);
    }

    private void loadResourceInto(final int resId, final ImageView imageView, final ImageScale scale) {
        applyRequest(Picasso.with(getContext()).load(resId), imageView, scale, null);
    }

    /**
     * Every Picasso request is resized to the square thumbnail dimension, scaled as requested, and
     * shows image_abort on error. The callback may be null.
     */
    private void applyRequest(final RequestCreator request, final ImageView imageView, final ImageScale scale, final Callback callback) {
        request.resizeDimen(R.dimen.thread_res_thumbnail_dim, R.dimen.thread_res_thumbnail_dim);
        switch (scale) {
            case CENTER_INSIDE:
                request.centerInside();
                break;
            case CENTER_CROP:
                request.centerCrop();
                break;
        }

        request.error(R.drawable.image_abort).into(imageView, callback);
    }

    private static enum ImageScale {
        CENTER_INSIDE,
        CENTER_CROP
    }

    private void showVideoPlayIcon(final ImageView imgView) {
        loadResourceInto(R.drawable.video_play, imgView, ImageScale.CENTER_INSIDE);
    }

    /**
     * The current image is cleared first. A missing or absent file shows the abort image; video
     * thumbnails are cropped to fill, other images are fitted inside.
     */
    private void showCachedThumbnail(final File file, final ImageView imageView, final ThreadResThumbnail thumbnail) {
        imageView.setImageDrawable(null);
        if(file != null && file.exists()) {
            loadFileInto(file, imageView, thumbnail.hasYoutubeUrl() ? ImageScale.CENTER_CROP : ImageScale.CENTER_INSIDE, new ThumbnailLoadCallback(imageView, thumbnail));
        } else {
            Logger.infof("Cache is not found. resNo:[%d] url:[%s]", thumbnail.getResNo(), thumbnail.getImageUrl());
            showAbortImage(imageView);
        }
    }

    /**
     * Runs after Picasso has drawn a cached thumbnail. It discards the image if the view now
     * belongs to another post, applies grayscale by preference, and turns video thumbnails into a
     * background with a play icon on top.
     */
    private class ThumbnailLoadCallback implements Callback {
        private final ImageView target;
        private final ThreadResThumbnail thumbnail;

        public ThumbnailLoadCallback(final ImageView target, ThreadResThumbnail thumbnail) {
            this.target = target;
            this.thumbnail = thumbnail;
        }

        @Override
        public void onSuccess() {

            // the view may have been reused for another res while loading
            ThreadResThumbnail tag_thumbnail = (ThreadResThumbnail)target.getTag();
            // The tag was set in loadThumbnailImage. A differing post number means the view was
            // rebound while loading, so the image is removed.
            int tag_res_no = tag_thumbnail.getResNo();

            int thumb_res_no = thumbnail.getResNo();
            if (thumb_res_no != tag_res_no) {
                Logger.warnf("Invalid res no. this:%d, tag:%d", thumb_res_no, tag_res_no);
                target.setImageDrawable(null);
                return;
            }

            // The drawn image is cast to BitmapDrawable; its saturation is changed in place.
            BitmapDrawable imageDrawable = (BitmapDrawable)target.getDrawable();
            if(imageDrawable == null) {
                Logger.warnf("Cannot get drawable from bitmap! resNo:[%d] url:[%s]", thumbnail.getResNo(), thumbnail.getImageUrl());
                return;
            }

            // Saturation 0 gives grayscale: for every thumbnail under the first preference, or
            // only for thumbnails marked gro under the second.
            if (AppPreferences.getInstance().isThumbnailIndex1()) {
                AppUtil.setDrawableSaturation(imageDrawable, 0.0f);
            } else if (AppPreferences.getInstance().isThumbnailIndex2()) {
                if (thumbnail.isGro()) {
                    AppUtil.setDrawableSaturation(imageDrawable, 0.0f);
                }
            }

            // The thumbnail moves to the background so the play icon, loaded as the foreground
            // image, is drawn over it.
            if (thumbnail.hasYoutubeUrl()) {
                target.setImageDrawable(null);
                // setBackground exists from API 16 (JELLY_BEAN); older versions use
                // setBackgroundDrawable.
                if(AppUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                    target.setBackground(imageDrawable);
                } else {
                    target.setBackgroundDrawable(imageDrawable);
                }
                showVideoPlayIconFor(ThreadResListItemView.this, target);
            }
        }

        @Override
        public void onError() {
            Logger.warnf("drawing error. resNo:[%d] url:[%s]", thumbnail.getResNo(), thumbnail.getImageUrl());
            showAbortImageFor(ThreadResListItemView.this, target);
        }
    }

    private void showAbortImage(final ImageView imageView) {
        loadResourceInto(R.drawable.image_abort, imageView, ImageScale.CENTER_INSIDE);
    }

    private void showDownloadProgress(final ImageView imageView) {
        TypedValue resolvedAttr = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.imgDownloadProgress, resolvedAttr, true);
        loadResourceInto(resolvedAttr.resourceId, imageView, ImageScale.CENTER_INSIDE);
    }
    
    /**
     * Shows a text bitmap with the size in kB instead of the image. For example, 2,500,000 bytes
     * gives 2441 kB through integer division.
     */
    private void showInterruptedSize(final ImageView imageView, final long contentLength) {
        imageView.setBackgroundResource(R.drawable.shape_thread_thumb_box);

        String canvasText = String.format("中断\r\n(%dkB)", contentLength / 1024);
        Bitmap bmp = AppUtil.createTextBitmap(canvasText, getContext());
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bmp);
        imageView.setImageDrawable(bitmapDrawable);
    }

    /**
     * Empty or non-numeric text counts as 0, and a result of 0 or less shows as empty: "1" becomes
     * "" and "" stays "".
     */
    private void decrementCount(final TextView tv) {
        String text = tv.getText().toString();
        int value = StringUtils.isNumeric(text) ? Integer.parseInt(text) : 0;

        value--;
        if(value <= 0) {
            tv.setText("");
        } else {
            tv.setText(String.format("%d", value));
        }
    }

    /**
     * Empty or non-numeric text counts as 0, so "" becomes "1".
     */
    private void incrementCount(final TextView tv) {
        String text = tv.getText().toString();
        int value = StringUtils.isNumeric(text) ? Integer.parseInt(text) : 0;

        value++;
        tv.setText(String.format("%d", value));
    }

    /**
     * These static helpers forward to private instance methods of the given view; the anonymous
     * listeners and ThumbnailLoadCallback call them with ThreadResListItemView.this.
     */
    static void setPositiveStateFor(ThreadResListItemView threadResListItemView) {
        threadResListItemView.showPositiveState();
    }

    static void setNeutralStateFor(ThreadResListItemView threadResListItemView) {
        threadResListItemView.showNeutralState();
    }

    static void setNegativeStateFor(ThreadResListItemView threadResListItemView) {
        threadResListItemView.showNegativeState();
    }

    static void decrementViewFor(ThreadResListItemView threadResListItemView, TextView existingTextView) {
        threadResListItemView.decrementCount(existingTextView);
    }

    static void incrementViewFor(ThreadResListItemView threadResListItemView, TextView existingTextView) {
        threadResListItemView.incrementCount(existingTextView);
    }

    static void showAbortImageFor(ThreadResListItemView threadResListItemView, ImageView existingImageView) {
        threadResListItemView.showAbortImage(existingImageView);
    }

    static void loadUrlIntoFor(ThreadResListItemView threadResListItemView, ImageView existingImageView, String url) {
        threadResListItemView.loadUrlInto(existingImageView, url);
    }

    static void showCachedThumbnailFor(ThreadResListItemView threadResListItemView, File file, ImageView imageView, ThreadResThumbnail thumbnail) {
        threadResListItemView.showCachedThumbnail(file, imageView, thumbnail);
    }

    static void showInterruptedSizeFor(ThreadResListItemView threadResListItemView, ImageView imageView, long contentLength) {
        threadResListItemView.showInterruptedSize(imageView, contentLength);
    }

    static void showVideoPlayIconFor(ThreadResListItemView threadResListItemView, ImageView imageView) {
        threadResListItemView.showVideoPlayIcon(imageView);
    }

    /**
     * Receives every user action on the row; the view does no navigation or network work itself.
     */
    public static interface ResActionListener {
        void onProfileClick(String userId);

        void onIdLongClick(String userId, ThreadResEntity entity);

        void onIdClick(String id);

        void onWordClick(final String word);

        void onWordLongClick(final String word);

        void onReplyClick(final String resAnchorText, final int image_index);

        void onImageClick(final String imageUrl, final int imageCount);

        void onGifClick(final String id, final String display);

        void onGifLongClick(final String id, final String display, final ThreadResEntity entity);

        /**
         * byImageTap is true when the tap came from the reply count on the post number, and false
         * for an anchor link in the body.
         */
        void onAnchorClick(final ThreadResEntity entity, final List<Integer> noList, boolean byImageTap);

        void onPositiveReaction(int resNo);

        void onReactionRetract(int resNo);

        void onNegativeReaction(int resNo);
    }
}

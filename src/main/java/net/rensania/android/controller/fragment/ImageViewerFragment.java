/*
 * Displays one zoomable image, chosen by the index and URL given to newInstance. onCreate builds
 * an ImageViewerPresenter from the host ImageViewerActivity to serve as the image loader.
 * onCreateView binds the views, shows the progress bar, sets fitting and a zoom listener, and
 * starts loadImage when AppUtil.isFeatureEnabled allows. Either loader result hides the progress
 * bar, and success also posts an ImageLoadedEvent on the default EventBus. The listener hears zoom
 * changes and, on destroy, this fragment's index.
 */
package net.rensania.android.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import net.rensania.android.view.ZoomImageViewTouch;

import app.contract.ImageLoader;

import app.presenter.ImageViewerPresenter;

import net.rensania.android.R;
import net.rensania.android.controller.ImageViewerActivity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

import app.response.ImageLoadedEvent;

import de.greenrobot.event.EventBus;

/**
 * 画像表示フラグメント
 *
 */
public class ImageViewerFragment extends BaseFragment {
  /**
   * リスナー
   */
  protected ImageViewerListener callback;

  /**
   * onCreateView casts this view to ZoomImageViewTouch, so the layout must supply that subclass.
   */
  @BindView(R.id.image_viewer)
  ImageViewTouch imageView;

  @BindView(R.id.image_progress)
  ProgressBar progressBar;

  /**
   * 画像ローダ
   */
  protected ImageLoader imageLoader;

  /**
   * ハンドラ
   */
  protected Handler handler2 = new Handler();

  /**
   * インデックス
   */
  protected int index;

  /**
   * URL
   */
  protected String url;

  /**
   * インスタンス生成
   *
   * @param index インデックス
   * @param url 画像URL
   * @param callback コールバック
   * @return ImageViewerFragment
   */
  public static ImageViewerFragment newInstance(int index, String url, ImageViewerListener callback) {
    // The values are stored in fields, not in a Bundle, so they exist only on this instance.
    ImageViewerFragment fragment = new ImageViewerFragment();
    fragment.index = index;
    fragment.callback = callback;
    fragment.url = url;
    return fragment;
  }

  /**
   * プログレスを非表示
   */
  protected void hideProgress() {
    // handler2 takes the looper of the thread that built the fragment, so the visibility change
    // runs there even when a loader callback arrives on another thread.
    handler2.post(new Runnable() {
      @Override
      public void run() {
        progressBar.setVisibility(View.GONE);
      }
    });
  }

  /**
   * プログレスを表示
   */
  protected void showProgress() {
    handler2.post(new Runnable() {
      @Override
      public void run() {
        progressBar.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * 画像を読込
   */
  public void loadImage() {
    // With no callback, the load is skipped and only a warning is logged, for example on an
    // instance not made through newInstance.
    if (null == callback) {
      Logger.warnf("loadImage. callback is not initialized.");
      return;
    }
    Logger.debugf("loadImage. index:%d url:%s", index, url);
    imageLoader.loadImage(imageView, url, new ImageLoader.ImageCallback() {
      @Override
      public void onSuccess() {
        hideProgress();
        EventBus.getDefault().post(new ImageLoadedEvent());
      }

      @Override
      public void onError() {
        hideProgress();
        // After an error, the progress bar is hidden and the image view is handed to the loader
        // again through loadInto.
        imageLoader.loadInto(imageView);
      }
    });
  }

  /**
   * フラグメント生成開始
   *
   * @param savedInstanceState データ
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast requires the host activity to be an ImageViewerActivity.
    imageLoader = new ImageViewerPresenter((ImageViewerActivity) getActivity());
  }

  /**
   * Viewの生成
   *
   * @param inflater インフレータ
   * @param container ViewGroup
   * @param savedInstanceState データ
   * @return Viewオブジェクト
   */
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_image_viewer, null);
    ButterKnife.bind(this, v);
    // The progress bar is shown before any load starts, and either loader callback hides it again.
    showProgress();
    imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    ((ZoomImageViewTouch) imageView).setZoomListener(new ZoomImageViewTouch.OnZoomListener() {
      @Override
      public void onZoomChanged(float currentScaleFactor) {
        // Only a scale above 1.0 counts as zoomed: 1.5 reports true, while 1.0 and 0.8 report
        // false.
        callback.onZoomChanged(currentScaleFactor > 1.0f);
      }
    });
    // When the check fails, nothing loads here and the progress bar stays visible until the public
    // loadImage is called.
    if (AppUtil.isFeatureEnabled(getContext())) {
      loadImage();
    }
    return v;
  }

  /**
   * 画像クローズ時
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (null != imageView) {
      // Clearing the drawable keeps the view from holding on to the image after the fragment ends.
      imageView.setImageDrawable(null);
    }
    if (null != callback) {
      // The listener receives the index given to newInstance.
      callback.onClosed(index);
    }
  }

  /**
   * 画像表示イベントリスナー
   */
  public interface ImageViewerListener {
    /**
     * クローズ時
     *
     * @param index インデックス
     */
    void onClosed(int index);

    /**
     * ズーム変更時
     *
     * @param zoomed 拡大表示中か
     */
    void onZoomChanged(boolean zoomed);
  }
}

/*
 * Runs a header-bidding request to Amazon for one slot, then starts an ADG ad for the given
 * location ID, passing along the bid when one arrived. startAd is the guarded entry point. It
 * ignores calls made within 5 seconds of the last request and calls made while a bid is still
 * pending. Each DTB callback clears the pending flag, rebuilds the ADG view through loadAdg and
 * notifies the registered AdLoadCallback. stopAd stops both SDK objects, drops the callback and
 * resets the throttle. The constructor fixes the size to the 320x50 banner.
 */
package net.rensania.android.util;

import android.content.Context;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import java.util.Date;

public class AdBannerLoader {

	private Context context;
	private String slotId; // Amazonのスロット名
	private String contentUrl; // アドジェネオプション
	private com.socdm.d.adgeneration.ADG adGeneration;
	private DTBAdRequest amazonRequest;
	private AdLoadCallback listener;
	/**
	 * Guarded by lock only in startAd's check-and-set; the DTB callbacks clear it without the
	 * lock, which is what lets the next startAd through.
	 */
	private boolean loading = false; // リクエスト処理中の場合にtrue
	private Object lock = new Object();
	/**
	 * Epoch milliseconds of the last startAd request; 0 means none since construction or the last
	 * stopAd, so the 5-second throttle is skipped.
	 */
	private long lastRequestTime = 0; // 最終リクエストの時刻
	/**
	 * frameSize, width and height are always set together by applySize: width/height size the
	 * Amazon slot, frameSize sizes the ADG frame.
	 */
	private ADG.AdFrameSize frameSize;
	private int width;
	private int height;

	public enum AdSize {
		BANNER,
		RECT
	}

	/**
	 *
	 * @param adgSlotId Amazonのスロット番号
	 */
	public AdBannerLoader(Context context, String adgSlotId, String contentUrl) {
		this.context = context;
		this.slotId = adgSlotId;
		this.contentUrl = contentUrl;

		applySize(AdBannerLoader.AdSize.BANNER); // デフォルトはバナー
	}

	/**
	 * Called from both DTB callbacks, with the bid response on success and null on failure. Each
	 * call discards the previous ADG after stopping it, so getAdg returns a different object after
	 * every load.
	 */
	private void loadAdg(String locationId, DTBAdResponse dtbAdResponse) {
		Logger.verbose("loadADG. " + locationId + " " + slotId);

		if (adGeneration != null) {
			adGeneration.stop(); // 以前動いていたままの場合は止める
		}

		// ここでADGを生成している
		adGeneration = new ADG(context);

		// コンテンツURL
		if (contentUrl!=null) {
			Logger.verbose("contentUrl=" + contentUrl);
			adGeneration.setContentUrl(contentUrl);
		}

		adGeneration.setLocationId(locationId);
		adGeneration.setAdFrameSize(frameSize);

		// listener登録
		adGeneration.setAdListener(new AdListener());

		// Amazonの応札結果を渡す
		if (dtbAdResponse != null) {
			adGeneration.addHeaderBiddingParamsWithAmznAdResponse(dtbAdResponse);
		}

		adGeneration.start();
	}

	/**
	 * With only two enum constants, the exception branch is reached only for null; RECT gives
	 * frame RECT with 320x250, BANNER gives SP with 320x50.
	 */
	private void applySize(AdSize sizeType) {

		if (sizeType == AdSize.BANNER) {
			Logger.debug("ADSIZE is banner");
			frameSize = ADG.AdFrameSize.SP;
			width = 320;
			height = 50;
		} else if (sizeType == AdSize.RECT) {
			Logger.debug("ADSIZE is rect");
			frameSize = ADG.AdFrameSize.RECT;
			width = 320;
			height = 250;
		} else {
			throw new IllegalArgumentException("size is null");
		}
	}

	/**
	 * HeaderBiddingのためAmazonにリクエストを送信する。
	 * 応答があれば、それをもとにADGのリクエストを送信する。
	 * @param locationId
	 */
	private void requestAmazonBid(String locationId) {

		// Stops the previous request and its 60-second auto-refresh so only the newest request
		// keeps refreshing.
		if (amazonRequest != null) {
			amazonRequest.stop();
		}

		// Amazon
		DTBAdRequest adLoader = new DTBAdRequest();
		adLoader.setSizes(new DTBAdSize(width, height, slotId));

		// 応札結果をもとに1:00秒経過後にDTBの自動更新を行う。
		adLoader.setAutoRefresh(60);

		// Stored before loadAd so that stopAd can stop this request even if no callback has
		// arrived yet.
		amazonRequest = adLoader;

		// 応札リクエスト
		adLoader.loadAd(new DTBAdCallback() {

			/**
			 * 応札結果を生成してADGのリクエストを送信する。
			 * 応札でエラーになった場合でもADGのリクエストを送信する。
			 * @param dtbAdResponse
			 */
			@Override
			public void onSuccess(DTBAdResponse dtbAdResponse) {
				Logger.debug("DTBRequest onSuccess " + slotId);
				// Cleared before loadAdg so that a startAd made from within listener.onComplete is
				// not rejected as a duplicate.
				loading = false;
				loadAdg(locationId, dtbAdResponse);

				if (listener != null) {
					listener.onComplete();
				}
			}

			@Override
			public void onFailure(AdError adError) {
				Logger.warn("DTBRequest onFailure " + slotId);
				loading = false;
				loadAdg(locationId, null);

				if (listener != null) {
					listener.onComplete();
				}
			}
		});
	}

	public com.socdm.d.adgeneration.ADG getAdg() {
		return adGeneration;
	}

	/**
	 * Skips the throttle and the loading guard, and neither sets loading nor replaces the
	 * listener; the callbacks still notify whatever listener startAd left.
	 */
	public void requestAd(String locationId) {
		requestAmazonBid(locationId);
	}

	/**
	 * 5秒以内の再リクエストと処理中の多重リクエストは無視する
	 * @param locationId
	 * @param listenerLocal
	 */
	public void startAd(String locationId, AdLoadCallback listenerLocal) {

		Date now = new Date();
		// Checked outside the lock. Example: last request at t, call at t+3000 gives 3000 < 5000
		// and returns; a call at t+5000 proceeds.
		if (lastRequestTime != 0 && now.getTime() - lastRequestTime < 5000) {
			Logger.info("Not yet 5 sec have elapsed.");
			return;
		}

		synchronized (lock) {
			if (loading) {
				Logger.info("startAdg is already calling. Abort");
				return;
			}

			// The listener is replaced before the location check, so an empty ID still swaps the
			// callback but returns with loading left false.
			listener = listenerLocal;
			if (locationId == null || locationId.equals("")) {
				Logger.error("ADG LocationId is empty.");
				return;
			}

			loading = true;
		}

		requestAmazonBid(locationId);

		// Taken after the bid is sent, so the 5 seconds are counted from the send, not from the
		// call.
		lastRequestTime = new Date().getTime();
	}

	public void stopAd() {

		// With the listener cleared, callbacks that still arrive load ADG but notify nobody;
		// loading is not reset here.
		listener = null;

		lastRequestTime = 0;

		if (amazonRequest != null) {
			amazonRequest.stop();
		}

		ADG adg = adGeneration;
		if (adg != null) {
			adg.stop();
		}
	}

	public interface AdLoadCallback {
		void onComplete();
	}

	/**
	 * リクエストはDTBAdCallback.onSuccess/onFailureが呼ばれたあとにスケジュールされている。
	 * そのため、コールバックが多重に呼ばれるとリクエストも多重になっている。
	 */
	class AdListener extends ADGListener {

		@Override
		public void onFailedToReceiveAd(final ADGConsts.ADGErrorCode code) {
			Logger.warn("AdListener onFailedToReceiveAd " + code.toString());

			// These three codes end the attempt. Every other error code restarts the current ADG
			// instance, retrying with the same location and bid parameters.
			switch (code) {
				case EXCEED_LIMIT: // 異常なアドレスへのアクセスが検出された場合 (ADG SDKでは、開発者のMy360画面 のGuardian設定による制限を設けることができます)
				case NEED_CONNECTION: // ネットワークに接続されていない場合に発生します
				case NO_AD: // 広告が設置されていない位置情報のLocationIDが指定された場合です
					break;
				default:
					if (adGeneration != null) {
						adGeneration.start();
					}
			}
		}

		@Override
		public void onOpenUrl() {
		}

		@Override
		public void onReceiveAd() {
			Logger.debug("AdListener onReceiveAd " + slotId);
		}
	}
}

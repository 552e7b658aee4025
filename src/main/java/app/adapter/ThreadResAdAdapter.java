/*
 * Adds inline ad rows to the flat thread adapter: row 1 and then rows 101, 202 and so on are ad
 * slots. getCount adds these slots to the item count, and getItem maps every other row back to its
 * res entry while returning null for a slot. createItemView builds an ad view wherever getItem
 * gives null.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.rensania.android.R;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.util.Logger;
import net.rensania.android.view.AdContainerView;
import net.rensania.android.view.AdgView;

/**
 * スレにインライン広告を挿入
 * <p>position 1 と、100件ごとの位置を広告枠とする
 */
public class ThreadResAdAdapter extends ThreadResAdapter {
    public ThreadResAdAdapter(Context context, SubjectEntity subject) {
        super(context, subject);
    }

    /**
     * 広告を考慮しない位置をリスト内indexに変換
     *
     * @param pos position
     * @return リスト内index。広告枠の位置の場合は -1
     */
    private int toDataIndex(int pos) {
        // Trace, after getItem's shift for row 1: pos 99 gives no 100 and returns 100; pos 100
        // gives no 101 and is a slot; pos 101 gives no 102 with one slot and returns 101. The
        // result is one more than the list index, and toListIndex takes that one back off.
        final int no = pos + 1; // 0起算のpos をスレ表記のno(1起算)に変換
        final int adSlots = no / 101; // それまでに挟まる広告枠の数
        if (no % 101 == 0) {
            // 広告枠の位置にはデータなし
            return -1;
        }
        // 広告ペナルティ分を除いた値を返す
        return pos - adSlots + 1;
    }

    // ------------------------------------------
    // 広告枠View生成
    // ------------------------------------------
    private View createAdView() {
        AdgView adView = (AdgView) inflater.inflate(R.layout.ad_inline_view, null);
        adView.setContentUrl(threadList.getSubject().getThreadUrl());
        adView.setListener(touchListener);
        adView.setScrollStateChecker(new AdContainerView.ScrollStateChecker() {
            @Override public boolean isTouchAllowed() {
                return !scrollLocked;
            }
        });
        adView.reloadAd();
        return adView;
    }

    // ========================================
    // Override：
    // ========================================
    @Override
    public ThreadResEntity getItem(final int pos) {
        if (pos == 1) {
            return null; // 1は広告枠のための領域。データの取り出しはなし
        }
        // 広告枠ペナルティ分を除いた数を指定
        final int positionWithoutAd = pos > 1 ? pos - 1 : pos;
        final int dataIndex = toDataIndex(positionWithoutAd);
        return (dataIndex != -1) ? super.getItem(toListIndex(dataIndex)) : null;
    }

    /**
     * コンテンツの数を返す
     *
     * @return カウント
     */
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        final int wc = items.size();
        // One slot at row 1 plus one per full 100 items: 250 items give 250 + 2 + 1 = 253 rows,
        // with slots at 1, 101 and 202.
        return wc + (wc / 100) + 1;
    }

    @Override
    public int getPagePosition(final int position) {
        final int count = getCount();
        if (position >= count - 1) {
            return count;
        }
        if (position <= 0) {
            return 0;
        }
        final ThreadResEntity e = getItem(position - 1);
        // An ad slot just before this row makes getItem return null, so the search steps back one
        // row at a time until it reaches a res or row 0.
        return (e == null) ? getPagePosition(position - 1) : Math.min(e.getNo(), count);
    }

    @Override
    protected View createItemView(final int position, final View convertView, final ViewGroup parent)
    {
        if (position == 1) {
            // Ad views ignore convertView; a new one is inflated and starts loading its ad on
            // every call.
            return createAdView();
        }
        if (getItem(position) == null) {
            return createAdView();
        } else {
            return super.createItemView(position, convertView, parent);
        }
    }

    // 広告枠分を加えたインデックスを返す
    @Override
    public int getEntityPosition(final int adapterIndex) {
        final int pos = toListIndex(adapterIndex);
        // Adds one row for the slot at row 1 (except for the first res, shown at row 0) and one per
        // full 100. adapterIndex 150 gives pos 149, and 149 + 1 + 1 = 151.
        final int no = pos + ((pos / 100) + (pos > 0 ? 1 : 0));
        Logger.verbosef("<JUMP> getEntityPosition no:%s index:%s", adapterIndex, no);
        return no;
    }

}

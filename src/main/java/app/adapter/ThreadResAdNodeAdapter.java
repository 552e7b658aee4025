/*
 * Shows the tree-ordered thread with ad placeholders added to the flattened node list. After the
 * parent flattens the tree in generateTreeNodes, a placeholder goes before the flat position of
 * root nodes 100, 200 and so on, and one more goes at index 1. createItemView then returns an ad
 * view for each placeholder, and a res or aborn view for every other node. Switching to filter
 * mode 0 adds the placeholders again.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.R;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.util.Logger;
import net.rensania.android.view.AdContainerView;
import net.rensania.android.view.AdgView;

import app.settings.AppPreferences;

/**
 * スレ表示(ツリー構造対応)
 * <ul>
 * <li>広告インライン対応(ツリーNode構造対応)
 * </ul>
 */
public class ThreadResAdNodeAdapter extends ThreadResTreeAdapter {
    public ThreadResAdNodeAdapter(Context context, SubjectEntity subject) {
        super(context, subject);
    }

    // ------------------------------------------
    // 広告枠View生成
    // ------------------------------------------
    private View createAdView() {
        // Each call makes a new ad view that loads its ad at once; its touches are allowed only
        // while scrollLocked is false.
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

    /**
     * Runs after flattening. The slot at index 1 goes in last and shifts every earlier placeholder
     * down one. It is skipped while flatNodes holds no node.
     */
    private void insertAdNodes() {
        final List<ResNode> adNodes = new ArrayList<>();
        final int sz = rootNodes.size();
        // Only roots whose index is a positive multiple of 100 get a slot, so 100 or fewer roots
        // give none in this loop.
        for (int i = 100; i < sz; i+=100) {
            final ResNode node = rootNodes.get(i);
            adNodes.add(rootNodes.get(i));
        }
        // 直接 flatNodes を操作するとインデクスが変化するため先にコレクションを別に用意
        for (ResNode n : adNodes) {
            insertAdNode(n);
        }
        // 1番目にダミーNode
        if (!flatNodes.isEmpty()) {
            flatNodes.add(1, ResNode.createPlaceholder());
        }
    }

    private void insertAdNode(ResNode targetNode) {
        int i = 0;
        // Counts nodes, null ones included, up to the first node with the target resNo. If none
        // matches, i ends at flatNodes.size() and the placeholder is appended at the end.
        for (ResNode node : flatNodes) {
            if (node == null || node.resNo != targetNode.resNo) {
                i++;
                continue;
            }
            break;
        }

        // 該当発言のあるインデクス位置にダミーNodeを挿入
        flatNodes.add(i, ResNode.createPlaceholder());
        Logger.debug("insertAdNode " + i + " " + targetNode.resNo);
    }

    /**
     * 発言のツリー構造をListにFlattenしたのちに、ダミーの広告ノードを挿入
     */
    @Override
    protected void generateTreeNodes() {
        // The placeholders are positioned by searching the freshly flattened list, so they are
        // added only after the parent has rebuilt it.
        super.generateTreeNodes();
        insertAdNodes();
    }

    /**
     * 広告ノードの位置には広告枠Viewを返す
     *
     * @param position index(0 origin)
     * @param convertView view
     * @param parent parent
     */
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent)
    {
        final ResNode node = flatNodes.get(position);
        // Placeholders are caught before getItem, so an ad slot never reaches the entity path
        // below.
        if (node.placeholder) {
            Logger.info("createView ad node. " + position);
            return createAdView();
        }
        final ThreadResEntity entity = getItem(position);
        if (entity == null) {
            Logger.warn("createView entity not found. " + position);
            return null;
        }
        // Clears the one-shot reset flag on each bind; it is set again below only when a
        // temporarily revealed res is drawn.
        entity.setResetTempRemoveAborn(false);
        // create item view.
        entity.setReadmark(node.readmark);
        // As in the flat adapter, safe mode also shows res marked unsafe as aborn rows.
        if (!entity.isAbonFlg() && !entity.isAbornRes() && !(AppPreferences.getInstance().isSafeMode() && entity.isUnsafe())) {
            return createResView(entity, node, convertView, parent);
        } else {
            // A temporary reveal lasts one bind: the flag is cleared here, so the next bind of
            // this res gives the aborn row again.
            if (entity.isTempRemoveAborn()) {
                // 一時的にあぼ~んフラグを外して再表示
                entity.setTempRemoveAborn(false);
                entity.setResetTempRemoveAborn(true);
                return createResView(entity, node, convertView, parent);
            }
            return createAbornView(entity, node, convertView, parent);
        }
    }

    // ========================================
    // 追加API
    // ========================================
    @Override
    public void setFilterMode(int mode) {
        super.setFilterMode(mode);
        // Only the unfiltered mode gets its placeholders back; other modes add none here.
        if (mode == 0) {
            insertAdNodes();
        }
    }

}

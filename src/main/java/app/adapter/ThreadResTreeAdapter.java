/*
 * Shows a thread's responses as reply trees instead of in post order. generateTreeNodes runs
 * whenever a thread list is set: it links each response to the response it replies to, then
 * flattens every tree depth-first into flatNodes. flatNodes drives the row count, the items and
 * the views, while the response entities stay in items and are found by number. A reply after the
 * read mark to an already-read response is hung under a virtual copy of its parent, which is added
 * as an extra root. Filters shrink flatNodes, and getPagePosition walks the nodes to pick the
 * response number a scroll position belongs to.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.rensania.android.R;
import net.rensania.android.model.entity.SubjectEntity;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.model.entity.ThreadResListEntity;
import net.rensania.android.model.entity.ThreadStateEntity;
import net.rensania.android.util.Logger;
import net.rensania.android.view.ThreadResAbornListItemView;
import net.rensania.android.view.ThreadResListItemView;

import app.parse.ThreadParser;
import app.settings.AppPreferences;
import view.IndentSpec;

public class ThreadResTreeAdapter extends ThreadResAdapter {

    /**
     * The trees flattened in display order; row p shows flatNodes.get(p). It is null until a
     * thread list is set.
     */
    protected List<ResNode> flatNodes;
    /**
     * The tree roots in creation order, virtual copies included; used to step back to the tree
     * before a given one.
     */
    protected List<ResNode> rootNodes;

    public ThreadResTreeAdapter(Context context, SubjectEntity boardThreadInfo) {
        super(context, boardThreadInfo, false);

        this.rootNodes = new LinkedList<>();
    }

    /**
     * A null input gives an empty list, and filtering with it leaves no rows.
     */
    private List<Integer> toResNos(List<ThreadResEntity> es){
        List<Integer> ints = new ArrayList<>();

        if(es != null) {
            for (ThreadResEntity e : es) {
                ints.add(e.getNo());
            }
        }

        return ints;
    }

    /**
     * Keeps the current order and drops nodes whose number is not listed. A virtual copy shares
     * its number with the real node, so both stay or both go; rootNodes and the trees are
     * untouched.
     */
    private void filterNodes(List<Integer> resNos){
        List<ResNode> newNodes = new LinkedList<>();

        for (ResNode rn: flatNodes){
            if(resNos.contains(rn.resNo)){
                newNodes.add(rn);
            }
        }

        flatNodes = newNodes;
    }

    private ThreadResEntity resOf(ResNode node){
        if(node == null){
            return null;
        }

        // items is indexed by response number from 1, so No. n is items[n-1]. A virtual node
        // resolves to the same entity as its real node, and a placeholder's negative number
        // resolves to null.
        int index = node.resNo - 1;

        if(index < 0 || items.size() <= index){
            return null;
        }

        return items.get(index);
    }

    private ResNode findVisibleRoot(ResNode node){
        if(node == null){
            return null;
        }

        // Steps back through earlier roots until it finds a non-virtual one, so a node under a
        // virtual root maps to the last real tree before it. It gives null when none is left.
        ResNode root = node.getRoot();

        if(!root.virtual){
            return root;
        }

        return findVisibleRoot(findPreviousRoot(node));
    }

    private ResNode findPreviousRoot(ResNode node){
        int index = rootNodes.indexOf(node.getRoot());

        // The first root has no predecessor, and a root absent from the list gives index -1; both
        // cases return null.
        if(index > 0 && index <= rootNodes.size()-1){
            return rootNodes.get(index-1);
        }

        Logger.infof("invalid index=%d node=%d (%s)", index, node.resNo, node.virtual);
        return null;
    }

    @Override
    public void setThreadList(ThreadResListEntity threadList){
        super.setThreadList(threadList);

        // The trees are rebuilt only after the parent has stored the new list, because
        // generateTreeNodes reads threadList, items and threadState.
        generateTreeNodes();
    }

    protected View createAbornView(final ThreadResEntity e, final ResNode node, View convertView, ViewGroup parent){
        // With viewType 3 an aborn response is drawn as a bare empty View.
        if(viewType == 3){
            return new View(context);
        }

        final ThreadResAbornListItemView view;
        // A recycled view is reused only when it is already an aborn row; otherwise a new one is
        // inflated.
        if (convertView == null || !(convertView instanceof ThreadResAbornListItemView)) {
            view = (ThreadResAbornListItemView)inflater.inflate(R.layout.listitem_thread_res_aborn, null);
        }else{
            view = (ThreadResAbornListItemView) convertView;
        }

        view.recycle();
        view.setOnActionResPointListener(actionResPointListener);

        String desc = "";
        // As in the flat adapter, res marked unsafe carry the [自動] tag and no rule's reason.
        if(e.isUnsafe()){
            desc = "あぼーん[自動]";
        }else if(viewType == 2){
            desc = "あぼーん[" + e.getAbornMatchResult().getReason() + "]";
        }else{
            desc = "あぼーん";
        }

        view.bind(e, threadState, desc, node.toNodeInfo());

        return view;
    }

    protected View createResView(final ThreadResEntity e, final ResNode node, View convertView, ViewGroup parent){
        final ThreadResListItemView view;
        if(convertView == null || !(convertView instanceof ThreadResListItemView)){
            view = (ThreadResListItemView)inflater.inflate(R.layout.listitem_thread_res, null);
        }else{
            view = (ThreadResListItemView) convertView;
        }

        // When a highlighter is present, its values for this number are copied onto the entity
        // before binding.
        if(resHighlighter != null) {
            int no = e.getNo();
            e.setPositiveReactionCount(resHighlighter.getReadCount(no));
            e.setNegativeReactionCount(resHighlighter.getReplyCount(no));
            e.setMyReaction(resHighlighter.getTrackTitle(no));
        }

        view.recycle();
        view.setOnActionResPointListener(this.actionResPointListener);
        view.bind(e, threadState, filterWord, countMapProvider, node.toNodeInfo());

        return view;
    }

    protected void generateTreeNodes(){
        if(threadList == null){
            throw new IllegalArgumentException("ThreadResListEntity is not set.");
        }

        // Without a thread state the read mark is 0, which turns off both the virtual roots and
        // the readmark flag.
        int readmarkResNo = (threadState == null) ? 0 : threadState.getReadmarkResNo();
        Logger.info("generateTreeNodes start readmarkResNo=" + readmarkResNo);

        Map<Integer, Integer> linkMap = threadList.getOneReplyingResNoMap();
        Map<Integer, ResNode>   nodeMap = new LinkedHashMap<>();
        List<ResNode>         roots = new LinkedList<>();
        Map<Integer, ResNode> virtuals = new HashMap<>();

        for(ThreadResEntity e: items){
            int number = e.getNo();
            boolean found = linkMap.containsKey(number);
            ResNode node = null;

            //レスリンクがない場合は親無しノード
            if(found == false){
                node = ResNode.createRoot(number);
                roots.add(node);
            //レスリンクがある場合は親と自分を結び付け
            }else {
                int linkNumber = linkMap.get(number); //親
                // The parent is looked up among the nodes already built for earlier items.
                ResNode linkNode = nodeMap.get(linkNumber);

                // 未読分
                if(readmarkResNo > 0 && number > readmarkResNo && linkNumber <= readmarkResNo){
                    ResNode tmp = virtuals.get(linkNumber);

                    if(tmp != null){ //(既読分_createChildできていれば)2つ目以降
                        linkNode = tmp;
                    }else {  //既読分_初回
                        // (1) 擬似親を特別扱いでつくる
                        linkNode = linkNode.copyAsVirtual();
                        linkNode.virtual = true;

                        // (2) rootにする
                        roots.add(linkNode);

                        virtuals.put(linkNumber, linkNode);
                    }
                }

                // The level comes from linkNode, so a reply under a virtual root is level 1.
                node = ResNode.createChild(number, linkNode);  //自分用ノード
                linkNode.addChild(node);  //親に自分を渡す
            }

            // Only the real node of the read-mark number gets the flag.
            node.readmark = (node.resNo == readmarkResNo && !node.virtual);

            // nodeMap holds each response's own node; virtual copies are reached only through
            // virtuals.
            nodeMap.put(number, node);
        }

        //ルートから順番に広がっていく
        List<ResNode> allNodes = new LinkedList<>();
        for (ResNode root: roots) {
            allNodes.add(root);
            // Each tree adds its root and then its descendants depth-first, children in arrival
            // order.
            allNodes.addAll(root.getDescendants());

            //深さ(descendant最大深さ)の更新
            root.updateDepth();
        }
        Logger.info("generateTreeNodes: update allNodes");
        this.flatNodes = allNodes;
        this.rootNodes = roots;
    }

    @Override
    public ThreadResEntity getItem(int position) {
        if(flatNodes == null || items == null) {
            Logger.warn("getItem: Node or enitty is null.");
            return null;
        }else if(position < 0 || position >= getCount()){
            Logger.warn("Invalid Position. position=" + position + " size=" + getCount());
            return null;
        }

        // The row's node is turned into its entity by response number.
        return resOf(flatNodes.get(position));
    }

    @Override
    public List<ThreadResEntity> getItems(){
        return items;
    }

    @Override
    @Deprecated
    public void setItems(List<ThreadResEntity> items){
        // The trees can only be built from a thread list, so setting items directly is rejected.
        throw new IllegalStateException("This method is not allowed to call. Please call 'setThreadResListEntity()'.");
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return flatNodes == null ? 0 : flatNodes.size();
    }

    @Override
    public int getPagePosition(int position) {
        Logger.verbose("getReadmarkPosition pos=" +  position);

        // Position 0 and below map to 0.
        if(position <= 0){
            Logger.debug("koko4 cannot define. maybe you are reading No.1.");
            return 0;
        }

        //範囲外の位置は末尾に合わせる
        if(position > getCount()-1){
            position = getCount()-1;
        }

        // After clamping, a list with one row or none leaves the position at 0 or below.
        if(position <= 0){
            return 0;
        }

        ResNode upper = flatNodes.get(position-1);   //停止直前のインデックス
        ResNode target  = flatNodes.get(position);  //停止直後のインデックス

        //placeholder対応
        if(target.placeholder){
            getPagePosition(position-1);
        }

        Logger.verbosef("upper=%d target=%d", upper.resNo, target.resNo);

        //最後のノードをタップした時は親か自分
        if(position == getCount()-1){
            //自分の親
            if(target.isRoot()){
                upper = target;
            //親の構図と同じ
            }else{
                upper = findVisibleRoot(upper);
            }
        //親→自分(新しく構図をつくる)
        }else if(upper.isRoot()){
            //自(depth1～)と親の構図は新しくつくる
            if(!target.isRoot()){
                upper = findPreviousRoot(upper);
            }
        //自→自分の親
        }else if(target.isRoot()){
            // A reply above a root gives the reply's parent.
            upper = upper.getParent();  //自のソートキー優先をつかう
        // 自分の親の構図は新しくつくる
        }else{
            // A reply above a reply steps back to the tree before the upper row's tree.
            upper = findPreviousRoot(upper);
        }

        // Example: rows 1, 2 (reply to 1) and 3 (a root). At position 1, root 1 sits above a reply
        // and the first tree has no predecessor, so 0 is returned. At position 2, the last row 3
        // is a root, so 3 is returned.
        if(upper == null){
            Logger.debug("koko4 node is null.");
            return 0;
        }

        // The chosen node is lifted to the nearest non-virtual root at or before its tree, and
        // that root's number is returned.
        upper = findVisibleRoot(upper);

        Logger.debug("koko4 res no="+upper.resNo);

        return upper.resNo;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ResNode  visibleNode = flatNodes.get(position);
        ThreadResEntity entity = getItem(position);

        if(entity == null || visibleNode == null){
            return null;
        }

        // The temporary reveal is cleared on each bind and set again only when the reset flag is
        // consumed, so a revealed aborn response shows in full for that one bind.
        entity.setTempRemoveAborn(false);
        // The readmark flag comes from the node, so a virtual copy never shows it.
        entity.setReadmark(visibleNode.readmark);

        // As in the flat adapter, safe mode also shows res marked unsafe as aborn rows.
        if(entity.isAbornRes() || entity.isAbonFlg() || (AppPreferences.getInstance().isSafeMode() && entity.isUnsafe())){
            if(entity.isResetTempRemoveAborn()){ //ng hidden
                entity.setResetTempRemoveAborn(false);
                entity.setTempRemoveAborn(true);
                return this.createResView(entity, visibleNode, convertView, parent);
            }else{
                return this.createAbornView(entity, visibleNode, convertView, parent);
            }
        }else{
            return this.createResView(entity, visibleNode, convertView, parent);
        }

    }

    @Override
    public void setFilterMode(int id) {
        // Filtering starts from the current flatNodes, so successive filters narrow the rows
        // further until setThreadList rebuilds the trees.
        filterNodes(toResNos(ThreadParser.filterThreadsByMode(items, id, "")));
    }

    @Override
    public void setFilterWord(String word) {
        // The word is applied through mode 5 over all items, then intersected with the rows still
        // shown.
        filterNodes(toResNos(ThreadParser.filterThreadsByMode(items, 5, word)));
    }

    @Override
    public int toListIndex(int resNo){
        int index = 0;

        for (ResNode rn: this.flatNodes) {

            if(rn.resNo == resNo && !rn.virtual){
                return index;
            }

            index++;
        }

        return -1;
    }

    /**
     * One response in a reply tree. level is the distance from the root, and depth is the height
     * of the whole tree, shared by all of its nodes.
     */
    static class ResNode{
        public final int resNo;
        public final int level;
        public final ResNode parent;
        public final List<ResNode> children;
        public int depth = -1;  //所属するルート配下の最大の深さ
        public boolean readmark = false;
        /**
         * Set on copies made by copyAsVirtual; such roots are skipped when finding a visible root
         * or a list index.
         */
        public boolean virtual;
        public boolean placeholder = false;

        private ResNode(int resNo, ResNode parent) {
            this(resNo, parent, false);
        }

        private ResNode(int resNo, ResNode parent, boolean virtual) {
            this.resNo = resNo;
            this.virtual = virtual;
            this.children = new ArrayList<>();

            if(parent == null){
                this.level = 0;
                this.parent = null;
            }else{
                this.level = parent.level + 1;
                this.parent = parent;
            }
        }

        public static ResNode createPlaceholder(){
            // The negative number matches no entity, so resOf returns null for a placeholder.
            ResNode node = new ResNode(-100, null);
            node.placeholder = true;
            return node;
        }

        public static ResNode createChild(int resNO, ResNode parent){
            return new ResNode(resNO, parent);
        }

        public static ResNode createRoot(int resNo){
            return new ResNode(resNo, null);
        }

        public void addChild(ResNode node){
            this.children.add(node);
        }

        // descendantsの最大の深さを自身とdescendantsに設定する
        public void updateDepth(){
            // Example: root 1 with child 2, which has child 3, has height 2, so all three nodes
            // get depth 2.
            int maxDepth = computeHeight();

            // 自身とdescendantsの深さを設定
            setDepthRecursive(maxDepth);
        }

        private void setDepthRecursive(int depth){
            this.depth = depth;

            if(children != null && children.size() != 0){
                for (ResNode child: children) {
                    child.setDepthRecursive(depth);
                }
            }
        }

        private int computeHeight() {
            // Height counts edges: a leaf is 0, and a node whose children are all leaves is 1.
            if(children == null || children.size() == 0) {
                return 0;
            }

            int max = 0;
            for (ResNode child : children) {
                int h = child.computeHeight();

                if(h > max){
                    max = h;
                }
            }

            return max + 1;
        }

        public IndentSpec toNodeInfo(){
            return new IndentSpec(this.level, this.depth);
        }

        public ResNode copyAsVirtual(){
            return new ResNode(this.resNo, null, true);
        }

        public List<ResNode> getDescendants(){
            List<ResNode> descendants = new LinkedList<>();

            // Pre-order: each child is followed by its own subtree, the same order the rows appear
            // in.
            for(ResNode node: children){
                descendants.add(node);
                descendants.addAll(node.getDescendants());
            }

            return descendants;
        }

        public ResNode getParent(){
            return this.parent;
        }

        public ResNode getRoot(){
            // Walks up parent links, so a virtual copy is its own root.
            if(this.parent == null){
                return this;
            }else{
                return this.parent.getRoot();
            }
        }

        public boolean isRoot(){
            return this.parent == null;
        }
    }
}

/*
 * Builds and post-processes the parsed responses (res) of one thread. Each res passed to addRes
 * first goes through processRes. That step records its anchors in the reply maps, numbers repeated
 * IDs, sets its content flags and collects image URLs, and only then is the res appended to
 * resList. Later passes work on the whole list: applyAbornRules marks filtered and chained res and
 * strips anchors to them, and finishRes runs the unsafe check. markGroThumbs and linkReplies copy
 * the collected data back onto res by number. Those last two passes map res No n to list index
 * n-1, so they rely on resList holding res in order starting from 1.
 */
package net.rensania.android.model.entity;

import android.annotation.SuppressLint;

import app.manager.AbornManager;
import app.manager.ServiceLocator;
import app.parse.ThreadParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

@SuppressLint("ParcelCreator")
public class ThreadResListEntity extends EntityBase {

	private Map<Integer, ResAnchorNode> resAnchorNodeMap = new LinkedHashMap<Integer, ResAnchorNode>();

	/**
	 * アンカーのツリー構造のノード.
	 */
	static class ResAnchorNode {
		/** */
		public ThreadResEntity entity;
		/** */
		public int resNo;
		/** */
		public ResAnchorNode parent;
		/** */
		public List<ResAnchorNode> children;

	}

	// 連鎖あぼーんの対象となるレスNo
	private List<Integer> chainAbornTargetList = new ArrayList<>();

	/** アンカー検出用の正規表現 */
	private static final Pattern ANCHOR_PATTERN = Pattern.compile("(>>?|＞＞?) ?([0-9０-９]{1,4}(( ?[-,] ?[0-9０-９]{1,4})+)?)");

	/** URL表示用の正規表現. 終端の「（ ）」は外します */
	private static final Pattern URL_PATTERN = Pattern.compile("(h?ttps?://[a-zA-Z0-9_/!@,:;%#\\$&\\?~\\.=\\+\\-]+)");
	private static final Pattern INSENSITIVE_URL_PATTERN = Pattern.compile("(h?ttps?://[a-zA-Z0-9_/!@,:;%#\\$&\\?~\\.=\\+\\-]+)", Pattern.CASE_INSENSITIVE);

	private final List<ThreadResEntity> resList = new ArrayList<>();
	/**
	 * Res held back from resList until flushPostlyRes appends them; hasPostlyRes reports whether
	 * any are waiting.
	 */
	private List<ThreadResEntity> resPostlyList = new ArrayList<>();
	private SubjectEntity subject;
	private String title;
	/** 返信先レスNo -> 返信元レスNo */
	private Map<Integer, Set<Integer>> repliedResNoMap = new HashMap<>();
	/** レスNo -> 返信先のレスNo */
	private Map<Integer, List<Integer>> replyingResNoMap = new HashMap<>();
	/** 返信先が1つのもの */
	private Map<Integer, Integer> oneReplyingResNoMap = new HashMap<>();
	/** ID -> 出現回数 */
	private Map<String, Integer> idCountMap = new HashMap<>();

	/** 画像URLのリスト */
	private final List<String> imageList = new ArrayList<>();
	/** Groサムネイルを付けるリプライ先のレスNo */
	private List<Integer> groThumbList = new ArrayList<>();

	public ThreadResListEntity() {
	}

	/**
	 * リプライを拾う
	 */
	private void parseAnchors(ThreadResEntity entity, CharSequence body) {
		// リプライを拾う
		List<Integer> replyingNoList = new ArrayList<>();

		// Group 2 is the number part: one to four half- or full-width digits after > or >> in
		// either width, optionally followed by more numbers joined by - or , with single optional
		// spaces; e.g. "＞＞１２" yields "１２".
		Matcher m = ANCHOR_PATTERN.matcher(body);
		while (m.find()) {
			String group = m.group(2);

			// 数字に変換
			String g2 = group.replaceAll("０", "0").replaceAll("１", "1").replaceAll("２", "2").replaceAll("３", "3").replaceAll("４", "4").replaceAll("５", "5").replaceAll("６", "6").replaceAll("７", "7")
					.replaceAll("８", "8").replaceAll("９", "9");

			// A plain number is parsed directly; anything containing -, a comma or a space, such
			// as "1-3" or "2,5", goes to AppUtil.parseIntegerList instead.
			if (NumberUtils.isDigits(g2)) {
				// 数値ならそのまま
				try {
					int num = Integer.parseInt(g2);
					replyingNoList.add(num);
				} catch (NumberFormatException e) {
					Logger.errorThrowable(e, "error");
				}

			} else {
				// 複数のレスへのリプライ. 1-3 1,3
				List<Integer> listFromRange = AppUtil.parseIntegerList(g2);
				replyingNoList.addAll(listFromRange);
			}
		}
		// The full anchor list is stored even when it is too long to register replies below, so
		// applyAbornRules still sees every target.
		replyingResNoMap.put(entity.getNo(), replyingNoList);
		// 1つだけのリプライ
		int sizeOfReplyingList = replyingNoList.size();
		// Only a single anchor to an earlier res is kept: res 10 with >>3 stores 10→3, while >>12
		// or >>0 from res 10 stores nothing.
		if (sizeOfReplyingList == 1) {
			int replyingResNo = replyingNoList.get(0);
			if (replyingResNo > 0 && replyingResNo < entity.getNo()) {
				oneReplyingResNoMap.put(entity.getNo(), replyingResNo);
			}
		}

		// リプライの表示, Groの検出
		if (sizeOfReplyingList <= 9) {
			// With at most 9 targets, each target gets this res added to its replied set. If this
			// res contains a Gro word, each target is also queued for markGroThumbs, possibly more
			// than once. With 10 or more targets nothing is registered and only a log line is
			// written.
			for (int replyingResNo : replyingNoList) {
				// 返信先に自分のレスNoを登録
				addRepliedResNo(replyingResNo, entity.getNo());
				// レスにGroを含むか判定
				if (entity.containsGroWord()) {
					Logger.verbose("Gro " + replyingResNo);
					groThumbList.add(replyingResNo);
				}
			}
		} else {
			// リプライが多すぎ
			Logger.infof("Anchor count is over limit. ResNo:[%d] count:[%d]", entity.getNo(), replyingNoList.size());
		}
	}

	/**
	 * 同じIDを発言した回数を返すとともに、カウントアップする.
	 * 
	 * @param entity
	 * @return
	 */
	private int countSameId(ThreadResEntity entity) {
		// Returns the running count, not the thread total: the third res with ID "x" gets 3. Blank
		// IDs always get 1 and are never stored in idCountMap.
		String id = entity.getId();
		if (StringUtils.isBlank(id)) {
			// IDなし
			return 1;
		}
		Integer count = idCountMap.get(id);
		if (count == null) {
			count = 1;
		} else {
			count++;
		}
		idCountMap.put(id, count);
		return count;
	}

	/**
	 * 連鎖あぼーん対象が含まれているか
	 * 
	 * @param replyingNoList
	 * @return
	 */
	private boolean containsChainAbornTarget(List<Integer> replyingNoList) {
		if (replyingNoList == null || replyingNoList.size() == 0) {
			// なし
			return false;
		}
		// chainAbornTargetList is filled in resList order during applyAbornRules, so only anchors
		// to res already checked in the same pass can match.
		if (chainAbornTargetList.size() == 0) {
			// 対象はなし
			return false;
		}

		for (int no : replyingNoList) {
			if (chainAbornTargetList.contains(no)) {
				return true;
			}
		}

		// 対象はなし
		return false;
	}

	/**
	 * 返信先resNoに対して、返信元のレスNoを追加.
	 *
	 * @param replyingResNo 返信先(>>6のレス)
	 * @param currentResNo 自分(>>6をしたレス)
	 */
	private void addRepliedResNo(int replyingResNo, int currentResNo) {
		addToNoSet(repliedResNoMap, replyingResNo, currentResNo);
	}

	/**
	 * セットに追加
	 * @param map
	 * @param replyingResNo
	 * @param currentResNo
	 */
	private void addToNoSet(Map<Integer, Set<Integer>> map, int replyingResNo, int currentResNo) {
		Set<Integer> nosSet;
		// The sets are TreeSets, so replier numbers come back in ascending order whatever order
		// addRes was called in.
		if (map.containsKey(replyingResNo)) {
			nosSet = map.get(replyingResNo);
		} else {
			nosSet = new TreeSet<>(); // ソートするので
			map.put(replyingResNo, nosSet);
		}
		nosSet.add(currentResNo);
	}

	/**
	 * 画像をピックアップ
	 * 
	 * @param entity
	 * @param body
	 */
	private void collectImages(ThreadResEntity entity, CharSequence body) {
		// The start index is recorded before the early return, so every res knows where its images
		// would begin in imageList even when it adds none.
		entity.setImageStartIndex(imageList.size());
		String bodyString = body.toString();
		bodyString = AppUtil.fixSsspScheme(bodyString);

		if (!entity.isExistImage()) {
			return;
		}
		final Matcher m2 = INSENSITIVE_URL_PATTERN.matcher(bodyString);
		while (m2.find()) {
			final String url = m2.group(1);
			if (Const.imageExtPattern.matcher(url).find()) {
				// 画像拡張子付きの場合は画像リストにいれる
				final String fixedUrl = AppUtil.fixHttpScheme(url);
				imageList.add(fixedUrl);
			}
		}
	}

	/**
	 * 1レス分の処理をする
	 * 
	 * @param entity
	 */
	private void processRes(ThreadResEntity entity) {
		// Order matters here: the image flag must be set before collectImages, which returns early
		// when that flag is false.
		String body = entity.getBodyText();
		parseAnchors(entity, body);
		int sameIdCount = countSameId(entity);
		entity.setIdAppearanceCount(sameIdCount);
		setUrlFlag(entity, body);
		setSpoilerFlag(entity, body);
		collectImages(entity, body);
		setSomeFlag(entity, body);
		setYoutubeFlag(entity, body);
	}

	/**
	 * Aa判定
	 * 
	 * @param entity
	 * @param body
	 */
	private void setYoutubeFlag(ThreadResEntity entity, String body) {
		// 2つ以上スペースが続いていたら
		final boolean aa = Const.doubleSpacePattern.matcher(body).find();
		entity.setAaFlg(aa);
	}

	/**
	 * 画像含有判定
	 * 
	 * @param entity
	 * @param body
	 */
	private void setSpoilerFlag(ThreadResEntity entity, CharSequence body) {
		// Sets the image flag that collectImages checks, using Const.imageExtLoosePattern rather
		// than the imageExtPattern applied to each URL there, so it can be true even when no URL
		// is collected.
		boolean hasImage = Const.imageExtLoosePattern.matcher(body).find();
		entity.setExistImageFlg(hasImage);
	}

	/**
	 * url含有判定
	 * 
	 * @param entity
	 * @param body
	 */
	private void setUrlFlag(ThreadResEntity entity, CharSequence body) {
		boolean hasUrl = URL_PATTERN.matcher(body).find();
		entity.setExistLinkFlg(hasUrl);
	}

	/**
	 * 動画含有判定
	 * 
	 * @param entity
	 * @param body
	 */
	private void setSomeFlag(ThreadResEntity entity, CharSequence body) {
		boolean hasYoutube = Const.youtubePattern.matcher(body).find();
		entity.setExistMovieFlg(hasYoutube);
	}

	/**
	 * Null is ignored. Any other res is processed before it is appended, so the maps and ID counts
	 * reflect only res added here, in call order.
	 */
	public void addRes(ThreadResEntity res) {
		if (res == null) {
			return;
		}
		processRes(res);
		resList.add(res);
	}

	public void applyAbornRules() {
		// Clearing first keeps targets from an earlier run out of this pass.
		chainAbornTargetList.clear();
		AbornManager abornManager = ServiceLocator.getInstance().getAbornManager();
		final List<Integer> abornResNoList = new ArrayList<>();
		// チェックするだけ. レスは削除しない
		for (ThreadResEntity entity : resList) {
			AbornMatchResultEntity result;
			// A res whose anchors point at an already chained res is hidden without consulting the
			// AbornManager. This includes anchor lists longer than 9.
			if (containsChainAbornTarget(replyingResNoMap.get(entity.getNo()))) {
				// 非表示対象のレスへの発言があった場合、その発言も非表示する
				result = AbornMatchResultEntity.createHiddenResult();
			} else {
				result = abornManager.findAbornMatch(subject, entity);
			}
			// リセット
			entity.setAbornMatchResult(null);
			// The result and the highlight patterns are reset first, so a res that no longer
			// matches shows normally after a rerun.
			entity.clearNgHighlightPatterns();
			if (result != null) {
				// Highlight results only add patterns: the res is not marked as aborned and
				// anchors to it are kept.
				if (result.isHighlight()) {
					// ハイライト系
					for (String pattern : result.getHighlightWords()) {
						entity.addNgHighlightPattern(AppUtil.compileSearchPattern(pattern));
					}
					// ハイライトパターン
					List<Pattern> highlightWordPatterns = result.getHighlightWordPatterns();
					if (highlightWordPatterns != null) {
						for (Pattern pattern : highlightWordPatterns) {
							entity.addNgHighlightPattern(pattern);
						}
					}
				} else {
					// 実際に非表示指定のあぼーん
					if (result.isChain() || result.isHidden()) {
						// 連鎖対象に入れる
						chainAbornTargetList.add(entity.getNo());
					}
					// Every non-highlight match is recorded as aborned, but only chain or hidden
					// matches become targets for later res that anchor to it.
					abornResNoList.add(entity.getNo());
					entity.setAbornMatchResult(result);
				}
			}
		}

		// あぼーんしたレスへのアンカーを外す
		for (ThreadResEntity threadResEntity : resList) {
			// Anchors to aborned res are removed from every res only after the whole list has been
			// checked.
			for (int abornNo : abornResNoList) {
				threadResEntity.removeAnchor(abornNo);
			}
		}
	}

	public void finishRes() {
		// Only res already in resList are checked.
		for (ThreadResEntity res : resList) {
			// unsafe判定
			res.checkUnsafe();
		}
	}

	/**
	 * Gro対象のレスにGroフラグを付ける
	 */
	public void markGroThumbs() {
		final int maxCount = resList.size();
		for (int resNo : groThumbList) {
			// Res No n sits at index n-1, so resNo 5 flags resList.get(4); numbers outside the
			// list, such as anchors to res not loaded, are skipped.
			final int idx = resNo - 1;
			if (idx < maxCount && idx >= 0) {
				resList.get(idx).setGro(true);
			}
		}
	}

	/**
	 * 返信元のレスNoを返信先のレスに設定する
	 */
	public void linkReplies() {
		final int maxCount = resList.size();
		for (Map.Entry<Integer, Set<Integer>> entry : repliedResNoMap.entrySet()) {
			int parent = entry.getKey();
			Set<Integer> anchorsOfParent = entry.getValue();
			// Same n-1 mapping as markGroThumbs. Each loaded res gets the sorted set of res that
			// anchored it, and when isWritten is true every one of those repliers is marked as a
			// reply.
			int idx = parent - 1;
			if (idx < maxCount && idx >= 0) {
				ThreadResEntity parentRes = resList.get(idx);
				parentRes.setAnchors(anchorsOfParent);
				if (parentRes.isWritten()) {
					// 自分の発言に対するリプライにする
					for (int anchoredNo : anchorsOfParent) {
						resList.get(anchoredNo - 1).setReply(true);
					}
				}
			}
		}
	}

	/* getter/setter ---------------------------------------- */

	public List<ThreadResEntity> getResList() {
		return resList;
	}

	public List<ThreadResEntity> getFilteredRes(int filterMode, String regex) {
		List<ThreadResEntity> temp;
		// Modes 1 to 4 ignore regex and pass an empty string; only mode 5 uses it. Any other mode
		// returns resList itself.
		switch (filterMode) {
		case 1:
		case 2:
		case 3:
		case 4:
			temp = ThreadParser.filterThreadsByMode(resList, filterMode, "");
			break;
		case 5:
			temp = ThreadParser.filterThreadsByMode(resList, filterMode, regex);
			break;
		default:
			// 全レス表示
			temp = resList;
		}

		return temp;
	}

	/**
	 * 画像URLリストを取得
	 * @return the imageList
	 */
	public List<String> getImageList() {
		return imageList;
	}

	public SubjectEntity getSubject() {
		return subject;
	}

	public String getTitle() {
		return title;
	}

	public boolean hasPostlyRes() {
		return 0 < resPostlyList.size();
	}

	public void flushPostlyRes() {
		// Pending res are appended without processRes, so their anchors, ID counts, flags and
		// images are not collected here. A new list then replaces the pending one.
		resList.addAll(resPostlyList);
		// Clear the list
		resPostlyList = new ArrayList<>();
	}

	public void setSubject(SubjectEntity subject) {
		this.subject = subject;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getResCount() {
		return resList == null ? 0 : resList.size();
	}

	/**
	 * @return the oneReplyingResNoMap
	 */
	public Map<Integer, Integer> getOneReplyingResNoMap() {
		return oneReplyingResNoMap;
	}

	/**
	 * @return the idCountMap
	 */
	public Map<String, Integer> getIdCountMap() {
		return idCountMap;
	}
}

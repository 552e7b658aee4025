/*
 * Sorts thread summaries into seven fixed buckets, keyed by the strings that getCategoryMap and
 * getDisplayName share, and keeps them tidy. Callers fill the buckets with the add methods, then
 * call refresh. refresh drops every summary flagged selected, hidden or marked and, if the top
 * bucket ends up empty, puts a clone of the fastest remaining summary there. getCategoryMap,
 * getAll and findById all read the same live lists. getCategoryMap hands out the lists themselves,
 * so edits made through the map change this object.
 */
package app.thread;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.rensania.android.util.AppUtil;

public class ThreadCategories {

    private List<ThreadSummary> topList;
    private List<ThreadSummary> newsList;
    private List<ThreadSummary> mnewsList;
    private List<ThreadSummary> news4List;
    private List<ThreadSummary> bizList;
    private List<ThreadSummary> seijinewsList;
    private List<ThreadSummary> newArrivalsList;

    public ThreadCategories() {
        topList = new ArrayList<>();
        newsList = new ArrayList<>();
        mnewsList = new ArrayList<>();
        news4List = new ArrayList<>();
        bizList = new ArrayList<>();
        seijinewsList = new ArrayList<>();
        newArrivalsList = new ArrayList<>();
    }

    public void addNews4(ThreadSummary item) {
        news4List.add(item);
    }
    public void addBiz(ThreadSummary item) {
        bizList.add(item);
    }
    public void addMnews(ThreadSummary item) {
        mnewsList.add(item);
    }
    public void addNews(ThreadSummary item) {
        newsList.add(item);
    }
    public void addNewArrivals(ThreadSummary item) {
        newArrivalsList.add(item);
    }
    public void addSeijinews(ThreadSummary item) {
        seijinewsList.add(item);
    }
    public void addTop(ThreadSummary item) {
        topList.add(item);
    }

    /**
     * LinkedHashMap keeps the put order, so iteration always runs top, newsplus, mnewsplus,
     * news4plus, bizplus, seijinewsplus, new_arrivals.
     */
    public LinkedHashMap<String, List<ThreadSummary>> getCategoryMap()
    {
        LinkedHashMap<String, List<ThreadSummary>> map = new LinkedHashMap<>();
        map.put("top", topList);
        map.put("newsplus", newsList);
        map.put("mnewsplus", mnewsList);
        map.put("news4plus", news4List);
        map.put("bizplus", bizList);
        map.put("seijinewsplus", seijinewsList);
        map.put("new_arrivals", newArrivalsList);
        return map;
    }

    /**
     * Maps a bucket key to its label. Null, or any key not in the switch such as "foo", returns
     * the empty string.
     */
    public static String getDisplayName(String newsName)
    {
        String display_name = "";

        if(newsName == null)return display_name;

        switch(newsName)
        {
            case "newsplus":
                display_name = "ニュース速報＋";
                break;
            case "bizplus":
                display_name = "ビジネスニュース＋";
                break;
            case "seijinewsplus":
                display_name = "政治ニュース＋";
                break;
            case "mnewsplus":
                display_name = "芸能\uff65スポーツ速報＋";
                break;
            case "news4plus":
                display_name = "東アジアニュース速報＋";
                break;
            case "top":
                display_name = "トップニュース";
                break;
            case "new_arrivals":
                display_name = "新着ニュース";
                break;
        }

        return display_name;
    }

    /**
     * Scans every bucket for a matching thread id and returns the first hit, or null if there is
     * none. Because refresh can put a clone of a summary into top, the same id can sit in two
     * buckets; top is passed to concatLists first.
     */
    public ThreadSummary findById(long threadId)
    {
        List<ThreadSummary> list = Observable.fromIterable(AppUtil.concatLists(topList, newsList, mnewsList, news4List, bizList, seijinewsList, newArrivalsList))
                .filter(i -> threadId == i.getThreadId()).toList().blockingGet();

        if(list == null || list.size() == 0) {
            return null;
        }
        else {
            return list.get(0);
        }
    }

    /**
     * Builds a fresh list in bucket order. The list is new, but its elements are the same objects
     * held in the buckets, so flag changes on them show here too.
     */
    public List<ThreadSummary> getAll() {
        List<ThreadSummary> list = new ArrayList<>();
        list.addAll(topList);
        list.addAll(newsList);
        list.addAll(mnewsList);
        list.addAll(news4List);
        list.addAll(bizList);
        list.addAll(seijinewsList);
        list.addAll(newArrivalsList);
        return list;
    }

    private void removeInvalid(List<ThreadSummary> threads) {
        Iterator<ThreadSummary> it = threads.iterator();
        // Removal goes through the iterator so the list can shrink during the walk without a
        // ConcurrentModificationException.
        while(it.hasNext()) {
            if(it.next().isExcluded()) {
                it.remove();
            }
        }
    }

    // Fastest thread outside the top list, copied as a clone
    private ThreadSummary pickLatest() {
        List<ThreadSummary> all = new ArrayList<>();
        all.addAll(newsList);
        all.addAll(mnewsList);
        all.addAll(news4List);
        all.addAll(bizList);
        all.addAll(seijinewsList);
        all.addAll(newArrivalsList);

        ThreadSummary top = null;

        for(ThreadSummary t : all) {
            // Strict less-than keeps the earliest of equal speeds. With news at 5.0 and biz at
            // 5.0, the news summary is chosen, because newsList is added first.
            if(top == null || top.getSpeed() < t.getSpeed()) {
                top = t;
            }
        }

        return top != null ? top.copyAsClone() : null;
    }

    public void refresh() {

        // Exclusion runs before the fallback, so an excluded summary is never promoted into top.
        removeInvalid(topList);
        removeInvalid(newsList);
        removeInvalid(mnewsList);
        removeInvalid(news4List);
        removeInvalid(bizList);
        removeInvalid(seijinewsList);
        removeInvalid(newArrivalsList);

        // Only an empty top list gets the fallback. If every other bucket is empty too, pickLatest
        // returns null and top stays empty. The copy reports isCloned true, so callers can tell it
        // from the original that stays in its own bucket.
        if(topList.size() == 0) {
            ThreadSummary latest = pickLatest();
            if(latest != null) {
                topList.add(latest);
            }
        }
    }
}

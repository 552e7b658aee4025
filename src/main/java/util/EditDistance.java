/*
 * Scores how alike two strings are with one shared Lucene LevensteinDistance.
 */
package util;

import org.apache.lucene.search.spell.LevensteinDistance;

/**
 * The edit-distance algorithm
 */

public class EditDistance {

    private static final LevensteinDistance levenshtein = new LevensteinDistance();

    /**
     * 編集距離を計算
     */
    public static float distance(String base1, String base2){
        return levenshtein.getDistance(base1, base2);
    }

    /**
     * Lucene scores 1 minus edits over the longer length, so "abcde" vs "abcdf" gives 0.8 and a
     * 0.8 threshold returns false.
     */
    public static boolean isDistanceAbove(float threshold, String base1, String base2){
        return distance(base1, base2) > threshold;
    }
}

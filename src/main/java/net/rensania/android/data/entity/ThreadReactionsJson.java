/*
 * Gson mapping of one thread's reactions: a list of responses, each with its positive and negative
 * counts.
 */
package net.rensania.android.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reactions of one thread as served by the reactions API, and as cached (Gson JSON) in the
 * thread_reactions table. The JSON keys are the field names.
 */
public class ThreadReactionsJson {

    /**
     * Starts empty so JSON without a reactions key still gives a usable list; an explicit JSON
     * null still leaves it null.
     */
    public List<ResReaction> reactions = new ArrayList<>();

    /**
     * Reactions given to one response of the thread.
     */
    public static class ResReaction {
        public int resNumber;
        public OneResReaction reactions;
    }

    /**
     * Counts per reaction kind.
     */
    public static class OneResReaction {
        public int positiveCount;
        public int negativeCount;
    }
}

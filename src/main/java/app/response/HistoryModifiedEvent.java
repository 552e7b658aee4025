package app.response;

/**
 * Posted when the history was edited from the history edit list.
 */
public class HistoryModifiedEvent {

}

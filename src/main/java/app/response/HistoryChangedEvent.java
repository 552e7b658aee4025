package app.response;

/**
 * Posted when the history (opened boards or threads, written threads) changed.
 */
public class HistoryChangedEvent {

}

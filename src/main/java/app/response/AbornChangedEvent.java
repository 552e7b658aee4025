package app.response;

/**
 * Posted when the NG (aborn) definitions were edited; lists re-apply them.
 */
public class AbornChangedEvent {

}

package app.response;

/**
 * Posted when a new API session was fetched.
 */
public class AuthFetchedEvent {

}

package app.response;

/**
 * Posted when the API session could not be fetched (the reply was not a session).
 */
public class AuthFailedEvent {

}

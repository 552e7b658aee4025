package app.response;

/**
 * Posted when the login state changed (login or logout).
 */
public class AuthRoninUpdatedEvent {

}

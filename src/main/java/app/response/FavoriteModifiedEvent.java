package app.response;

/**
 * Posted when the favorites were changed from the edit lists.
 */
public class FavoriteModifiedEvent {

}

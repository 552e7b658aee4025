/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package app.response;

public class BoardListNotUpdatedEvent {

}

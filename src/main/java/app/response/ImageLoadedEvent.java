package app.response;

/**
 * Posted when the image viewer finished loading an image.
 */
public class ImageLoadedEvent {

}

package net.rensania.android.api.imgur;

/**
 * Response body of an image upload. Same envelope as BasicResponse, with the uploaded image as
 * data. Field names follow the imgur JSON keys.
 */
public class ImageResponse {
    public boolean success;
    public int status;
    public UploadedImage data;

    @Override
    public String toString() {
        return "ImageResponse{" +
                "success=" + success +
                ", status=" + status +
                ", data=" + data +
                '}';
    }

    /**
     * The image model of the imgur API (v3).
     */
    public static class UploadedImage {
        public String id;
        public String title;
        public String description;
        public String type;
        public boolean animated;
        public int width;
        public int height;
        public int size;
        public int views;
        public int bandwidth;
        public String vote;
        public boolean favorite;
        public String account_url;
        public String deletehash;
        public String name;
        public String link;

        @Override
        public String toString() {
            return "UploadedImage{" +
                    "id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", link='" + link + '\'' +
                    '}';
        }
    }
}

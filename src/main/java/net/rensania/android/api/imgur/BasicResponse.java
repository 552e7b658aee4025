/*
 * Holds a reply's success flag, status code and boolean data, and prints all three in toString.
 */
package net.rensania.android.api.imgur;

public class BasicResponse {
    public boolean success;
    public int status;
    public boolean data;

    @Override
    public String toString() {
        return "ImageResponse{" +
                "success=" + success +
                ", status=" + status +
                ", data=" + data +
                '}';
    }
}

package net.rensania.android.api.imgur;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

import java.util.HashMap;

/**
 * The paths are relative, so they resolve against the base URL of whichever Retrofit instance
 * creates this interface. The delete id is inserted into the path.
 */
public interface ImgurApi {

    /**
     * Upload Image to Imgur server.
     */
    @POST("api/imgur/3/image")
    Call<ImageResponse> postImage(
            @Body HashMap<String, String> body
    );

    /**
     * Delete an uploaded image by id.
     */
    @DELETE("api/imgur/3/image/{id}")
    Call<BasicResponse> deleteImage(
            @Path("id") String id
    );

}

/*
 * Declares the asynchronous Retrofit calls to the API: the app config, like, view and share events
 * for an item, and a category's videos sorted by views, with each result delivered to its
 * Callback.
 */
package bellatix.drawanime.restclient;

import java.util.List;

import bellatix.drawanime.datamodel.Config;
import bellatix.drawanime.datamodel.Video;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface RequestInterface {

    @GET("/apps/app_20")
    void getConfig(Callback<Config> config);

    /**
     * The id fills the {id} path segment, and the raw Response is passed back because no body
     * model is mapped.
     */
    @POST("/items/{id}/like")
    void likeVideo(@Path("id") String id, Callback<Response> response);

    @POST("/items/{id}/view")
    void viewVideo(@Path("id") String id, Callback<Response> response);

    @POST("/items/{id}/share")
    void shareVideo(@Path("id") String id, Callback<Response> response);

    @GET("/categories/{category}?sortby=views")
    void getCategory(@Path("category") String category, Callback<List<Video>> response);


}

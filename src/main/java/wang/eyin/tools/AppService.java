/*
 * Retrofit interface with two GET calls whose full URL the caller passes in. One fetches update
 * info; the other requests an upload token, sending an image's name, byte length, width and height
 * as query parameters.
 */
package wang.eyin.tools;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import wang.eyin.tools.bean.ApiResponse;
import wang.eyin.tools.bean.UpdateInfo;

public interface AppService {
    @GET
    Single<UpdateInfo> getUpdateInfo(@Url String url);

    @GET
    Single<ApiResponse> getUploadToken(@Url String url,
                                  @Query("name") String name,
                                  @Query("length") int imageLength,
                                  @Query("width") int imageWidth,
                                  @Query("height") int imageHeight);
}

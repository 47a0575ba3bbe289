/*
 * Sends a GET to the given full or relative URL and returns the body as a string.
 */
package com.norvetro.savefrom;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RetrofitApi {
    @GET
    Call<String> getSearchVideos(@Url String url);
}

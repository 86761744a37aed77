package com.prirarix.reseller.interfaces;

import com.prirarix.reseller.models.UserChangePasswordRequest;
import com.prirarix.reseller.models.UserChangePasswordResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoints. Paths are relative to the base URL of the client that creates the
 * interface: ApiClient for login and password, OfferApiClient for calculateOffer.
 */
public interface APIInterface {

    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> userLogin(@Field("username") String username, @Field("password") String password);

    @POST("changepassword")
    Call<UserChangePasswordResponse> userChangePasswordResponseCall(@Body UserChangePasswordRequest userChangePasswordRequest);

    // The body is the JSON offer request built by the caller; the answer is read raw.
    @POST("calculateOffer")
    Call<ResponseBody> calculateOffer(@Body RequestBody body);
}

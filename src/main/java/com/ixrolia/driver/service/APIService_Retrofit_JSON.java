/*
 * Wraps Retrofit around one lazily built client shared by all instances: the first constructor
 * call builds it with that Context's base URL and an executor that posts callbacks to the main
 * looper. Each instance holds one callback, one body and the method; execute builds the relative
 * URL, enqueues the call in the background, and turns every outcome (success, HTTP error, body
 * read error or network failure) into a single getResult call.
 */
package com.ixrolia.driver.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixrolia.driver.R;
import com.ixrolia.driver.interfaces.APIResult;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * One call to the app's backend, whose address is the string api_base_url. execute(request) sends
 * the JSON object (nothing, for a GET) to index?request, the request such as
 * "type=driver_signup" naming the call, and hands the reply's body, or why the call failed, to the
 * APIResult on the main thread.
 */
public class APIService_Retrofit_JSON {

    private interface CoreClient {
        @POST
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);

        @GET
        Call<ResponseBody> get(@Url String url);
    }

    /**
     * Built on the first constructor call only, so the base URL read then holds for the rest of
     * the process.
     */
    private static CoreClient client;

    private final APIResult apiResult;
    private final JSONObject data;
    private final boolean isGetMethod;

    public APIService_Retrofit_JSON(Context context, APIResult apiResult, JSONObject data, boolean isGetMethod) {
        this.apiResult = apiResult;
        this.data = data;
        this.isGetMethod = isGetMethod;
        if (client == null) {
            final Handler mainThread = new Handler(Looper.getMainLooper());
            client = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.api_base_url))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainThread.post(command);
                        }
                    })
                    .build().create(CoreClient.class);
        }
    }

    public void execute(String request) {
        // For the request "type=getcoreconfig" this gives "index?type=getcoreconfig", resolved
        // against the base URL.
        String url = "index?" + request;
        Call<ResponseBody> call = isGetMethod ? client.get(url)
                : client.post(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString()));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful())
                        apiResult.getResult(true, response.body().string());
                    else
                        apiResult.getResult(false, response.code() + " " + response.message());
                } catch (IOException e) {
                    apiResult.getResult(false, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiResult.getResult(false, t.toString());
            }
        });
    }
}

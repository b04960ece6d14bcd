/*
 * Builds one Retrofit client lazily, on the first getInstance call, and exposes the two POST
 * endpoints as Calls that have not yet run. Each caller enqueues or executes the returned Call
 * itself. With enqueue, the Gson-decoded body arrives through the main-thread executor. The base
 * URL is read once, in the constructor, so changing app.server.url later has no effect until
 * m_instance is cleared.
 */
package com.tellato.emoticonmaker.network.RManager;

import android.os.Handler;
import android.os.Looper;

import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.model.Request.AppInfo;
import com.tellato.emoticonmaker.model.Request.FCMRegister;
import com.tellato.emoticonmaker.model.Response.RAppInfo;
import com.tellato.emoticonmaker.model.Response.RFCMRegister;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Singleton for the app server calls, JSON both ways. The base URL is Definition.COMMON_URL unless
 * the system property app.server.url names another server. Callbacks run on the main thread.
 */
public class RetrofitManager {

    private static RetrofitManager m_instance = null;

    private ApiService apiService;

    interface ApiService {
        @POST("app/info")
        Call<RAppInfo> getAppInfo(@Body AppInfo appInfo);

        @POST("fcm/register")
        Call<RFCMRegister> registerFCM(@Body FCMRegister fcmRegister);
    }

    private RetrofitManager() {

        // The handler is bound to the main looper, so posting each callback runnable to it lets
        // enqueue callbacks update views directly.
        final Handler handler = new Handler(Looper.getMainLooper());

        // If a base URL has a path, it must end in a slash, or Retrofit's builder throws; app/info
        // and fcm/register resolve relative to it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("app.server.url", Definition.COMMON_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public static RetrofitManager getInstance() {

        if (m_instance == null) {
            m_instance = new RetrofitManager();
        }

        return m_instance;
    }

    public Call<RAppInfo> getAppInfo(AppInfo appInfo) {

        return apiService.getAppInfo(appInfo);
    }

    public Call<RFCMRegister> registerFCM(FCMRegister fcmRegister) {

        return apiService.registerFCM(fcmRegister);
    }
}

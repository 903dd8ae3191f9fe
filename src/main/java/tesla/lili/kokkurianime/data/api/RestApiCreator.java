package tesla.lili.kokkurianime.data.api;

import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the catalog backend; every call returns a new instance with its
 * own OkHttpClient.
 */
public class RestApiCreator {

    public static RestApi create() {

        // Retrofit requires the base URL to end with '/', or relative endpoint paths will not
        // resolve. Calls made with create() run on the subscribing thread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://catalog-backend.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(buildGsonConverterFactory())
                .client(buildOkHttpClient())
                .build();
        return retrofit.create(RestApi.class);
    }

    private static GsonConverterFactory buildGsonConverterFactory() {
        return GsonConverterFactory.create(new GsonBuilder().create());
    }

    private static OkHttpClient buildOkHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but logs nothing. Raising the level is
        // enough to turn logging on.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // OkHttp client builder
        return new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
    }
}

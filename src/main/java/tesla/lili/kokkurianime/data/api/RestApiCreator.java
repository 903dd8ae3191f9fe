/*
 * Builds the REST client the data layer uses: Retrofit over OkHttp, with a default Gson for bodies
 * and RxJava 2 return types. Each create call builds a new Retrofit and OkHttp client and hands
 * back only the generated RestApi proxy.
 */
package tesla.lili.kokkurianime.data.api;

import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestApiCreator {

    public static RestApi create() {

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
        // Level NONE keeps the interceptor in the chain but logs nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        // OkHttp client builder
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(logging);
        // The backend setting: with -Dkokkuri.api=http://host:port every call keeps its path and
        // goes to that server instead of the host the endpoint names.
        HttpUrl api = HttpUrl.parse(System.getProperty("kokkuri.api", ""));
        // HttpUrl.parse gives null when the property is unset or is not an http or https URL, and
        // then no rewrite is added. A value without a port gets its scheme's default, such as 80
        // for http.
        if (api != null) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder()
                            .scheme(api.scheme()).host(api.host()).port(api.port()).build())
                    .build()));
        }
        return builder.build();
    }
}

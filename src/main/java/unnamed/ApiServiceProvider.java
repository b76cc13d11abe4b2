/*
 * Lazily builds one shared Retrofit instance with a Gson converter, taking the base URL from the
 * adconfig.baseUrl system property or a default.
 */
package unnamed;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceProvider {
    private static Retrofit apiService;
    private static Retrofit secondaryApiService;
    private static Retrofit tertiaryApiService;

    public static Retrofit getApiService() {
        if (apiService == null) {
            // The property is read only on the first call; later changes to it have no effect on
            // the cached instance.
            apiService = new Retrofit.Builder().baseUrl(System.getProperty("adconfig.baseUrl", "https://service.example/s0/api/Services/"))
            .addConverterFactory(GsonConverterFactory.create())
           .build();
        }
        return apiService;
    }
}

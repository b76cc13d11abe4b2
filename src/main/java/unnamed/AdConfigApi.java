/*
 * Retrofit interface for the GET request that fetches an AdConfig, sending the package name as the
 * package query parameter.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AdConfigApi {
    @GET(value = "Appios/json/admod")
    Call<AdConfig> getAdConfig(@Query(value = "package") String packageName);
}

package unnamed;

public interface AdConfigApi {
    /**
     * Resolved against the client's base URL. The package name is sent as a query parameter.
     */
    @HttpGet(value = "Appios/json/admod")
    ApiCall<AdConfig> getAdConfig(@QueryParam(value = "package") String packageName);
}

package unnamed;

public class ApiServiceProvider {
    private static RestClient apiService;
    private static RestClient secondaryApiService;
    private static RestClient tertiaryApiService;

    /**
     * Builds the client on the first call and returns that same instance afterwards.
     */
    public static RestClient getApiService() {
        if (apiService == null) {
            apiService = new RestClient.Builder().baseUrl("https://service.example/s0/api/Services/")
            .addConverterFactory(JsonConverters.create())
           .build();
        }
        return apiService;
    }
}

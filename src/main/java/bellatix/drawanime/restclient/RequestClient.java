/*
 * Lazily builds one shared Retrofit service for RequestInterface, aimed at the endpoint from the
 * api.url system property, or at a default URL when that property is unset.
 */
package bellatix.drawanime.restclient;

import retrofit.RestAdapter;

public class RequestClient {

    private static final String API_URL = System.getProperty("api.url", "https://api-server.example/");

    private static RequestInterface sApiClient;

    public static RequestInterface getApiService() {
        if (sApiClient == null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(API_URL).build();
            sApiClient = restAdapter.create(RequestInterface.class);
        }
        return sApiClient;
    }
}

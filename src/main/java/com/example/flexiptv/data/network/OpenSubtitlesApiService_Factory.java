/*
 * Dagger factory for OpenSubtitlesApiService, which needs both an HttpClient and a
 * ServerApiService. get() resolves both providers, HTTP client first, and forwards them to
 * newInstance, which calls the constructor directly with no null check.
 */
package com.example.flexiptv.data.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import io.ktor.client.HttpClient;

public final class OpenSubtitlesApiService_Factory implements Factory<OpenSubtitlesApiService> {
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  public OpenSubtitlesApiService_Factory(Provider<HttpClient> httpClientProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    this.httpClientProvider = httpClientProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
  }

  @Override
  public OpenSubtitlesApiService get() {
    // Both providers are resolved again on every get(), so a new service is built per call;
    // whether the two dependencies are shared between calls is up to their providers.
    return newInstance(httpClientProvider.get(), serverApiServiceProvider.get());
  }

  public static OpenSubtitlesApiService_Factory create(Provider<HttpClient> httpClientProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    return new OpenSubtitlesApiService_Factory(httpClientProvider, serverApiServiceProvider);
  }

  public static OpenSubtitlesApiService newInstance(HttpClient httpClient,
      ServerApiService serverApiService) {
    return new OpenSubtitlesApiService(httpClient, serverApiService);
  }
}

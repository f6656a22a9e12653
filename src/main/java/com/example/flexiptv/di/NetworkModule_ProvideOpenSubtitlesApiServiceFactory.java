/*
 * Dagger factory that supplies an OpenSubtitlesApiService through NetworkModule's
 * provideOpenSubtitlesApiService. It takes the same HttpClient and ServerApiService inputs as
 * OpenSubtitlesApiService_Factory but routes them through the module method. get() resolves the
 * client provider, then the server-service provider, and the module's result is null-checked
 * before it is returned.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.example.flexiptv.data.network.OpenSubtitlesApiService;
import com.example.flexiptv.data.network.ServerApiService;

import io.ktor.client.HttpClient;

public final class NetworkModule_ProvideOpenSubtitlesApiServiceFactory implements Factory<OpenSubtitlesApiService> {
  public final Provider<HttpClient> httpClientProvider;

  public final Provider<ServerApiService> serverApiServiceProvider;

  public NetworkModule_ProvideOpenSubtitlesApiServiceFactory(
      Provider<HttpClient> httpClientProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    this.httpClientProvider = httpClientProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
  }

  @Override
  public OpenSubtitlesApiService get() {
    // The ServerApiService argument comes from its own provider, so building this service also
    // builds or fetches a ServerApiService, which itself needs an HttpClient.
    return provideOpenSubtitlesApiService(httpClientProvider.get(), serverApiServiceProvider.get());
  }

  public static NetworkModule_ProvideOpenSubtitlesApiServiceFactory create(
      Provider<HttpClient> httpClientProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    return new NetworkModule_ProvideOpenSubtitlesApiServiceFactory(httpClientProvider, serverApiServiceProvider);
  }

  public static OpenSubtitlesApiService provideOpenSubtitlesApiService(HttpClient httpClient,
      ServerApiService serverApiService) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOpenSubtitlesApiService(httpClient, serverApiService));
  }
}

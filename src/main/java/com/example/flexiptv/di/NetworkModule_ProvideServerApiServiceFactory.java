/*
 * Dagger factory that supplies a ServerApiService by passing an HttpClient from its provider to
 * NetworkModule's provideServerApiService. Unlike ServerApiService_Factory, which calls the
 * constructor, this path lets the module decide how the service is built. It also requires a
 * non-null result and throws if the module returns null.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.example.flexiptv.data.network.ServerApiService;

import io.ktor.client.HttpClient;

public final class NetworkModule_ProvideServerApiServiceFactory implements Factory<ServerApiService> {
  public final Provider<HttpClient> httpClientProvider;

  public NetworkModule_ProvideServerApiServiceFactory(Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public ServerApiService get() {
    return provideServerApiService(httpClientProvider.get());
  }

  public static NetworkModule_ProvideServerApiServiceFactory create(
      Provider<HttpClient> httpClientProvider) {
    return new NetworkModule_ProvideServerApiServiceFactory(httpClientProvider);
  }

  public static ServerApiService provideServerApiService(HttpClient httpClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideServerApiService(httpClient));
  }
}

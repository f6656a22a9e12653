/*
 * Dagger factory that builds a ServerApiService around an HttpClient. get() resolves the client
 * provider and calls newInstance, and newInstance can also be called directly to construct the
 * service from a client already in hand.
 */
package com.example.flexiptv.data.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import io.ktor.client.HttpClient;

public final class ServerApiService_Factory implements Factory<ServerApiService> {
  private final Provider<HttpClient> httpClientProvider;

  public ServerApiService_Factory(Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public ServerApiService get() {
    return newInstance(httpClientProvider.get());
  }

  public static ServerApiService_Factory create(Provider<HttpClient> httpClientProvider) {
    return new ServerApiService_Factory(httpClientProvider);
  }

  public static ServerApiService newInstance(HttpClient httpClient) {
    return new ServerApiService(httpClient);
  }
}

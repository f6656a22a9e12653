/*
 * Dagger factory that builds an EPGApiService from an HttpClient. get() pulls a client from the
 * stored provider and passes it to newInstance, which calls the constructor, so each get() yields
 * a new service object.
 */
package com.example.flexiptv.data.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import io.ktor.client.HttpClient;

public final class EPGApiService_Factory implements Factory<EPGApiService> {
  private final Provider<HttpClient> httpClientProvider;

  public EPGApiService_Factory(Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public EPGApiService get() {
    return newInstance(httpClientProvider.get());
  }

  public static EPGApiService_Factory create(Provider<HttpClient> httpClientProvider) {
    return new EPGApiService_Factory(httpClientProvider);
  }

  public static EPGApiService newInstance(HttpClient httpClient) {
    return new EPGApiService(httpClient);
  }
}

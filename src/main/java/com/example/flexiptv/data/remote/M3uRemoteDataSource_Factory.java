/*
 * Dagger factory that builds an M3uRemoteDataSource around an HttpClient. get() resolves the
 * client provider at call time and passes it to newInstance. Both the playlist and the
 * playlist-group repository factories take an M3uRemoteDataSource provider as a dependency.
 */
package com.example.flexiptv.data.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

import io.ktor.client.HttpClient;

public final class M3uRemoteDataSource_Factory implements Factory<M3uRemoteDataSource> {
  public final Provider<HttpClient> httpClientProvider;

  public M3uRemoteDataSource_Factory(Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public M3uRemoteDataSource get() {
    return newInstance(httpClientProvider.get());
  }

  public static M3uRemoteDataSource_Factory create(Provider<HttpClient> httpClientProvider) {
    return new M3uRemoteDataSource_Factory(httpClientProvider);
  }

  public static M3uRemoteDataSource newInstance(HttpClient httpClient) {
    return new M3uRemoteDataSource(httpClient);
  }
}

/*
 * Dagger factory that supplies an HttpClient from NetworkModule's provideDefaultHttpClient. It
 * takes no dependencies, so InstanceHolder shares one factory object, while each get() calls the
 * module method again and null-checks its result.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import io.ktor.client.HttpClient;

public final class NetworkModule_ProvideDefaultHttpClientFactory implements Factory<HttpClient> {
  @Override
  public HttpClient get() {
    return provideDefaultHttpClient();
  }

  public static NetworkModule_ProvideDefaultHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpClient provideDefaultHttpClient() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideDefaultHttpClient());
  }

  public static final class InstanceHolder {
    public static final NetworkModule_ProvideDefaultHttpClientFactory INSTANCE = new NetworkModule_ProvideDefaultHttpClientFactory();
  }
}

/*
 * Dagger factory that supplies an HttpClient from NetworkModule's provideHttpClient, one of three
 * separate module methods here that each produce an HttpClient. It has no inputs, so one factory
 * object is shared through InstanceHolder.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import io.ktor.client.HttpClient;

public final class NetworkModule_ProvideHttpClientFactory implements Factory<HttpClient> {
  @Override
  public HttpClient get() {
    return provideHttpClient();
  }

  public static NetworkModule_ProvideHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpClient provideHttpClient() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideHttpClient());
  }

  public static final class InstanceHolder {
    public static final NetworkModule_ProvideHttpClientFactory INSTANCE = new NetworkModule_ProvideHttpClientFactory();
  }
}

/*
 * Dagger factory that supplies the HttpClient returned by NetworkModule's provideM3UHttpClient. It
 * has no dependencies, so it is held in InstanceHolder and returned by every create(). get() calls
 * the module each time and rejects a null result.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import io.ktor.client.HttpClient;

public final class NetworkModule_ProvideM3UHttpClientFactory implements Factory<HttpClient> {
  @Override
  public HttpClient get() {
    return provideM3UHttpClient();
  }

  public static NetworkModule_ProvideM3UHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpClient provideM3UHttpClient() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideM3UHttpClient());
  }

  public static final class InstanceHolder {
    public static final NetworkModule_ProvideM3UHttpClientFactory INSTANCE = new NetworkModule_ProvideM3UHttpClientFactory();
  }
}

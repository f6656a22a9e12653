/*
 * Dagger factory for AppUpdateService, which needs an Android Context and an HttpClient. get()
 * resolves the Context provider, then the client provider, and passes both to newInstance, which
 * calls the constructor directly. Each get() therefore yields a new service, and create() is the
 * entry point that wires in the two providers.
 */
package com.example.flexiptv.data.service;

import dagger.internal.Factory;

import javax.inject.Provider;

import android.content.Context;

import io.ktor.client.HttpClient;

public final class AppUpdateService_Factory implements Factory<AppUpdateService> {
  public final Provider<Context> contextProvider;

  public final Provider<HttpClient> httpClientProvider;

  public AppUpdateService_Factory(Provider<Context> contextProvider,
      Provider<HttpClient> httpClientProvider) {
    this.contextProvider = contextProvider;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public AppUpdateService get() {
    return newInstance(contextProvider.get(), httpClientProvider.get());
  }

  public static AppUpdateService_Factory create(Provider<Context> contextProvider,
      Provider<HttpClient> httpClientProvider) {
    return new AppUpdateService_Factory(contextProvider, httpClientProvider);
  }

  public static AppUpdateService newInstance(Context context, HttpClient httpClient) {
    return new AppUpdateService(context, httpClient);
  }
}

/*
 * Dagger factory that builds a TrialLicenseService from an HttpClient. create() wraps the client
 * provider, and each get() resolves that provider and passes the client to newInstance, which
 * invokes the constructor, so repeated get() calls produce separate service objects.
 */
package com.example.flexiptv.data.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import io.ktor.client.HttpClient;

public final class TrialLicenseService_Factory implements Factory<TrialLicenseService> {
  private final Provider<HttpClient> httpClientProvider;

  public TrialLicenseService_Factory(Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public TrialLicenseService get() {
    return newInstance(httpClientProvider.get());
  }

  public static TrialLicenseService_Factory create(Provider<HttpClient> httpClientProvider) {
    return new TrialLicenseService_Factory(httpClientProvider);
  }

  public static TrialLicenseService newInstance(HttpClient httpClient) {
    return new TrialLicenseService(httpClient);
  }
}

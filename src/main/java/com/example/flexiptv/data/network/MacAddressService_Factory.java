/*
 * Dagger factory that builds a MacAddressService from an Android Context. get() resolves the
 * Context provider at call time and hands it to newInstance, so every call constructs a fresh
 * service around whatever Context the provider returns.
 */
package com.example.flexiptv.data.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import android.content.Context;

public final class MacAddressService_Factory implements Factory<MacAddressService> {
  private final Provider<Context> contextProvider;

  public MacAddressService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MacAddressService get() {
    return newInstance(contextProvider.get());
  }

  public static MacAddressService_Factory create(Provider<Context> contextProvider) {
    return new MacAddressService_Factory(contextProvider);
  }

  public static MacAddressService newInstance(Context context) {
    return new MacAddressService(context);
  }
}

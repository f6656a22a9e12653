/*
 * Dagger factory that supplies a MacAddressService through NetworkModule's
 * provideMacAddressService, where MacAddressService_Factory calls the constructor instead. get()
 * resolves the Context provider and passes it to the module method. checkNotNullFromProvides
 * throws if that method returns null, a check the constructor-based factory does not need.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

import android.content.Context;

import com.example.flexiptv.data.network.MacAddressService;

public final class NetworkModule_ProvideMacAddressServiceFactory implements Factory<MacAddressService> {
  public final Provider<Context> contextProvider;

  public NetworkModule_ProvideMacAddressServiceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MacAddressService get() {
    return provideMacAddressService(contextProvider.get());
  }

  public static NetworkModule_ProvideMacAddressServiceFactory create(
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideMacAddressServiceFactory(contextProvider);
  }

  public static MacAddressService provideMacAddressService(Context context) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMacAddressService(context));
  }
}

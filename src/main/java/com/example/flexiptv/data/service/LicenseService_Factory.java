/*
 * Dagger factory for LicenseService, which has no dependencies, so one stateless factory instance
 * is shared through InstanceHolder while each get() still constructs a new service.
 */
package com.example.flexiptv.data.service;

import dagger.internal.Factory;

public final class LicenseService_Factory implements Factory<LicenseService> {
  @Override
  public LicenseService get() {
    return newInstance();
  }

  public static LicenseService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LicenseService newInstance() {
    return new LicenseService();
  }

  public static final class InstanceHolder {
    public static final LicenseService_Factory INSTANCE = new LicenseService_Factory();
  }
}

/*
 * Builds and wires the app's object graph as a tree of component objects. SingletonCImpl sits at
 * the root; activity-retained and service components are built from it, activity components from
 * the retained one, and fragment, view and ViewModel components below that. Each child builder
 * receives its parent component implementations in its constructor and one or two required objects
 * through setters, and build() refuses to run until those setters have been called. App-wide
 * objects such as the database, HTTP clients, repositories and API services are created lazily
 * through cached providers in SingletonCImpl and shared by every child. ViewModels are found by
 * class through two parallel maps, a key map from the activity and a provider map in
 * ViewModelCImpl, and each provider get() builds a fresh ViewModel from those shared objects.
 */
package com.example.flexiptv;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.media3.session.MediaSession;

import com.example.flexiptv.data.M3UIndexParser;
import com.example.flexiptv.data.M3UParser;
import com.example.flexiptv.data.local.datastore.SettingsDataStore;
import com.example.flexiptv.data.local.room.AppDatabase;
import com.example.flexiptv.data.network.EPGApiService;
import com.example.flexiptv.data.network.MacAddressService;
import com.example.flexiptv.data.network.OpenSubtitlesApiService;
import com.example.flexiptv.data.network.ServerApiService;
import com.example.flexiptv.data.network.TrialLicenseService;
import com.example.flexiptv.data.remote.M3uRemoteDataSource;
import com.example.flexiptv.data.repository.ChannelRepositoryImpl;
import com.example.flexiptv.data.repository.PlaylistGroupRepositoryImpl;
import com.example.flexiptv.data.repository.PlaylistRepositoryImpl;
import com.example.flexiptv.data.service.LicenseService;
import com.example.flexiptv.di.AppModule_ProvideExoPlayerFactory;
import com.example.flexiptv.di.DatabaseModule_ProvideAppDatabaseFactory;
import com.example.flexiptv.di.DatabaseModule_ProvideChannelDaoFactory;
import com.example.flexiptv.di.DatabaseModule_ProvideHistoryDaoFactory;
import com.example.flexiptv.di.DatabaseModule_ProvidePlaylistDaoFactory;
import com.example.flexiptv.di.DatabaseModule_ProvidePlaylistGroupDaoFactory;
import com.example.flexiptv.di.NetworkModule_ProvideDefaultHttpClientFactory;
import com.example.flexiptv.di.NetworkModule_ProvideHttpClientFactory;
import com.example.flexiptv.di.NetworkModule_ProvideM3UHttpClientFactory;
import com.example.flexiptv.di.NetworkModule_ProvideMacAddressServiceFactory;
import com.example.flexiptv.di.NetworkModule_ProvideOpenSubtitlesApiServiceFactory;
import com.example.flexiptv.di.NetworkModule_ProvideServerApiServiceFactory;
import com.example.flexiptv.domain.repository.ChannelRepository;
import com.example.flexiptv.domain.repository.PlaylistGroupRepository;
import com.example.flexiptv.domain.repository.PlaylistRepository;
import com.example.flexiptv.player.PlaybackService;
import com.example.flexiptv.player.PlaybackService_MembersInjector;
import com.example.flexiptv.player.ServiceModule_ProvideMediaSessionFactory;
import com.example.flexiptv.ui.MainActivity;
import com.example.flexiptv.ui.channels.ChannelsViewModel;
import com.example.flexiptv.ui.channels.ChannelsViewModel_HiltModules;
import com.example.flexiptv.ui.epg.EPGViewModel;
import com.example.flexiptv.ui.epg.EPGViewModel_HiltModules;
import com.example.flexiptv.ui.home.HomeViewModel;
import com.example.flexiptv.ui.home.HomeViewModel_HiltModules;
import com.example.flexiptv.ui.navigation.NavigationStateManager;
import com.example.flexiptv.ui.navigation.NavigationStateManagerViewModel;
import com.example.flexiptv.ui.navigation.NavigationStateManagerViewModel_HiltModules;
import com.example.flexiptv.ui.onboarding.OnboardingViewModel;
import com.example.flexiptv.ui.onboarding.OnboardingViewModel_HiltModules;
import com.example.flexiptv.ui.player.PlayerViewModel;
import com.example.flexiptv.ui.player.PlayerViewModel_HiltModules;
import com.example.flexiptv.ui.settings.SettingsViewModel;
import com.example.flexiptv.ui.settings.SettingsViewModel_HiltModules;
import com.example.flexiptv.ui.subtitles.SubtitlesViewModel;
import com.example.flexiptv.ui.subtitles.SubtitlesViewModel_HiltModules;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The outer class holds only nested types and the static entry point; all bindings hang off the
 * SingletonCImpl that Builder.build() returns.
 */
public final class DaggerFlexIPTVApp_HiltComponents_SingletonC {
  /**
   * A fresh Builder is returned on each call, and applicationContextModule must be set on it
   * before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * This field stays null until the setter runs, and build() checks it before constructing the
     * root component.
     */
    public ApplicationContextModule applicationContextModule;

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Objects.requireNonNull throws NullPointerException right here, so a null module fails at
      // the setter rather than later in build().
      this.applicationContextModule = Objects.requireNonNull(applicationContextModule);
      return this;
    }

    public FlexIPTVApp_HiltComponents.SingletonC build() {
      // Preconditions.checkBuilderRequirement throws IllegalStateException when the setter was
      // never called. Otherwise the module goes to SingletonCImpl, which reads the application
      // Context from it for every binding that needs one.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * The view is required before build() runs, but the resulting ViewWithFragmentCImpl takes no
   * arguments and keeps no state.
   */
  public static final class ViewWithFragmentCBuilder implements FlexIPTVApp_HiltComponents.ViewWithFragmentC.Builder {
    public View view;

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Objects.requireNonNull(view);
      return this;
    }

    @Override
    public FlexIPTVApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // The checked view is not passed on, so the component has nothing tied to a particular view.
      return new ViewWithFragmentCImpl();
    }
  }

  /**
   * This works like ViewWithFragmentCBuilder: a non-null view is required, but ViewCImpl receives
   * none.
   */
  public static final class ViewCBuilder implements FlexIPTVApp_HiltComponents.ViewC.Builder {
    public View view;

    @Override
    public ViewCBuilder view(View view) {
      this.view = Objects.requireNonNull(view);
      return this;
    }

    @Override
    public FlexIPTVApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl();
    }
  }

  /**
   * This builder carries the singleton and retained components so the new ActivityCImpl can reach
   * cached bindings and create ViewModel builders.
   */
  public static final class ActivityCBuilder implements FlexIPTVApp_HiltComponents.ActivityC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public Activity activity;

    public ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Objects.requireNonNull(activity);
      return this;
    }

    @Override
    public FlexIPTVApp_HiltComponents.ActivityC build() {
      // The activity must be set first, but only the two parent components reach ActivityCImpl.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl);
    }
  }

  /**
   * This builder receives all three ancestor components, though FragmentCImpl keeps only the
   * activity component.
   */
  public static final class FragmentCBuilder implements FlexIPTVApp_HiltComponents.FragmentC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl;

    public Fragment fragment;

    public FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Objects.requireNonNull(fragment);
      return this;
    }

    @Override
    public FlexIPTVApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }

  /**
   * Both setters must be called before build(). Only savedStateHandle reaches ViewModelCImpl,
   * where case 5 of its SwitchingProvider passes it to PlayerViewModel.
   */
  public static final class ViewModelCBuilder implements FlexIPTVApp_HiltComponents.ViewModelC.Builder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    public ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Objects.requireNonNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycle);
      return this;
    }

    @Override
    public FlexIPTVApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      // viewModelLifecycle is checked for presence here but is not forwarded to the component.
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle);
    }
  }

  /**
   * A service component needs only the singleton. The Service passed in is required but not kept
   * by ServiceCImpl.
   */
  public static final class ServiceCBuilder implements FlexIPTVApp_HiltComponents.ServiceC.Builder {
    public final SingletonCImpl singletonCImpl;

    public Service service;

    public ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Objects.requireNonNull(service);
      return this;
    }

    @Override
    public FlexIPTVApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl);
    }
  }

  /**
   * The SavedStateHandleHolder is required before build() runs, but ActivityRetainedCImpl is
   * constructed from the singleton alone.
   */
  public static final class ActivityRetainedCBuilder implements FlexIPTVApp_HiltComponents.ActivityRetainedC.Builder {
    public final SingletonCImpl singletonCImpl;

    public SavedStateHandleHolder savedStateHandleHolder;

    public ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Objects.requireNonNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public FlexIPTVApp_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * ViewWithFragmentCImpl and ViewCImpl declare no members, so no bindings are resolved through
   * them.
   */
  public static final class ViewWithFragmentCImpl extends FlexIPTVApp_HiltComponents.ViewWithFragmentC {
  }

  /**
   * Only the activity component is stored, because the ViewModel factory call below is the one
   * thing this class forwards.
   */
  public static final class FragmentCImpl extends FlexIPTVApp_HiltComponents.FragmentC {
    public final ActivityCImpl activityCImpl;

    public FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.activityCImpl = activityCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse their host activity's factory, so they see the same eight ViewModel keys
      // and the same ViewModelCBuilder path. No separate fragment-level map exists.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // A new builder is returned on each call and holds no parent reference, matching the
      // stateless ViewWithFragmentCImpl.
      return new ViewWithFragmentCBuilder();
    }
  }

  public static final class ViewCImpl extends FlexIPTVApp_HiltComponents.ViewC {
  }

  public static final class ActivityCImpl extends FlexIPTVApp_HiltComponents.ActivityC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * This self-reference lets builder calls pass the activity component the same way they pass
     * the parent fields.
     */
    public final ActivityCImpl activityCImpl = this;

    public ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Every call builds a new key map and a new ViewModelCBuilder. No ViewModelCImpl exists
      // until the factory actually creates a ViewModel.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Lists which ViewModel classes this activity may create. The keys are class-name strings
     * wrapped in LazyClassKeyMap, and they must match the keys in
     * ViewModelCImpl.getHiltViewModelMap(); a class listed in only one map cannot be created
     * through the factory.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // The expected size of 8 matches the eight entries that follow. The Boolean values come from
      // each KeyModule.provide() and are stored without being examined here.
      ImmutableMap.Builder<String, Boolean> mapBuilder = ImmutableMap.builderWithExpectedSize(8);
      mapBuilder.put("com.example.flexiptv.ui.channels.ChannelsViewModel", ChannelsViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put("com.example.flexiptv.ui.epg.EPGViewModel", EPGViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put("com.example.flexiptv.ui.home.HomeViewModel", HomeViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put("com.example.flexiptv.ui.navigation.NavigationStateManagerViewModel", NavigationStateManagerViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put("com.example.flexiptv.ui.onboarding.OnboardingViewModel", OnboardingViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put("com.example.flexiptv.ui.player.PlayerViewModel", PlayerViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put("com.example.flexiptv.ui.settings.SettingsViewModel", SettingsViewModel_HiltModules.KeyModule.provide());
      mapBuilder.put("com.example.flexiptv.ui.subtitles.SubtitlesViewModel", SubtitlesViewModel_HiltModules.KeyModule.provide());
      return LazyClassKeyMap.of(mapBuilder.build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder on each call means each ViewModel gets its own ViewModelCImpl, holding its
      // own SavedStateHandle.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder();
    }

    /**
     * The method body is empty, so nothing is field-injected into MainActivity by this component.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    public static final class LazyClassKeyProvider {
      public static final int MARKER = 0;
    }
  }

  /**
   * Each ViewModel gets its own ViewModelCImpl, built from a SavedStateHandle. The providers here
   * are not wrapped in DoubleCheck, so every get() builds a new ViewModel. The repositories
   * and services it receives come from the singleton's cached providers, so they are shared.
   */
  public static final class ViewModelCImpl extends FlexIPTVApp_HiltComponents.ViewModelC {
    public final SingletonCImpl singletonCImpl;

    /**
     * This field is read only by case 5 of the SwitchingProvider, which hands it to
     * PlayerViewModel.
     */
    public final SavedStateHandle savedStateHandle;

    public final Provider channelsViewModelProvider;

    public final Provider epgViewModelProvider;

    public final Provider homeViewModelProvider;

    public final Provider navigationStateManagerViewModelProvider;

    public final Provider onboardingViewModelProvider;

    public final Provider playerViewModelProvider;

    public final Provider settingsViewModelProvider;

    public final Provider subtitlesViewModelProvider;

    public ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandle) {
      this.singletonCImpl = singletonCImpl;
      this.savedStateHandle = savedStateHandle;
      // Each provider's index must match a case in SwitchingProvider.get(). For example,
      // playerViewModelProvider holds 5, so its get() runs case 5 and returns a PlayerViewModel.
      // Changing a number here without changing the cases would hand out the wrong class, and the
      // unchecked cast would not catch it until the ViewModel is used.
      this.channelsViewModelProvider = new SwitchingProvider<>(singletonCImpl, this, 0);
      this.epgViewModelProvider = new SwitchingProvider<>(singletonCImpl, this, 1);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, this, 2);
      this.navigationStateManagerViewModelProvider = new SwitchingProvider<>(singletonCImpl, this, 3);
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, this, 4);
      this.playerViewModelProvider = new SwitchingProvider<>(singletonCImpl, this, 5);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, this, 6);
      this.subtitlesViewModelProvider = new SwitchingProvider<>(singletonCImpl, this, 7);
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // This map is empty, so none of the eight ViewModels use an assisted factory; all of them
      // are created through getHiltViewModelMap().
      return ImmutableMap.of();
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // The map is rebuilt on each call over the same eight provider fields. Calling this method
      // therefore creates no ViewModel; creation happens only when a provider's get() runs.
      ImmutableMap.Builder<String, javax.inject.Provider<ViewModel>> mapBuilder = ImmutableMap.builderWithExpectedSize(8);
      mapBuilder.put("com.example.flexiptv.ui.channels.ChannelsViewModel", channelsViewModelProvider);
      mapBuilder.put("com.example.flexiptv.ui.epg.EPGViewModel", epgViewModelProvider);
      mapBuilder.put("com.example.flexiptv.ui.home.HomeViewModel", homeViewModelProvider);
      mapBuilder.put("com.example.flexiptv.ui.navigation.NavigationStateManagerViewModel", navigationStateManagerViewModelProvider);
      mapBuilder.put("com.example.flexiptv.ui.onboarding.OnboardingViewModel", onboardingViewModelProvider);
      mapBuilder.put("com.example.flexiptv.ui.player.PlayerViewModel", playerViewModelProvider);
      mapBuilder.put("com.example.flexiptv.ui.settings.SettingsViewModel", settingsViewModelProvider);
      mapBuilder.put("com.example.flexiptv.ui.subtitles.SubtitlesViewModel", subtitlesViewModelProvider);
      return LazyClassKeyMap.of(mapBuilder.build());
    }

    public static final class LazyClassKeyProvider {
      public static final int MARKER = 0;
    }

    /**
     * One provider class serves all eight ViewModel bindings and switches on id. It holds the
     * ViewModelCImpl as well as the singleton because case 5 needs the per-ViewModel
     * SavedStateHandle.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final ViewModelCImpl viewModelCImpl;

      /**
       * Valid ids are 0 to 7, assigned in the ViewModelCImpl constructor.
       */
      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The unchecked cast to T is correct only when the id agrees with the field type the
        // provider was created for.
        switch (id) {
          case 0: // com.example.flexiptv.ui.channels.ChannelsViewModel
          // All three repositories come from the singleton's cached providers, so every
          // ChannelsViewModel shares the same repository objects with the other ViewModels.
          return (T) new ChannelsViewModel((ChannelRepository) singletonCImpl.channelRepositoryProvider.get(), (PlaylistRepository) singletonCImpl.playlistRepositoryProvider.get(), (PlaylistGroupRepository) singletonCImpl.playlistGroupRepositoryProvider.get());

          case 1: // com.example.flexiptv.ui.epg.EPGViewModel
          // EPGApiService wraps the M3U HTTP client (singleton id 4), while ServerApiService uses
          // the separate client from id 8. The first EPGViewModel may therefore cause both clients
          // to be built.
          return (T) new EPGViewModel((EPGApiService) singletonCImpl.epgApiServiceProvider.get(), (ServerApiService) singletonCImpl.serverApiServiceProvider.get(), (MacAddressService) singletonCImpl.macAddressServiceProvider.get(), (PlaylistRepository) singletonCImpl.playlistRepositoryProvider.get());

          case 2: // com.example.flexiptv.ui.home.HomeViewModel
          // LicenseService and MacAddressService are the same cached instances that
          // SettingsViewModel receives in case 6.
          return (T) new HomeViewModel((PlaylistRepository) singletonCImpl.playlistRepositoryProvider.get(), (LicenseService) singletonCImpl.licenseServiceProvider.get(), (MacAddressService) singletonCImpl.macAddressServiceProvider.get());

          case 3: // com.example.flexiptv.ui.navigation.NavigationStateManagerViewModel
          // NavigationStateManager is cached once in the singleton, so this ViewModel and every
          // PlayerViewModel (case 5) share one instance.
          return (T) new NavigationStateManagerViewModel((NavigationStateManager) singletonCImpl.navigationStateManagerProvider.get());

          case 4: // com.example.flexiptv.ui.onboarding.OnboardingViewModel
          // TrialLicenseService is constructed new for each OnboardingViewModel rather than
          // cached. It wraps the default HTTP client (singleton id 12), not the ones at ids 4 or
          // 8. viewModelCImpl.singletonCImpl is the same object as singletonCImpl, because the
          // constructor sets both from one argument.
          return (T) new OnboardingViewModel((PlaylistRepository) singletonCImpl.playlistRepositoryProvider.get(), (PlaylistGroupRepository) singletonCImpl.playlistGroupRepositoryProvider.get(), (MacAddressService) singletonCImpl.macAddressServiceProvider.get(), (ServerApiService) singletonCImpl.serverApiServiceProvider.get(), new TrialLicenseService((HttpClient) viewModelCImpl.singletonCImpl.defaultHttpClientProvider.get()));

          case 5: // com.example.flexiptv.ui.player.PlayerViewModel
          // The application Context is passed, not an activity Context. The ExoPlayer comes from a
          // direct provideExoPlayer call with no DoubleCheck around it, so each
          // PlayerViewModel triggers its own call. The channel and history DAOs are read from the
          // one cached AppDatabase.
          return (T) new PlayerViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.savedStateHandle, DatabaseModule_ProvideChannelDaoFactory.provideChannelDao((AppDatabase) singletonCImpl.appDatabaseProvider.get()), DatabaseModule_ProvideHistoryDaoFactory.provideHistoryDao((AppDatabase) singletonCImpl.appDatabaseProvider.get()), (ChannelRepository) singletonCImpl.channelRepositoryProvider.get(), (PlaylistRepository) singletonCImpl.playlistRepositoryProvider.get(), (MacAddressService) singletonCImpl.macAddressServiceProvider.get(), (OpenSubtitlesApiService) singletonCImpl.openSubtitlesApiServiceProvider.get(), (NavigationStateManager) singletonCImpl.navigationStateManagerProvider.get(), AppModule_ProvideExoPlayerFactory.provideExoPlayer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)));

          case 6: // com.example.flexiptv.ui.settings.SettingsViewModel
          // This ViewModel receives the same cached repository and service objects as the others;
          // nothing here is created per instance.
          return (T) new SettingsViewModel((PlaylistRepository) singletonCImpl.playlistRepositoryProvider.get(), (ChannelRepository) singletonCImpl.channelRepositoryProvider.get(), (LicenseService) singletonCImpl.licenseServiceProvider.get(), (MacAddressService) singletonCImpl.macAddressServiceProvider.get(), (ServerApiService) singletonCImpl.serverApiServiceProvider.get());

          case 7: // com.example.flexiptv.ui.subtitles.SubtitlesViewModel
          // The first get() here builds OpenSubtitlesApiService (singleton id 13), which in turn
          // pulls in the M3U client and ServerApiService.
          return (T) new SubtitlesViewModel((OpenSubtitlesApiService) singletonCImpl.openSubtitlesApiServiceProvider.get(), (PlaylistRepository) singletonCImpl.playlistRepositoryProvider.get());

          // This branch is reached only if a SwitchingProvider is made with an id outside 0 to 7;
          // the constructor above passes only 0 to 7.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * The retained component holds a single cached lifecycle and creates activity components that
   * share it.
   */
  public static final class ActivityRetainedCImpl extends FlexIPTVApp_HiltComponents.ActivityRetainedC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl = this;

    public final Provider provideActivityRetainedLifecycleProvider;

    public ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
      // DoubleCheck makes the lifecycle object once, on first request, and returns that same
      // instance from every later getActivityRetainedLifecycle() call on this component.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Every ActivityCImpl built from this builder shares this retained component, and through it
      // the singleton.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * No id is needed because this provider serves only one binding.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
      }
    }
  }

  /**
   * A service component caches one MediaSession and injects the player and session into
   * PlaybackService.
   */
  public static final class ServiceCImpl extends FlexIPTVApp_HiltComponents.ServiceC {
    public final SingletonCImpl singletonCImpl;

    public final Provider provideMediaSessionProvider;

    public ServiceCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
      // The DoubleCheck wrapper is per ServiceCImpl, so each service component creates at most one
      // MediaSession.
      this.provideMediaSessionProvider = DoubleCheck.provider(new SwitchingProvider<MediaSession>(singletonCImpl));
    }

    @Override
    public void injectPlaybackService(PlaybackService playbackService) {
      // The player field is filled from its own provideExoPlayer call. Nothing in this class
      // caches the player.
      PlaybackService_MembersInjector.injectPlayer(playbackService, AppModule_ProvideExoPlayerFactory.provideExoPlayer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)));
      PlaybackService_MembersInjector.injectMediaSession(playbackService, (MediaSession) provideMediaSessionProvider.get());
    }

    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public SwitchingProvider(SingletonCImpl singletonCImpl) {
        this.singletonCImpl = singletonCImpl;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // This runs once per ServiceCImpl, behind the DoubleCheck created in the constructor, and
        // passes the application Context to both factories.
        return (T) ServiceModule_ProvideMediaSessionFactory.provideMediaSession(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), AppModule_ProvideExoPlayerFactory.provideExoPlayer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)));
      }
    }
  }

  /**
   * The app-wide component. Every provider below is wrapped in DoubleCheck, so each binding is
   * created at most once, on first get(), and then reused.
   */
  public static final class SingletonCImpl extends FlexIPTVApp_HiltComponents.SingletonC {
    public final ApplicationContextModule applicationContextModule;

    /**
     * This self-reference is what the constructor hands to each SwitchingProvider and to the child
     * builders.
     */
    public final SingletonCImpl singletonCImpl = this;

    /**
     * Fourteen cached providers follow, one for each id 0 to 13 in SwitchingProvider.get(). The
     * ids follow binding identity, not field order.
     */
    public final Provider appDatabaseProvider;

    public final Provider settingsDataStoreProvider;

    public final Provider channelRepositoryProvider;

    /**
     * The M3U client (id 4) is shared by both playlist repositories, EPGApiService and
     * OpenSubtitlesApiService.
     */
    public final Provider m3uHttpClientProvider;

    public final Provider playlistGroupRepositoryProvider;

    public final Provider playlistRepositoryProvider;

    public final Provider epgApiServiceProvider;

    public final Provider serverApiServiceProvider;

    /**
     * This client (id 8) is used only by ServerApiService in the shown cases.
     */
    public final Provider httpClientProvider;

    public final Provider macAddressServiceProvider;

    public final Provider licenseServiceProvider;

    public final Provider navigationStateManagerProvider;

    /**
     * This client (id 12) is read only by OnboardingViewModel, to build its TrialLicenseService.
     */
    public final Provider defaultHttpClientProvider;

    public final Provider openSubtitlesApiServiceProvider;

    public SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // The constructor only wraps providers and calls no get(), so no database, client or
      // repository is built until first requested. Fields are assigned with each dependency before
      // its dependents: for example, appDatabaseProvider and settingsDataStoreProvider come before
      // channelRepositoryProvider, and playlistGroupRepositoryProvider before
      // playlistRepositoryProvider.
      this.appDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 1));
      this.settingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<SettingsDataStore>(singletonCImpl, 2));
      this.channelRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ChannelRepositoryImpl>(singletonCImpl, 0));
      this.m3uHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<HttpClient>(singletonCImpl, 4));
      this.playlistGroupRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PlaylistGroupRepositoryImpl>(singletonCImpl, 5));
      this.playlistRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PlaylistRepositoryImpl>(singletonCImpl, 3));
      this.epgApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<EPGApiService>(singletonCImpl, 6));
      this.serverApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<ServerApiService>(singletonCImpl, 7));
      this.httpClientProvider = DoubleCheck.provider(new SwitchingProvider<HttpClient>(singletonCImpl, 8));
      this.macAddressServiceProvider = DoubleCheck.provider(new SwitchingProvider<MacAddressService>(singletonCImpl, 9));
      this.licenseServiceProvider = DoubleCheck.provider(new SwitchingProvider<LicenseService>(singletonCImpl, 10));
      this.navigationStateManagerProvider = DoubleCheck.provider(new SwitchingProvider<NavigationStateManager>(singletonCImpl, 11));
      this.defaultHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<HttpClient>(singletonCImpl, 12));
      this.openSubtitlesApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<OpenSubtitlesApiService>(singletonCImpl, 13));
    }

    @Override
    public void injectFlexIPTVApp(FlexIPTVApp flexIPTVApp) {
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An empty set supplies no value for this flag.
      return ImmutableSet.of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder bound to this singleton; every retained component built
      // from it shares the same cached providers.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Every service component created from this builder reads its Context from the same
      // applicationContextModule.
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * This provider dispatches on id 0 to 13 and resolves dependencies through the other
     * DoubleCheck providers, so a dependency shared by several bindings is built only once.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // For example, the first playlistRepositoryProvider.get() runs case 3. That calls
        // appDatabaseProvider (case 1, builds the database), m3uHttpClientProvider (case 4),
        // settingsDataStoreProvider (case 2) and playlistGroupRepositoryProvider (case 5); case 5
        // then reuses the already cached database and client.
        switch (id) {
          case 0: // com.example.flexiptv.data.repository.ChannelRepositoryImpl
          // The DAO is taken from the cached database on each call and is not cached itself. Here
          // it is called once, because this case runs only once behind its DoubleCheck.
          return (T) new ChannelRepositoryImpl(DatabaseModule_ProvideChannelDaoFactory.provideChannelDao((AppDatabase) singletonCImpl.appDatabaseProvider.get()), (SettingsDataStore) singletonCImpl.settingsDataStoreProvider.get());

          case 1: // com.example.flexiptv.data.local.room.AppDatabase
          // The database is built from the application Context. Every DAO in this document is
          // taken from this one cached instance.
          return (T) DatabaseModule_ProvideAppDatabaseFactory.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // com.example.flexiptv.data.local.datastore.SettingsDataStore
          // One SettingsDataStore is shared by ChannelRepositoryImpl and PlaylistRepositoryImpl.
          return (T) new SettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // com.example.flexiptv.data.repository.PlaylistRepositoryImpl
          // M3uRemoteDataSource and M3UParser are created here and not cached. Because case 3 runs
          // only once, the playlist repository gets one M3uRemoteDataSource, separate from the one
          // in case 5, though both wrap the same M3U client.
          return (T) new PlaylistRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), DatabaseModule_ProvidePlaylistDaoFactory.providePlaylistDao((AppDatabase) singletonCImpl.appDatabaseProvider.get()), DatabaseModule_ProvideChannelDaoFactory.provideChannelDao((AppDatabase) singletonCImpl.appDatabaseProvider.get()), new M3uRemoteDataSource((HttpClient) singletonCImpl.m3uHttpClientProvider.get()), new M3UParser(), (SettingsDataStore) singletonCImpl.settingsDataStoreProvider.get(), (PlaylistGroupRepository) singletonCImpl.playlistGroupRepositoryProvider.get());

          case 4: // io.ktor.client.HttpClient
          // This is the first of three HttpClient bindings (ids 4, 8 and 12). Each is cached
          // separately, so up to three distinct clients can exist, each made by a different
          // NetworkModule factory.
          return (T) NetworkModule_ProvideM3UHttpClientFactory.provideM3UHttpClient();

          case 5: // com.example.flexiptv.data.repository.PlaylistGroupRepositoryImpl
          // This repository gets its own M3uRemoteDataSource and an M3UIndexParser, and shares the
          // channel DAO source with cases 0 and 3.
          return (T) new PlaylistGroupRepositoryImpl(DatabaseModule_ProvidePlaylistGroupDaoFactory.providePlaylistGroupDao((AppDatabase) singletonCImpl.appDatabaseProvider.get()), DatabaseModule_ProvideChannelDaoFactory.provideChannelDao((AppDatabase) singletonCImpl.appDatabaseProvider.get()), new M3uRemoteDataSource((HttpClient) singletonCImpl.m3uHttpClientProvider.get()), new M3UIndexParser());

          case 6: // com.example.flexiptv.data.network.EPGApiService
          // EPGApiService is built directly around the M3U client rather than through a
          // NetworkModule factory.
          return (T) new EPGApiService((HttpClient) singletonCImpl.m3uHttpClientProvider.get());

          case 7: // com.example.flexiptv.data.network.ServerApiService
          // ServerApiService always uses the id 8 client, never the M3U or default client.
          return (T) NetworkModule_ProvideServerApiServiceFactory.provideServerApiService((HttpClient) singletonCImpl.httpClientProvider.get());

          case 8: // io.ktor.client.HttpClient
          // This client is built only when ServerApiService is first requested, because nothing
          // else in the document reads httpClientProvider.
          return (T) NetworkModule_ProvideHttpClientFactory.provideHttpClient();

          case 9: // com.example.flexiptv.data.network.MacAddressService
          // MacAddressService receives the application Context and is then shared by five
          // ViewModels.
          return (T) NetworkModule_ProvideMacAddressServiceFactory.provideMacAddressService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 10: // com.example.flexiptv.data.service.LicenseService
          // LicenseService and NavigationStateManager take no arguments, but caching still makes
          // each a single shared instance.
          return (T) new LicenseService();

          case 11: // com.example.flexiptv.ui.navigation.NavigationStateManager
          return (T) new NavigationStateManager();

          case 12: // io.ktor.client.HttpClient
          // This third client is separate from ids 4 and 8 even though all three have the same
          // type.
          return (T) NetworkModule_ProvideDefaultHttpClientFactory.provideDefaultHttpClient();

          case 13: // com.example.flexiptv.data.network.OpenSubtitlesApiService
          // OpenSubtitlesApiService combines the M3U client with the cached ServerApiService, so
          // its first get() may also build the id 8 client.
          return (T) NetworkModule_ProvideOpenSubtitlesApiServiceFactory.provideOpenSubtitlesApiService((HttpClient) singletonCImpl.m3uHttpClientProvider.get(), (ServerApiService) singletonCImpl.serverApiServiceProvider.get());

          // This branch is reached only if an id outside 0 to 13 is passed; the constructor uses
          // only 0 to 13.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}

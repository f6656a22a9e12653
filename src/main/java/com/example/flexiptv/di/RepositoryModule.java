/*
 * Hilt module installed in the singleton component that maps each domain repository interface to
 * its data-layer implementation. The three abstract @Binds methods create no objects themselves.
 * When ChannelRepository, PlaylistGroupRepository or PlaylistRepository is requested, Dagger
 * builds the matching Impl through its own factory and supplies it as the interface type.
 */
package com.example.flexiptv.di;

import androidx.compose.runtime.internal.StabilityInferred;

import com.example.flexiptv.data.repository.ChannelRepositoryImpl;
import com.example.flexiptv.data.repository.PlaylistGroupRepositoryImpl;
import com.example.flexiptv.data.repository.PlaylistRepositoryImpl;
import com.example.flexiptv.domain.repository.ChannelRepository;
import com.example.flexiptv.domain.repository.PlaylistGroupRepository;
import com.example.flexiptv.domain.repository.PlaylistRepository;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@StabilityInferred(parameters = 1)
@Module
@InstallIn({SingletonComponent.class})
public abstract class RepositoryModule {
    public static final int $stable = 0;

    @Binds
    public abstract ChannelRepository bindChannelRepository(ChannelRepositoryImpl impl);

    @Binds
    public abstract PlaylistGroupRepository bindPlaylistGroupRepository(PlaylistGroupRepositoryImpl impl);

    @Binds
    public abstract PlaylistRepository bindPlaylistRepository(PlaylistRepositoryImpl impl);
}

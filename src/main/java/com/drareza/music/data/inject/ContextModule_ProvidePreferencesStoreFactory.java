/*
 * Dagger factory for PreferencesStore. Each get() takes a Context from the provider, passes it to
 * ContextModule.providePreferencesStore and throws if the result is null, so every call yields a
 * new store. create() is the static way to build the factory from a module and a provider.
 */
package com.drareza.music.data.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.drareza.music.data.store.PreferencesStore;

public final class ContextModule_ProvidePreferencesStoreFactory implements Factory<PreferencesStore> {
  private final ContextModule module;
  private final javax.inject.Provider<Context> contextProvider;

  public ContextModule_ProvidePreferencesStoreFactory(ContextModule module, javax.inject.Provider<Context> contextProvider) {  
    // These asserts run only when assertions are enabled; without them a null argument is accepted
    // here.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesStore get() {  
    // checkNotNull throws a NullPointerException with this message instead of returning null.
    return Preconditions.checkNotNull(
        module.providePreferencesStore(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreferencesStore> create(ContextModule module, javax.inject.Provider<Context> contextProvider) {  
    return new ContextModule_ProvidePreferencesStoreFactory(module, contextProvider);
  }
}

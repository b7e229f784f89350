/*
 * Builds the object graph behind ApplicationComponent from one ApplicationModule and fills the
 * fields of activities and fragments on request. The Builder checks that a module was supplied,
 * then the constructor calls initialize, which wires a cached RequestQueue provider and, on top of
 * it, a cached EtvRestClient provider. Each public inject method forwards to a private helper that
 * passes the target and values from those providers to the matching MembersInjector classes. Every
 * target that gets injected therefore receives the same queue and client objects.
 */
package com.fenbevan.etvnetandroidapp.dagger.components;

import com.android.volley.RequestQueue;

import com.fenbevan.etvnetandroidapp.EtvActivity;
import com.fenbevan.etvnetandroidapp.EtvActivity_MembersInjector;
import com.fenbevan.etvnetandroidapp.LivePlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.LivePlaybackOverlayActivity_MembersInjector;
import com.fenbevan.etvnetandroidapp.LoadDataFragment;
import com.fenbevan.etvnetandroidapp.LoadDataFragment_MembersInjector;
import com.fenbevan.etvnetandroidapp.MainFragment;
import com.fenbevan.etvnetandroidapp.MediaPlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.MediaPlaybackOverlayActivity_MembersInjector;
import com.fenbevan.etvnetandroidapp.PreferencesActivity;
import com.fenbevan.etvnetandroidapp.PreferencesActivity_MembersInjector;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.api.EtvRestClientFactory;
import com.fenbevan.etvnetandroidapp.auth.AuthActivity;
import com.fenbevan.etvnetandroidapp.auth.AuthActivity_MembersInjector;
import com.fenbevan.etvnetandroidapp.auth.ByDealerCodeActivity;
import com.fenbevan.etvnetandroidapp.auth.ByDealerCodeActivity_MembersInjector;
import com.fenbevan.etvnetandroidapp.auth.ByDeviceCodeActivity;
import com.fenbevan.etvnetandroidapp.auth.ByDeviceCodeActivity_MembersInjector;
import com.fenbevan.etvnetandroidapp.dagger.modules.ApplicationModule;
import com.fenbevan.etvnetandroidapp.dagger.modules.ApplicationModule_ProvideQueueFactory;
import com.fenbevan.etvnetandroidapp.fragments.LiveChannelListFragment;
import com.fenbevan.etvnetandroidapp.fragments.LiveChannelListFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Wrapped in DoubleCheck, so the first get() builds the RequestQueue and later calls return that
   * same object.
   */
  private Provider<RequestQueue> queueProvider;

  /**
   * Also cached by DoubleCheck; it is created with queueProvider, the cached provider, rather than
   * the raw queue factory.
   */
  private Provider<EtvRestClient> clientProvider;

  /**
   * Private, so instances come only from Builder.build(), which has already checked that the
   * module is non-null.
   */
  private DaggerApplicationComponent(ApplicationModule applicationModuleParam) {

    initialize(applicationModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: queueProvider must be assigned before it is passed to
   * EtvRestClientFactory.create, or the client factory would receive null.
   */
  private void initialize(final ApplicationModule applicationModuleParam) {
    this.queueProvider =
        DoubleCheck.provider(ApplicationModule_ProvideQueueFactory.create(applicationModuleParam));
    this.clientProvider =
        DoubleCheck.provider(EtvRestClientFactory.create(queueProvider));
  }

  @Override
  public void injectEtvActivity(EtvActivity etvActivity) {
    injectEtvMembers(etvActivity);
  }

  @Override
  public void injectByDeviceCodeActivity(ByDeviceCodeActivity byDeviceCodeActivity) {
    injectByDeviceCodeMembers(byDeviceCodeActivity);
  }

  @Override
  public void injectByDealerCodeActivity(ByDealerCodeActivity byDealerCodeActivity) {
    injectByDealerCodeMembers(byDealerCodeActivity);
  }

    @Override
    public void injectMainFragment(MainFragment mainFragment) {

    }

    @Override
    public void injectLivePlaybackOverlayActivity(LivePlaybackOverlayActivity livePlaybackOverlayActivity) {
        injectLivePlaybackMembers(livePlaybackOverlayActivity);
    }

    @Override
  public void injectLiveChannelListFragment(LiveChannelListFragment liveChannelListFragment) {
    injectLiveChannelListMembers(liveChannelListFragment);
  }

  @Override
  public void injectLoadDataFragment(LoadDataFragment loadDataFragment) {
      injectLoadDataMembers(loadDataFragment);
  }

    @Override
    public void injectMediaPlaybackOverlayActivity(MediaPlaybackOverlayActivity mediaPlaybackOverlayActivity) {
        injectMediaPlaybackMembers(mediaPlaybackOverlayActivity);
    }

    @Override
    public void injectAuthActivity(AuthActivity authActivity) {

        injectAuthMembers(authActivity);
  }
  @Override
  public void injectPreferencesActivity(PreferencesActivity preferencesActivity) {
        injectPreferencesMembers(preferencesActivity);
  }


    /**
     * The helpers return the instance they filled, though the public methods ignore the result.
     */
    private EtvActivity injectEtvMembers(EtvActivity instance) {
        EtvActivity_MembersInjector.injectRequestQueue(instance, queueProvider.get());
        EtvActivity_MembersInjector.injectClient(instance, clientProvider.get());
        return instance;
    }

    private ByDeviceCodeActivity injectByDeviceCodeMembers(ByDeviceCodeActivity instance) {
        ByDeviceCodeActivity_MembersInjector.injectRequestQueue(instance, queueProvider.get());
        ByDeviceCodeActivity_MembersInjector.injectMClient(instance, clientProvider.get());
        return instance;
    }

  /**
   * Runs EtvActivity's injectors on this activity as well as its own, so the queue and client
   * fields declared for EtvActivity are set and so is ByDealerCodeActivity's own queue field. All
   * three values come from the cached providers.
   */
  private ByDealerCodeActivity injectByDealerCodeMembers(ByDealerCodeActivity instance) {
    EtvActivity_MembersInjector.injectRequestQueue(instance, queueProvider.get());
    EtvActivity_MembersInjector.injectClient(instance, clientProvider.get());
      ByDealerCodeActivity_MembersInjector.injectRequestQueue(instance, queueProvider.get());
      return instance;
  }


  /**
   * Only the client is injected here, so the queue provider is not used for this activity; the
   * fragment and media-playback helpers below work the same way.
   */
  private LivePlaybackOverlayActivity injectLivePlaybackMembers(LivePlaybackOverlayActivity instance) {
      LivePlaybackOverlayActivity_MembersInjector.injectClient(instance, clientProvider.get());
      return instance;
  }


  private LiveChannelListFragment injectLiveChannelListMembers(LiveChannelListFragment instance) {
    LiveChannelListFragment_MembersInjector.injectClient(instance, clientProvider.get());
    return instance;
  }

  private LoadDataFragment injectLoadDataMembers(LoadDataFragment instance) {
      LoadDataFragment_MembersInjector.injectClient(instance, clientProvider.get());
      return instance;
  }

    private MediaPlaybackOverlayActivity injectMediaPlaybackMembers(MediaPlaybackOverlayActivity instance) {
        MediaPlaybackOverlayActivity_MembersInjector.injectClient(instance, clientProvider.get());
        return instance;
    }

  /**
   * AuthActivity gets both the shared queue and the shared client.
   */
  private AuthActivity injectAuthMembers(AuthActivity instance) {
      AuthActivity_MembersInjector.injectRequestQueue(instance, queueProvider.get());
    AuthActivity_MembersInjector.injectMClient(instance, clientProvider.get());
      return instance;
  }

    /**
     * Like the dealer-code helper, this applies EtvActivity's injectors first and then
     * PreferencesActivity's own queue injector.
     */
    private PreferencesActivity injectPreferencesMembers(PreferencesActivity instance) {
        EtvActivity_MembersInjector.injectRequestQueue(instance, queueProvider.get());
        EtvActivity_MembersInjector.injectClient(instance, clientProvider.get());
        PreferencesActivity_MembersInjector.injectRequestQueue(instance, queueProvider.get());
        return instance;
    }

    /**
     * Call applicationModule(...) and then build().
     */
    public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Rejects null at once with a NullPointerException, so a missing module is reported at the
      // setter.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws if applicationModule(...) was never called, before any provider is built.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(applicationModule);
    }
  }
}

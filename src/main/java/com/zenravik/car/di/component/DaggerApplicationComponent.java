/*
 * Builds the application-wide dependency graph. The Builder supplies an ApplicationModule, or a
 * default one, and initialize turns its Context, APIService, Gson and FileUtils methods into
 * DoubleCheck-wrapped providers, so each module method runs at most once per component. Member
 * injectors for App, OssManager, UserInfoManager, RetrofitManager and ItemHolder read those shared
 * providers. Each of the five create methods returns a new inner subcomponent. It builds a view
 * from its own module and a presenter from that view plus the shared APIService and Gson, then
 * fills its activity. Everything is wired inside the constructor, so inject calls work as soon as
 * build returns.
 */
package com.zenravik.car.di.component;

import android.content.Context;

import com.google.gson.Gson;
import com.zenravik.car.api.APIService;
import com.zenravik.car.base.App;
import com.zenravik.car.base.App_MembersInjector;
import com.zenravik.car.di.module.ApplicationModule;
import com.zenravik.car.di.module.ApplicationModule_ProvideApiFactory;
import com.zenravik.car.di.module.ApplicationModule_ProvideContextFactory;
import com.zenravik.car.di.module.ApplicationModule_ProvideFileUtilsFactory;
import com.zenravik.car.di.module.ApplicationModule_ProvideGsonFactory;
import com.zenravik.car.di.module.IncomeModule;
import com.zenravik.car.di.module.IncomeModule_ProvideIncomeViewFactory;
import com.zenravik.car.di.module.LoginModule;
import com.zenravik.car.di.module.LoginModule_ProvideLoginViewFactory;
import com.zenravik.car.di.module.MainModule;
import com.zenravik.car.di.module.MainModule_ProvideMainViewFactory;
import com.zenravik.car.di.module.ProfileModule;
import com.zenravik.car.di.module.ProfileModule_ProvideProfileViewFactory;
import com.zenravik.car.di.module.WashModule;
import com.zenravik.car.di.module.WashModule_ProvideWashViewFactory;
import com.zenravik.car.manager.OssManager;
import com.zenravik.car.manager.OssManager_MembersInjector;
import com.zenravik.car.manager.UserInfoManager;
import com.zenravik.car.manager.UserInfoManager_MembersInjector;
import com.zenravik.car.presenter.IncomePresenter;
import com.zenravik.car.presenter.IncomePresenter_Factory;
import com.zenravik.car.presenter.IncomePresenter_MembersInjector;
import com.zenravik.car.presenter.LoginPresenter;
import com.zenravik.car.presenter.LoginPresenter_Factory;
import com.zenravik.car.presenter.LoginPresenter_MembersInjector;
import com.zenravik.car.presenter.MainPresenter;
import com.zenravik.car.presenter.MainPresenter_Factory;
import com.zenravik.car.presenter.MainPresenter_MembersInjector;
import com.zenravik.car.presenter.ProfilePresenter;
import com.zenravik.car.presenter.ProfilePresenter_Factory;
import com.zenravik.car.presenter.ProfilePresenter_MembersInjector;
import com.zenravik.car.presenter.WashPresenter;
import com.zenravik.car.presenter.WashPresenter_Factory;
import com.zenravik.car.presenter.WashPresenter_MembersInjector;
import com.zenravik.car.ui.activity.IncomeActivity;
import com.zenravik.car.ui.activity.IncomeActivity_MembersInjector;
import com.zenravik.car.ui.activity.LoginActivity;
import com.zenravik.car.ui.activity.LoginActivity_MembersInjector;
import com.zenravik.car.ui.activity.MainActivity;
import com.zenravik.car.ui.activity.MainActivity_MembersInjector;
import com.zenravik.car.ui.activity.ProfileActivity;
import com.zenravik.car.ui.activity.ProfileActivity_MembersInjector;
import com.zenravik.car.ui.activity.WashActivity;
import com.zenravik.car.ui.activity.WashActivity_MembersInjector;
import com.zenravik.car.ui.adpter.ItemHolder;
import com.zenravik.car.ui.adpter.ItemHolder_MembersInjector;
import com.zenravik.car.ui.iview.IIncomeView;
import com.zenravik.car.ui.iview.ILoginView;
import com.zenravik.car.ui.iview.IMainView;
import com.zenravik.car.ui.iview.IProfileView;
import com.zenravik.car.ui.iview.IWashView;
import com.zenravik.car.util.FileUtils;
import com.zenravik.car.util.http.RetrofitManager;
import com.zenravik.car.util.http.RetrofitManager_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Instances come only from Builder.build, because the constructor is private.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Always yields this component itself; App receives it through its appComponent field.
   */
  private Provider<ApplicationComponent> componentProvider;

  private MembersInjector<App> appMembersInjector;

  /**
   * Read by the OssManager, ItemHolder and LoginActivity injectors, so all of them get the one
   * cached Context.
   */
  private Provider<Context> contextProvider;

  /**
   * Shared by every presenter injector in the subcomponents and by the OssManager and
   * UserInfoManager injectors.
   */
  private Provider<APIService> apiServiceProvider;

  /**
   * Shared like apiServiceProvider, and is the only dependency RetrofitManager receives.
   */
  private Provider<Gson> gsonProvider;

  private MembersInjector<OssManager> ossManagerMembersInjector;

  private MembersInjector<UserInfoManager> userInfoManagerMembersInjector;

  private MembersInjector<RetrofitManager> retrofitManagerMembersInjector;

  private MembersInjector<ItemHolder> itemHolderMembersInjector;

  /**
   * Read only by the profile subcomponent, for ProfileActivity.
   */
  private Provider<FileUtils> fileUtilsProvider;

  /**
   * Construction does all wiring eagerly. Nothing is created lazily later except the values behind
   * the providers.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Wrapping this before initialize finishes is harmless: App injection reads it only when
    // injectApp runs, after the constructor has returned.
    this.componentProvider = InstanceFactory.create((ApplicationComponent) this);
    this.appMembersInjector = App_MembersInjector.create(componentProvider);
    // DoubleCheck calls the module factory on the first get and returns the cached result on every
    // later get, with locking so concurrent first calls still see one instance.
    this.contextProvider =
        DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(builder.module));
    this.apiServiceProvider =
        DoubleCheck.provider(ApplicationModule_ProvideApiFactory.create(builder.module));
    this.gsonProvider =
        DoubleCheck.provider(ApplicationModule_ProvideGsonFactory.create(builder.module));
    // These injectors must be created after the context, API and Gson providers are assigned,
    // because create captures the field values at that moment. Moving these lines above them would
    // hand the injectors null providers.
    this.ossManagerMembersInjector =
        OssManager_MembersInjector.create(contextProvider, apiServiceProvider, gsonProvider);
    this.userInfoManagerMembersInjector =
        UserInfoManager_MembersInjector.create(apiServiceProvider, gsonProvider);
    this.retrofitManagerMembersInjector = RetrofitManager_MembersInjector.create(gsonProvider);
    this.itemHolderMembersInjector = ItemHolder_MembersInjector.create(contextProvider);
    // Assigning this last is fine, since only ProfileComponentImpl reads it, and that happens
    // after construction.
    this.fileUtilsProvider =
        DoubleCheck.provider(ApplicationModule_ProvideFileUtilsFactory.create(builder.module));
  }

  /**
   * Sets app.appComponent to this component; a null app throws NullPointerException.
   */
  @Override
  public void injectApp(App app) {
    appMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(OssManager ossManager) {
    ossManagerMembersInjector.injectMembers(ossManager);
  }

  @Override
  public void inject(UserInfoManager userInfoManager) {
    userInfoManagerMembersInjector.injectMembers(userInfoManager);
  }

  @Override
  public void inject(RetrofitManager manager) {
    retrofitManagerMembersInjector.injectMembers(manager);
  }

  @Override
  public void inject(ItemHolder itemHolder) {
    itemHolderMembersInjector.injectMembers(itemHolder);
  }

  /**
   * Each call makes a fresh subcomponent with its own unscoped presenter and view providers, while
   * reusing this component's cached API, Gson and Context. A null module throws
   * NullPointerException from Preconditions.
   */
  @Override
  public LoginComponent createLoginComponent(LoginModule module) {

    return new LoginComponentImpl(module);
  }

  @Override
  public ProfileComponent createProfileComponent(ProfileModule module) {

    return new ProfileComponentImpl(module);
  }

  @Override
  public MainComponent createMainComponent(MainModule module) {

    return new MainComponentImpl(module);
  }

  @Override
  public WashComponent createWashComponent(WashModule module) {

    return new WashComponentImpl(module);
  }

  @Override
  public IncomeComponent createIncomeComponent(IncomeModule module) {

    return new IncomeComponentImpl(module);
  }

  /**
   * The only way to obtain a component; its private constructor is reached through builder().
   */
  public static final class Builder {
    private ApplicationModule module;

    private Builder() {}

    /**
     * Falls back to a new ApplicationModule when none was set. Calling build twice returns two
     * components with separate DoubleCheck caches, so each module method runs again for the second
     * one.
     */
    public ApplicationComponent build() {
      if (module == null) {
        this.module = new ApplicationModule();
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Rejects null at once rather than at build time. It returns this so the call can be chained
     * before build.
     */
    public Builder applicationModule(ApplicationModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }

  /**
   * Inner, non-static class, so it reads the enclosing component's shared providers directly.
   */
  final class LoginComponentImpl implements LoginComponent {
    private final LoginModule module;

    private Provider<LoginPresenter> loginPresenterProvider;

    private MembersInjector<LoginActivity> loginActivityMembersInjector;

    private Provider<ILoginView> loginViewProvider;

    private MembersInjector<LoginPresenter> loginPresenterMembersInjector;

    @SuppressWarnings("unchecked")
    private LoginComponentImpl(LoginModule loginModuleParam) {
      // Null is rejected before initialize runs, so the module factory below never receives null.
      this.module = Preconditions.checkNotNull(loginModuleParam);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Order matters: the presenter injector and view provider must exist before the presenter
      // factory captures them, and the presenter provider before the activity injector.
      this.loginPresenterMembersInjector =
          LoginPresenter_MembersInjector.create(
              DaggerApplicationComponent.this.apiServiceProvider,
              DaggerApplicationComponent.this.gsonProvider);
      // Not wrapped in DoubleCheck, so every get calls the module's view method again.
      this.loginViewProvider = LoginModule_ProvideLoginViewFactory.create(module);
      // Each get yields a new presenter built around the module's view, with its API and Gson
      // members set by the injector above.
      this.loginPresenterProvider =
          LoginPresenter_Factory.create(loginPresenterMembersInjector, loginViewProvider);
      // LoginActivity is the one activity here that also receives the shared Context.
      this.loginActivityMembersInjector =
          LoginActivity_MembersInjector.create(
              loginPresenterProvider, DaggerApplicationComponent.this.contextProvider);
    }

    @Override
    public void inject(LoginActivity activity) {
      // Each injection asks the presenter provider again, so two activities injected through the
      // same subcomponent get two presenters.
      loginActivityMembersInjector.injectMembers(activity);
    }
  }

  /**
   * Same wiring as the login subcomponent, except that the activity also receives the shared
   * FileUtils in place of Context.
   */
  final class ProfileComponentImpl implements ProfileComponent {
    private final ProfileModule module;

    private Provider<ProfilePresenter> profilePresenterProvider;

    private Provider<IProfileView> profileViewProvider;

    private MembersInjector<ProfileActivity> profileActivityMembersInjector;

    private MembersInjector<ProfilePresenter> profilePresenterMembersInjector;

    @SuppressWarnings("unchecked")
    private ProfileComponentImpl(ProfileModule profileModuleParam) {
      this.module = Preconditions.checkNotNull(profileModuleParam);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.profilePresenterMembersInjector =
          ProfilePresenter_MembersInjector.create(
              DaggerApplicationComponent.this.apiServiceProvider,
              DaggerApplicationComponent.this.gsonProvider);
      this.profileViewProvider = ProfileModule_ProvideProfileViewFactory.create(module);
      this.profilePresenterProvider =
          ProfilePresenter_Factory.create(profilePresenterMembersInjector, profileViewProvider);
      // FileUtils comes from the enclosing component, so every ProfileActivity shares one cached
      // instance, while the presenter is new per injection.
      this.profileActivityMembersInjector =
          ProfileActivity_MembersInjector.create(
              DaggerApplicationComponent.this.fileUtilsProvider, profilePresenterProvider);
    }

    @Override
    public void inject(ProfileActivity activity) {
      profileActivityMembersInjector.injectMembers(activity);
    }
  }

  /**
   * Same presenter wiring as the other subcomponents; MainActivity receives only its presenter.
   */
  final class MainComponentImpl implements MainComponent {
    private final MainModule module;

    private Provider<MainPresenter> mainPresenterProvider;

    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private Provider<IMainView> mainViewProvider;

    private MembersInjector<MainPresenter> mainPresenterMembersInjector;

    @SuppressWarnings("unchecked")
    private MainComponentImpl(MainModule mainModuleParam) {
      this.module = Preconditions.checkNotNull(mainModuleParam);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.mainPresenterMembersInjector =
          MainPresenter_MembersInjector.create(
              DaggerApplicationComponent.this.apiServiceProvider,
              DaggerApplicationComponent.this.gsonProvider);
      this.mainViewProvider = MainModule_ProvideMainViewFactory.create(module);
      this.mainPresenterProvider =
          MainPresenter_Factory.create(mainPresenterMembersInjector, mainViewProvider);
      // Created last because it captures mainPresenterProvider, which must already be assigned.
      this.mainActivityMembersInjector = MainActivity_MembersInjector.create(mainPresenterProvider);
    }

    @Override
    public void inject(MainActivity activity) {
      mainActivityMembersInjector.injectMembers(activity);
    }
  }

  /**
   * Same pattern as the main subcomponent, with WashPresenter built from the wash module's view.
   */
  final class WashComponentImpl implements WashComponent {
    private final WashModule module;

    private Provider<WashPresenter> washPresenterProvider;

    private MembersInjector<WashActivity> washActivityMembersInjector;

    private MembersInjector<WashPresenter> washPresenterMembersInjector;

    private Provider<IWashView> washViewProvider;

    @SuppressWarnings("unchecked")
    private WashComponentImpl(WashModule washModuleParam) {
      this.module = Preconditions.checkNotNull(washModuleParam);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.washPresenterMembersInjector =
          WashPresenter_MembersInjector.create(
              DaggerApplicationComponent.this.apiServiceProvider,
              DaggerApplicationComponent.this.gsonProvider);
      this.washViewProvider = WashModule_ProvideWashViewFactory.create(module);
      this.washPresenterProvider =
          WashPresenter_Factory.create(washPresenterMembersInjector, washViewProvider);
      // Captures washPresenterProvider, so it has to follow the assignment above.
      this.washActivityMembersInjector = WashActivity_MembersInjector.create(washPresenterProvider);
    }

    @Override
    public void inject(WashActivity activity) {
      washActivityMembersInjector.injectMembers(activity);
    }
  }

  /**
   * Same pattern again, with IncomePresenter built from the income module's view.
   */
  final class IncomeComponentImpl implements IncomeComponent {
    private final IncomeModule module;

    private Provider<IncomePresenter> incomePresenterProvider;

    private MembersInjector<IncomePresenter> incomePresenterMembersInjector;

    private MembersInjector<IncomeActivity> incomeActivityMembersInjector;

    private Provider<IIncomeView> incomeViewProvider;

    @SuppressWarnings("unchecked")
    private IncomeComponentImpl(IncomeModule incomeModuleParam) {
      this.module = Preconditions.checkNotNull(incomeModuleParam);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.incomePresenterMembersInjector =
          IncomePresenter_MembersInjector.create(
              DaggerApplicationComponent.this.apiServiceProvider,
              DaggerApplicationComponent.this.gsonProvider);
      this.incomeViewProvider = IncomeModule_ProvideIncomeViewFactory.create(module);
      this.incomePresenterProvider =
          IncomePresenter_Factory.create(incomePresenterMembersInjector, incomeViewProvider);
      // IncomeActivity receives only its presenter, which is new on each injection.
      this.incomeActivityMembersInjector =
          IncomeActivity_MembersInjector.create(incomePresenterProvider);
    }

    @Override
    public void inject(IncomeActivity activity) {
      incomeActivityMembersInjector.injectMembers(activity);
    }
  }
}

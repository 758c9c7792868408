/*
 * Wires the app's dependency graph. Builder.build turns the supplied modules into a
 * SingletonCImpl, which lazily creates one shared preferences store, database, JSON adapter, HTTP
 * stack, coroutine context, device hub and IoT remote. Child components are reached only through
 * builders, in a fixed chain: singleton to retained-activity to activity to fragment to view, with
 * view-model components under the retained level and service components under the singleton. Each
 * child keeps references to its ancestors and reads their provider fields directly, so shared
 * objects are looked up rather than copied. Inject methods write those shared objects into
 * activities, fragments, services, workers, the App and view models after each object has been
 * constructed.
 */
package com.minelia.vss.main;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.minelia.vss.action.AboutFragment;
import com.minelia.vss.action.AccountShared2Fragment;
import com.minelia.vss.action.AccountSharedFragment;
import com.minelia.vss.action.AddDeviceResultFragment;
import com.minelia.vss.action.AddExportDeviceActivity;
import com.minelia.vss.action.AddExportDeviceActivity_MembersInjector;
import com.minelia.vss.action.AddFavoriteFragment;
import com.minelia.vss.action.AddFavoriteFragment_MembersInjector;
import com.minelia.vss.action.AddShareDeviceActivity;
import com.minelia.vss.action.AdvanceFragment;
import com.minelia.vss.action.AlarmSettingActivity;
import com.minelia.vss.action.AuthFragment;
import com.minelia.vss.action.BatchExportDetailsActivity;
import com.minelia.vss.action.BatchShareDetailsActivity;
import com.minelia.vss.action.BindFragment;
import com.minelia.vss.action.BindFragment_MembersInjector;
import com.minelia.vss.action.BindSwitchActivity;
import com.minelia.vss.action.BindSwitchActivity_MembersInjector;
import com.minelia.vss.action.CallIngActivity;
import com.minelia.vss.action.CallIngActivity_MembersInjector;
import com.minelia.vss.action.CaptureFragment;
import com.minelia.vss.action.ChooseUserListActivity;
import com.minelia.vss.action.CloudFragment;
import com.minelia.vss.action.CommonFragment;
import com.minelia.vss.action.ConnectHotspotFragment;
import com.minelia.vss.action.DeviceAddFragment;
import com.minelia.vss.action.DeviceDetailActivity;
import com.minelia.vss.action.DeviceDetailActivity_MembersInjector;
import com.minelia.vss.action.DeviceSelect2Dialog;
import com.minelia.vss.action.DeviceSelectDialog;
import com.minelia.vss.action.DeviceShareDesc2Fragment;
import com.minelia.vss.action.DeviceShareDescFragment;
import com.minelia.vss.action.DeviceShareFragment;
import com.minelia.vss.action.EditDeviceActivity;
import com.minelia.vss.action.EditDeviceActivity_MembersInjector;
import com.minelia.vss.action.EventAlarmFragment;
import com.minelia.vss.action.EventDescActivity;
import com.minelia.vss.action.EventDescFragment;
import com.minelia.vss.action.EventDeviceFragment;
import com.minelia.vss.action.EventFragment;
import com.minelia.vss.action.EventFragment_MembersInjector;
import com.minelia.vss.action.EventSetFragment;
import com.minelia.vss.action.EventSetFragment_MembersInjector;
import com.minelia.vss.action.FavoriteDetailFragment;
import com.minelia.vss.action.FavoritesFragment;
import com.minelia.vss.action.FavoritesFragment2;
import com.minelia.vss.action.FavoritesFragment_MembersInjector;
import com.minelia.vss.action.FeiyanQrcodeActivity;
import com.minelia.vss.action.FirmwareUpgradeActivity;
import com.minelia.vss.action.FirmwareUpgradeSuccessActivity;
import com.minelia.vss.action.FirmwareUpgradeTipsActivity;
import com.minelia.vss.action.ForgetPasswordFragment;
import com.minelia.vss.action.HomeFragment;
import com.minelia.vss.action.HomeFragment_MembersInjector;
import com.minelia.vss.action.IPAddFragment;
import com.minelia.vss.action.IPSearchFragment;
import com.minelia.vss.action.LinkAgeCapsActivity;
import com.minelia.vss.action.LiveFragment;
import com.minelia.vss.action.LogOffFragment;
import com.minelia.vss.action.LoginFragment;
import com.minelia.vss.action.LoginFragment_MembersInjector;
import com.minelia.vss.action.MainActivity;
import com.minelia.vss.action.MainActivity_MembersInjector;
import com.minelia.vss.action.MediaLibDescFragment;
import com.minelia.vss.action.MediaLibFragment;
import com.minelia.vss.action.ModeSettingFragment;
import com.minelia.vss.action.ModifyDeviceAliasActivity;
import com.minelia.vss.action.ModifyDeviceAliasActivity_MembersInjector;
import com.minelia.vss.action.ModifyDevicePwdActivity;
import com.minelia.vss.action.ModifyDevicePwdActivity_MembersInjector;
import com.minelia.vss.action.ModifyPasswordFragment;
import com.minelia.vss.action.ModifyPermissionsActivity;
import com.minelia.vss.action.MoreFragment;
import com.minelia.vss.action.NavHostActivity;
import com.minelia.vss.action.NavHostFragment;
import com.minelia.vss.action.NetworkConfigurationFragment;
import com.minelia.vss.action.NetworkConfigurationResultFragment;
import com.minelia.vss.action.OutputFragment;
import com.minelia.vss.action.PingFragment;
import com.minelia.vss.action.PoeSettingsFragment;
import com.minelia.vss.action.RecordFileListFragment;
import com.minelia.vss.action.RecordFilePlayFragment;
import com.minelia.vss.action.RecordFilePlayFragment_MembersInjector;
import com.minelia.vss.action.RecordFileSelectDialog;
import com.minelia.vss.action.RecordFragment;
import com.minelia.vss.action.RecordListDialog;
import com.minelia.vss.action.RecordSelectDialog;
import com.minelia.vss.action.RegisterFragment;
import com.minelia.vss.action.RestartDeviceFragment;
import com.minelia.vss.action.ReverseFragment;
import com.minelia.vss.action.SearchFragment;
import com.minelia.vss.action.SearchFragment_MembersInjector;
import com.minelia.vss.action.SetExportPwdActivity;
import com.minelia.vss.action.SetExportPwdActivity_MembersInjector;
import com.minelia.vss.action.SetFragment;
import com.minelia.vss.action.SetFragment_MembersInjector;
import com.minelia.vss.action.ShareDeviceActivity;
import com.minelia.vss.action.SharedDeviceSelectFragment;
import com.minelia.vss.action.SingleExportActivity;
import com.minelia.vss.action.SingleShareActivity;
import com.minelia.vss.action.SplashActivity;
import com.minelia.vss.action.SplashActivity_MembersInjector;
import com.minelia.vss.action.SwitchActivity;
import com.minelia.vss.action.SwitchActivity_MembersInjector;
import com.minelia.vss.action.SwitchDetailsActivity;
import com.minelia.vss.action.SwitchInfoFragment;
import com.minelia.vss.action.ToolsActivity;
import com.minelia.vss.action.UserFragment;
import com.minelia.vss.action.UserFragment_MembersInjector;
import com.minelia.vss.action.UserInfoFragment;
import com.minelia.vss.action.UserInfoFragment_MembersInjector;
import com.minelia.vss.action.WebFragment;
import com.minelia.vss.action.WebFragment_MembersInjector;
import com.minelia.vss.action.WifiSelectFragment;
import com.minelia.vss.action.WifiSelectFragment_MembersInjector;
import com.minelia.vss.action2.CustomFirebaseMessagingService;
import com.minelia.vss.action2.CustomFirebaseMessagingService_MembersInjector;
import com.minelia.vss.action2.FileToAlbumWorker;
import com.minelia.vss.action2.FileToAlbumWorker_AssistedFactory;
import com.minelia.vss.action2.RecordConvertWorker;
import com.minelia.vss.action2.RecordConvertWorker_AssistedFactory;
import com.minelia.vss.action2.UploadLogWorker;
import com.minelia.vss.action2.UploadLogWorker_AssistedFactory;
import com.minelia.vss.action2.UploadLogWorker_Factory;
import com.minelia.vss.action2.UploadLogWorker_MembersInjector;
import com.minelia.vss.di.LocalDataModule;
import com.minelia.vss.di.LocalDataModule_ProvideDbFactory;
import com.minelia.vss.di.LocalDataModule_ProvideSpFactory;
import com.minelia.vss.di.MoshiModule;
import com.minelia.vss.di.MoshiModule_ProvideMoshiFactory;
import com.minelia.vss.di.NetworkModule;
import com.minelia.vss.di.NetworkModule_ProvideApiServiceFactory;
import com.minelia.vss.di.NetworkModule_ProvideCoroutineContextFactory;
import com.minelia.vss.di.NetworkModule_ProvideOkhttpFactory;
import com.minelia.vss.di.NetworkModule_ProvideRetrofitFactory;
import com.minelia.vss.local.AppDatabase;
import com.minelia.vss.remote.iot.IotRemote;
import com.minelia.vss.remote.retrofit.ApiModel;
import com.minelia.vss.remote.retrofit.ApiService;
import com.minelia.vss.vm.AddDeviceResultVm;
import com.minelia.vss.vm.AddDeviceResultVm_Factory;
import com.minelia.vss.vm.AddDeviceResultVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.AddDeviceResultVm_MembersInjector;
import com.minelia.vss.vm.AddExportDeviceVm;
import com.minelia.vss.vm.AddExportDeviceVm_Factory;
import com.minelia.vss.vm.AddExportDeviceVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.AddExportDeviceVm_MembersInjector;
import com.minelia.vss.vm.AddShareDeviceVm;
import com.minelia.vss.vm.AddShareDeviceVm_Factory;
import com.minelia.vss.vm.AddShareDeviceVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.AddShareDeviceVm_MembersInjector;
import com.minelia.vss.vm.AlarmSettingVm;
import com.minelia.vss.vm.AlarmSettingVm_Factory;
import com.minelia.vss.vm.AlarmSettingVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.AlarmSettingVm_MembersInjector;
import com.minelia.vss.vm.AuthVm;
import com.minelia.vss.vm.AuthVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.BatchExportDetailsVm;
import com.minelia.vss.vm.BatchExportDetailsVm_Factory;
import com.minelia.vss.vm.BatchExportDetailsVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.BatchExportDetailsVm_MembersInjector;
import com.minelia.vss.vm.BatchShareDetailsVm;
import com.minelia.vss.vm.BatchShareDetailsVm_Factory;
import com.minelia.vss.vm.BatchShareDetailsVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.BatchShareDetailsVm_MembersInjector;
import com.minelia.vss.vm.BindVm;
import com.minelia.vss.vm.BindVm_Factory;
import com.minelia.vss.vm.BindVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.BindVm_MembersInjector;
import com.minelia.vss.vm.CallingVm;
import com.minelia.vss.vm.CallingVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ChooseUserListVm;
import com.minelia.vss.vm.ChooseUserListVm_Factory;
import com.minelia.vss.vm.ChooseUserListVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ChooseUserListVm_MembersInjector;
import com.minelia.vss.vm.DeviceAddVm;
import com.minelia.vss.vm.DeviceAddVm_Factory;
import com.minelia.vss.vm.DeviceAddVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.DeviceAddVm_MembersInjector;
import com.minelia.vss.vm.DeviceDescVm;
import com.minelia.vss.vm.DeviceDescVm_Factory;
import com.minelia.vss.vm.DeviceDescVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.DeviceDescVm_MembersInjector;
import com.minelia.vss.vm.EditDeviceVm;
import com.minelia.vss.vm.EditDeviceVm_Factory;
import com.minelia.vss.vm.EditDeviceVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.EditDeviceVm_MembersInjector;
import com.minelia.vss.vm.EquipmentCenter;
import com.minelia.vss.vm.EventAlarmVm;
import com.minelia.vss.vm.EventAlarmVm_Factory;
import com.minelia.vss.vm.EventAlarmVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.EventAlarmVm_MembersInjector;
import com.minelia.vss.vm.EventDescVm;
import com.minelia.vss.vm.EventDescVm_Factory;
import com.minelia.vss.vm.EventDescVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.EventDescVm_MembersInjector;
import com.minelia.vss.vm.EventDeviceVm;
import com.minelia.vss.vm.EventDeviceVm_Factory;
import com.minelia.vss.vm.EventDeviceVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.EventDeviceVm_MembersInjector;
import com.minelia.vss.vm.FavoriteVm;
import com.minelia.vss.vm.FavoriteVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.FeiyanQrcodeVm;
import com.minelia.vss.vm.FeiyanQrcodeVm_Factory;
import com.minelia.vss.vm.FeiyanQrcodeVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.FeiyanQrcodeVm_MembersInjector;
import com.minelia.vss.vm.FirmwareUpgradeSuccessVm;
import com.minelia.vss.vm.FirmwareUpgradeSuccessVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.FirmwareUpgradeTipsVm;
import com.minelia.vss.vm.FirmwareUpgradeTipsVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.FirmwareUpgradeVm;
import com.minelia.vss.vm.FirmwareUpgradeVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.HomeVm;
import com.minelia.vss.vm.HomeVm_Factory;
import com.minelia.vss.vm.HomeVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.HomeVm_MembersInjector;
import com.minelia.vss.vm.IPDevLoginVm;
import com.minelia.vss.vm.IPDevLoginVm_Factory;
import com.minelia.vss.vm.IPDevLoginVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.IPDevLoginVm_MembersInjector;
import com.minelia.vss.vm.LinkAgeCapsVm;
import com.minelia.vss.vm.LinkAgeCapsVm_Factory;
import com.minelia.vss.vm.LinkAgeCapsVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.LinkAgeCapsVm_MembersInjector;
import com.minelia.vss.vm.LiveVm;
import com.minelia.vss.vm.LiveVm_Factory;
import com.minelia.vss.vm.LiveVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.LiveVm_MembersInjector;
import com.minelia.vss.vm.LoginVM;
import com.minelia.vss.vm.LoginVM_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.MainVM;
import com.minelia.vss.vm.MainVM_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.MediaLibVm;
import com.minelia.vss.vm.MediaLibVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ModifyDevicePwdVm;
import com.minelia.vss.vm.ModifyDevicePwdVm_Factory;
import com.minelia.vss.vm.ModifyDevicePwdVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ModifyDevicePwdVm_MembersInjector;
import com.minelia.vss.vm.ModifyPermissionsVm;
import com.minelia.vss.vm.ModifyPermissionsVm_Factory;
import com.minelia.vss.vm.ModifyPermissionsVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ModifyPermissionsVm_MembersInjector;
import com.minelia.vss.vm.NetworkConfigurationVm;
import com.minelia.vss.vm.NetworkConfigurationVm_Factory;
import com.minelia.vss.vm.NetworkConfigurationVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.NetworkConfigurationVm_MembersInjector;
import com.minelia.vss.vm.RecordListVm;
import com.minelia.vss.vm.RecordListVm_Factory;
import com.minelia.vss.vm.RecordListVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.RecordListVm_MembersInjector;
import com.minelia.vss.vm.RecordVm;
import com.minelia.vss.vm.RecordVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.RegisterVm;
import com.minelia.vss.vm.RegisterVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.SearchLANDevVm;
import com.minelia.vss.vm.SearchLANDevVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.SearchVm;
import com.minelia.vss.vm.SearchVm_Factory;
import com.minelia.vss.vm.SearchVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.SearchVm_MembersInjector;
import com.minelia.vss.vm.SelectVm;
import com.minelia.vss.vm.SelectVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ServerSettingVm;
import com.minelia.vss.vm.ServerSettingVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.SetExportPwdPwdVm;
import com.minelia.vss.vm.SetExportPwdPwdVm_Factory;
import com.minelia.vss.vm.SetExportPwdPwdVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.SetExportPwdPwdVm_MembersInjector;
import com.minelia.vss.vm.ShareDescVm;
import com.minelia.vss.vm.ShareDescVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ShareDeviceVm;
import com.minelia.vss.vm.ShareDeviceVm_Factory;
import com.minelia.vss.vm.ShareDeviceVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ShareDeviceVm_MembersInjector;
import com.minelia.vss.vm.ShareVm;
import com.minelia.vss.vm.ShareVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.SingleExportVm;
import com.minelia.vss.vm.SingleExportVm_Factory;
import com.minelia.vss.vm.SingleExportVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.SingleExportVm_MembersInjector;
import com.minelia.vss.vm.SingleShareVm;
import com.minelia.vss.vm.SingleShareVm_Factory;
import com.minelia.vss.vm.SingleShareVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.SingleShareVm_MembersInjector;
import com.minelia.vss.vm.SwitchDetailsVm;
import com.minelia.vss.vm.SwitchDetailsVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.SwitchVm;
import com.minelia.vss.vm.SwitchVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ToolsVm;
import com.minelia.vss.vm.ToolsVm_Factory;
import com.minelia.vss.vm.ToolsVm_HiltModules_KeyModule_ProvideFactory;
import com.minelia.vss.vm.ToolsVm_MembersInjector;
import com.minelia.vss.vm.UserInfoVM;
import com.minelia.vss.vm.UserInfoVM_HiltModules_KeyModule_ProvideFactory;
import com.squareup.moshi.Moshi;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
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
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Holds no state of its own. Its one job is to hand out a Builder, and the private constructor
 * below stops anyone from instantiating the outer class. The unchecked and raw-type warnings it
 * suppresses come from the raw Provider casts in the view-model and worker maps further down.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerApp_HiltComponents_SingletonC {
  private DaggerApp_HiltComponents_SingletonC() {
  }

  // Each call returns a fresh Builder, and builders share nothing. Building twice therefore yields
  // two independent singleton graphs, each with its own database, preferences store and HTTP
  // client.
  public static Builder builder() {
    return new Builder();
  }

  // Collects module instances before the graph exists. Only the application-context module is
  // mandatory. The local-data, Moshi and network modules are optional because build substitutes a
  // default instance for each one left null, so passing a configured module is the way to change
  // how the store, JSON adapter or HTTP stack are made.
  public static final class Builder {
    /**
     * Supplies the Application and the Context that the preferences store, database, device hub
     * and many view models are built from. It stays null until applicationContextModule is called,
     * and build refuses to proceed while it is null.
     */
    private ApplicationContextModule applicationContextModule;

    private LocalDataModule localDataModule;

    private MoshiModule moshiModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException at this call rather than later in
     * build. Returning this lets the module setters be chained.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Accepts the module only so the builder keeps this setter. After the null check the argument
     * is dropped, so passing it changes nothing in the built graph. A null argument still throws.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * Behaves like the previous setter: the module is null-checked and then discarded. The worker
     * factory the App receives is always assembled in SingletonCImpl.hiltWorkerFactory, whatever
     * is passed here.
     */
    @Deprecated
    public Builder hiltWrapper_WorkerFactoryModule(
        HiltWrapper_WorkerFactoryModule hiltWrapper_WorkerFactoryModule) {
      Preconditions.checkNotNull(hiltWrapper_WorkerFactoryModule);
      return this;
    }

    /**
     * Stores a caller-supplied module that makes the database and preferences store. If this is
     * never called, build creates a default LocalDataModule.
     */
    public Builder localDataModule(LocalDataModule localDataModule) {
      this.localDataModule = Preconditions.checkNotNull(localDataModule);
      return this;
    }

    /**
     * Optional override for the module that produces the single Moshi instance. SwitchingProvider
     * case 9 reads whichever module is stored here at build time.
     */
    public Builder moshiModule(MoshiModule moshiModule) {
      this.moshiModule = Preconditions.checkNotNull(moshiModule);
      return this;
    }

    /**
     * Optional override for the module behind the coroutine context, HTTP client, Retrofit and
     * ApiService. All four SingletonCImpl cases that produce them read this one module object.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * A missing application-context module makes checkBuilderRequirement throw an
     * IllegalStateException that names ApiModel's sibling ApplicationContextModule class. Each
     * null data module is replaced by a no-argument instance. Those defaults are written back into
     * the builder's own fields, so a second build reuses the same module objects, yet still
     * creates a separate SingletonCImpl with its own cached singletons.
     */
    public App_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (localDataModule == null) {
        this.localDataModule = new LocalDataModule();
      }
      if (moshiModule == null) {
        this.moshiModule = new MoshiModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new SingletonCImpl(applicationContextModule, localDataModule, moshiModule, networkModule);
    }
  }

  // Needs nothing beyond its singleton parent, so build may be called repeatedly. Each call yields
  // a new retained component with its own lifecycle object.
  public static final class ActivityRetainedCBuilder implements App_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public App_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  // Carries the parent chain captured when ActivityRetainedCImpl.activityComponentBuilder created
  // it. The activity must be set before build.
  public static final class ActivityCBuilder implements App_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * A null activity is rejected here with a NullPointerException. It is not left for build to
     * report.
     */
    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Throws IllegalStateException if activity was never set. Otherwise it returns a new
     * ActivityCImpl that shares this builder's singleton and retained parents, so two activities
     * built from one retained component reach the same retained lifecycle.
     */
    @Override
    public App_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Extends the chain one level. A fragment component keeps the activity component that made this
  // builder, which is why a fragment's view-model factory is the activity's; see
  // FragmentCImpl.getHiltInternalFactoryFactory.
  public static final class FragmentCBuilder implements App_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Null is rejected immediately with a NullPointerException, and the builder is returned for
     * chaining.
     */
    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * Throws IllegalStateException if fragment was never set. Every successful build returns a
     * distinct FragmentCImpl over the same three ancestors.
     */
    @Override
    public App_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Builds components for views hosted under a fragment. It needs all four ancestors so the
  // resulting component can reach singleton, retained, activity and fragment levels.
  public static final class ViewWithFragmentCBuilder implements App_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    /**
     * Null views throw a NullPointerException here, before build is reached.
     */
    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * The view is required. If it was never set, build throws IllegalStateException naming View.
     */
    @Override
    public App_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Works like ViewWithFragmentCBuilder, but for views whose nearest owner is an activity. The
  // chain therefore stops at ActivityCImpl, and no fragment is required.
  public static final class ViewCBuilder implements App_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * Like the other builders, this fails with IllegalStateException when view is unset and
     * otherwise creates a new ViewCImpl per call.
     */
    @Override
    public App_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Gathers the two per-view-model inputs. Its parents are the singleton and the retained-activity
  // component, not the activity. View models built from it can therefore reach only
  // singleton-level objects and their own saved-state handle, never activity or fragment
  // components.
  public static final class ViewModelCBuilder implements App_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * The handle set here becomes the single handle stored in the built ViewModelCImpl. Every view
     * model created from that component and taking a SavedStateHandle, such as AlarmSettingVm,
     * EditDeviceVm or HomeVm, receives this same object.
     */
    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * Both inputs are required. Build checks the saved-state handle first, then the lifecycle, and
     * throws IllegalStateException for whichever is still null. Each successful call creates a
     * fresh ViewModelCImpl whose providers are unscoped, so the component caches no view model
     * itself.
     */
    @Override
    public App_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Service components sit directly under the singleton. Services therefore share singleton
  // objects with the rest of the app but have no activity-level parent.
  public static final class ServiceCBuilder implements App_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    /**
     * Requires the service to have been set, else IllegalStateException. Each call creates a new
     * ServiceCImpl over the same singleton.
     */
    @Override
    public App_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Holds its four ancestors and a self reference but declares no bindings or inject methods of
  // its own. Anything a fragment-hosted view obtains through this component comes from those
  // ancestors.
  public static final class ViewWithFragmentCImpl extends App_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Performs field injection for fragments and dialogs. Each public inject method is an entry
  // point that receives the fragment instance. An empty body means that type is given nothing from
  // this component. A non-empty body forwards to a private numbered helper that writes
  // singleton-level objects into the fragment's members.
  public static final class FragmentCImpl extends App_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Passed to ViewWithFragmentCBuilder so that views built under this fragment link back to this
     * exact component and not to another fragment's.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Empty body: AccountSharedFragment receives no members from this component, so this call
     * leaves the instance unchanged.
     */
    @Override
    public void injectAccountSharedFragment(AccountSharedFragment accountSharedFragment) {
    }

    @Override
    public void injectAccountShared2Fragment(
        AccountShared2Fragment accountShared2Fragment) {
    }

    /**
     * Nothing is written into AddDeviceResultFragment here. Whatever it needs must come from its
     * view model or other lookups, not from this method.
     */
    @Override
    public void injectAddDeviceResultFragment(
        AddDeviceResultFragment addDeviceResultFragment) {
    }

    @Override
    public void injectConnectHotspotFragment(ConnectHotspotFragment connectHotspotFragment) {
    }

    @Override
    public void injectNetworkConfigurationFragment(
        NetworkConfigurationFragment networkConfigurationFragment) {
    }

    @Override
    public void injectNetworkConfigurationResultFragment(
        NetworkConfigurationResultFragment networkConfigurationResultFragment) {
    }

    @Override
    public void injectSwitchInfoFragment(SwitchInfoFragment switchInfoFragment) {
    }

    /**
     * Forwards to the helper with the numbered name. The helper returns the instance for chaining,
     * which this entry point ignores.
     */
    @Override
    public void injectBindFragment(BindFragment bindFragment) {
      injectBindFragment2(bindFragment);
    }

    @Override
    public void injectCaptureFragment(CaptureFragment captureFragment) {
    }

    @Override
    public void injectCloudFragment(CloudFragment cloudFragment) {
    }

    @Override
    public void injectLiveFragment(LiveFragment liveFragment) {
    }

    /**
     * WebFragment is injected only with the shared preferences store; see injectWebFragment2.
     */
    @Override
    public void injectWebFragment(WebFragment webFragment) {
      injectWebFragment2(webFragment);
    }

    @Override
    public void injectWifiSelectFragment(WifiSelectFragment wifiSelectFragment) {
      injectWifiSelectFragment2(wifiSelectFragment);
    }

    /**
     * Empty: AuthFragment gets nothing from this component. AuthVm, by contrast, is built with a
     * network model, preferences store and coroutine context in ViewModelCImpl case 4.
     */
    @Override
    public void injectAuthFragment(AuthFragment authFragment) {
    }

    @Override
    public void injectEventSetFragment(EventSetFragment eventSetFragment) {
      injectEventSetFragment2(eventSetFragment);
    }

    @Override
    public void injectLoginFragment(LoginFragment loginFragment) {
      injectLoginFragment2(loginFragment);
    }

    @Override
    public void injectForgetPasswordFragment(
        ForgetPasswordFragment forgetPasswordFragment) {
    }

    @Override
    public void injectModifyPasswordFragment(ModifyPasswordFragment modifyPasswordFragment) {
    }

    @Override
    public void injectRegisterFragment(RegisterFragment registerFragment) {
    }

    @Override
    public void injectRestartDeviceFragment(RestartDeviceFragment restartDeviceFragment) {
    }

    /**
     * SearchFragment receives the device hub and the database through injectSearchFragment2.
     */
    @Override
    public void injectSearchFragment(SearchFragment searchFragment) {
      injectSearchFragment2(searchFragment);
    }

    @Override
    public void injectRecordFileListFragment(RecordFileListFragment recordFileListFragment) {
    }

    @Override
    public void injectRecordFilePlayFragment(RecordFilePlayFragment recordFilePlayFragment) {
      injectRecordFilePlayFragment2(recordFilePlayFragment);
    }

    @Override
    public void injectUserFragment(UserFragment userFragment) {
      injectUserFragment2(userFragment);
    }

    @Override
    public void injectAboutFragment(AboutFragment aboutFragment) {
    }

    @Override
    public void injectLogOffFragment(LogOffFragment logOffFragment) {
    }

    @Override
    public void injectSetFragment(SetFragment setFragment) {
      injectSetFragment2(setFragment);
    }

    @Override
    public void injectModeSettingFragment(ModeSettingFragment modeSettingFragment) {
    }

    @Override
    public void injectUserInfoFragment(UserInfoFragment userInfoFragment) {
      injectUserInfoFragment2(userInfoFragment);
    }

    @Override
    public void injectAdvanceFragment(AdvanceFragment advanceFragment) {
    }

    @Override
    public void injectCommonFragment(CommonFragment commonFragment) {
    }

    @Override
    public void injectPingFragment(PingFragment pingFragment) {
    }

    @Override
    public void injectReverseFragment(ReverseFragment reverseFragment) {
    }

    @Override
    public void injectPoeSettingsFragment(PoeSettingsFragment poeSettingsFragment) {
    }

    @Override
    public void injectDeviceAddFragment(DeviceAddFragment deviceAddFragment) {
    }

    @Override
    public void injectIPAddFragment(IPAddFragment iPAddFragment) {
    }

    @Override
    public void injectIPSearchFragment(IPSearchFragment iPSearchFragment) {
    }

    @Override
    public void injectRecordFragment(RecordFragment recordFragment) {
    }

    @Override
    public void injectRecordListDialog(RecordListDialog recordListDialog) {
    }

    @Override
    public void injectRecordFileSelectDialog(RecordFileSelectDialog recordFileSelectDialog) {
    }

    @Override
    public void injectRecordSelectDialog(RecordSelectDialog recordSelectDialog) {
    }

    @Override
    public void injectEventDeviceFragment(EventDeviceFragment eventDeviceFragment) {
    }

    @Override
    public void injectEventAlarmFragment(EventAlarmFragment eventAlarmFragment) {
    }

    @Override
    public void injectEventDescFragment(EventDescFragment eventDescFragment) {
    }

    @Override
    public void injectOutputFragment(OutputFragment outputFragment) {
    }

    @Override
    public void injectEventFragment(EventFragment eventFragment) {
      injectEventFragment2(eventFragment);
    }

    @Override
    public void injectHomeFragment(HomeFragment homeFragment) {
      injectHomeFragment2(homeFragment);
    }

    @Override
    public void injectMoreFragment(MoreFragment moreFragment) {
    }

    @Override
    public void injectMediaLibFragment(MediaLibFragment mediaLibFragment) {
    }

    @Override
    public void injectMediaLibDescFragment(MediaLibDescFragment mediaLibDescFragment) {
    }

    /**
     * Calls the helper numbered 3 because injectFavoritesFragment2 is already taken by the public
     * entry point for the separate FavoritesFragment2 type. Only FavoritesFragment receives the
     * device hub; FavoritesFragment2 receives nothing.
     */
    @Override
    public void injectFavoritesFragment(FavoritesFragment favoritesFragment) {
      injectFavoritesFragment3(favoritesFragment);
    }

    /**
     * Empty, unlike FavoritesFragment above. The similar names do not mean the two types are
     * injected alike.
     */
    @Override
    public void injectFavoritesFragment2(FavoritesFragment2 favoritesFragment2) {
    }

    @Override
    public void injectAddFavoriteFragment(AddFavoriteFragment addFavoriteFragment) {
      injectAddFavoriteFragment2(addFavoriteFragment);
    }

    @Override
    public void injectFavoriteDetailFragment(FavoriteDetailFragment favoriteDetailFragment) {
    }

    /**
     * NavHostFragment receives nothing here. The three dialog entry points that follow are
     * likewise empty.
     */
    @Override
    public void injectNavHostFragment(NavHostFragment navHostFragment) {
    }

    @Override
    public void injectDeviceSelectDialog(DeviceSelectDialog deviceSelectDialog) {
    }

    @Override
    public void injectDeviceSelect2Dialog(DeviceSelect2Dialog deviceSelect2Dialog) {
    }

    @Override
    public void injectSharedDeviceSelectFragment(
        SharedDeviceSelectFragment sharedDeviceSelectFragment) {
    }

    @Override
    public void injectDeviceShareFragment(DeviceShareFragment deviceShareFragment) {
    }

    @Override
    public void injectDeviceShareDescFragment(DeviceShareDescFragment deviceShareDescFragment) {
    }

    @Override
    public void injectDeviceShareDesc2Fragment(
        DeviceShareDesc2Fragment deviceShareDesc2Fragment) {
    }

    /**
     * Gives the fragment a new ApiModel wrapper plus the shared preferences store and coroutine
     * context. apiModel() builds a fresh wrapper on every call, but every wrapper holds the same
     * ApiService from the singleton, so network configuration is still shared.
     */
    @CanIgnoreReturnValue
    private EventSetFragment injectEventSetFragment2(EventSetFragment instance) {
      EventSetFragment_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      EventSetFragment_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
      EventSetFragment_MembersInjector.injectEnvironment(instance, singletonCImpl.provideCoroutineContextProvider.get());
      return instance;
    }

    /**
     * Reads three singleton-scoped objects. The first app-wide access to equipmentCenterProvider
     * also forces creation of Moshi, the database, the coroutine context, the preferences store
     * and the whole HTTP chain, because EquipmentCenter's constructor takes them; see
     * SingletonCImpl.SwitchingProvider case 8.
     */
    @CanIgnoreReturnValue
    private HomeFragment injectHomeFragment2(HomeFragment instance) {
      HomeFragment_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      HomeFragment_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
      HomeFragment_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    /**
     * Writes the same EquipmentCenter and database instances that HomeFragment holds. Changes one
     * fragment makes through them are visible to the other.
     */
    @CanIgnoreReturnValue
    private SearchFragment injectSearchFragment2(SearchFragment instance) {
      SearchFragment_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      SearchFragment_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    /**
     * These writes happen after the fragment object already exists. SetFragment's constructor and
     * initializers therefore cannot use dataStore, model or environment; the fields are usable
     * only after this method has run.
     */
    @CanIgnoreReturnValue
    private SetFragment injectSetFragment2(SetFragment instance) {
      SetFragment_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
      SetFragment_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      SetFragment_MembersInjector.injectEnvironment(instance, singletonCImpl.provideCoroutineContextProvider.get());
      return instance;
    }

    /**
     * Only the device hub is injected. It is the same instance the home, search, bind, login and
     * playback fragments receive.
     */
    @CanIgnoreReturnValue
    private AddFavoriteFragment injectAddFavoriteFragment2(AddFavoriteFragment instance) {
      AddFavoriteFragment_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private BindFragment injectBindFragment2(BindFragment instance) {
      BindFragment_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    /**
     * Preference here is the same DataStore that other types receive under the name dataStore;
     * only the member name differs.
     */
    @CanIgnoreReturnValue
    private EventFragment injectEventFragment2(EventFragment instance) {
      EventFragment_MembersInjector.injectPreference(instance, singletonCImpl.provideSpProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private FavoritesFragment injectFavoritesFragment3(FavoritesFragment instance) {
      FavoritesFragment_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    /**
     * LoginFragment gets the shared device hub. LoginVM, the view model, is built separately in
     * ViewModelCImpl case 25 with its own dependency list.
     */
    @CanIgnoreReturnValue
    private LoginFragment injectLoginFragment2(LoginFragment instance) {
      LoginFragment_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private RecordFilePlayFragment injectRecordFilePlayFragment2(RecordFilePlayFragment instance) {
      RecordFilePlayFragment_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private UserFragment injectUserFragment2(UserFragment instance) {
      UserFragment_MembersInjector.injectPreference(instance, singletonCImpl.provideSpProvider.get());
      return instance;
    }

    /**
     * Gets only the shared coroutine context. This component gives it no network model, database
     * or preferences store.
     */
    @CanIgnoreReturnValue
    private UserInfoFragment injectUserInfoFragment2(UserInfoFragment instance) {
      UserInfoFragment_MembersInjector.injectCoroutineContext(instance, singletonCImpl.provideCoroutineContextProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private WebFragment injectWebFragment2(WebFragment instance) {
      WebFragment_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
      return instance;
    }

    /**
     * Writes the shared database, the same instance the activity helpers and view models read from
     * provideDbProvider.
     */
    @CanIgnoreReturnValue
    private WifiSelectFragment injectWifiSelectFragment2(WifiSelectFragment instance) {
      WifiSelectFragment_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    /**
     * Fragments own no view-model factory. They delegate to the activity component, which builds a
     * new ViewModelCBuilder on each call, so view models requested from a fragment have the same
     * singleton and retained parents as those requested from its activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Each call returns a new builder that records this fragment component. Views built from that
     * builder can reach this fragment's ancestors.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // Stores its three ancestors and a self reference and adds no bindings. It is the leaf of the
  // activity branch, used for views not hosted in a fragment.
  public static final class ViewCImpl extends App_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // Injects activities and is the source of view-model factories and of fragment and view
  // components. Inject entry points split the same way as in FragmentCImpl: empty bodies for
  // activities given nothing, and forwarding to numbered helpers for the others.
  public static final class ActivityCImpl extends App_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Empty: AlarmSettingActivity receives nothing. Its view model, AlarmSettingVm, is the one
     * that gets the device hub, saved state, model and database.
     */
    @Override
    public void injectAlarmSettingActivity(AlarmSettingActivity alarmSettingActivity) {
    }

    @Override
    public void injectAddExportDeviceActivity(AddExportDeviceActivity addExportDeviceActivity) {
      injectAddExportDeviceActivity2(addExportDeviceActivity);
    }

    @Override
    public void injectAddShareDeviceActivity(AddShareDeviceActivity addShareDeviceActivity) {
    }

    @Override
    public void injectBatchShareDetailsActivity(
        BatchShareDetailsActivity batchShareDetailsActivity) {
    }

    @Override
    public void injectBatchExportDetailsActivity(
        BatchExportDetailsActivity batchExportDetailsActivity) {
    }

    /**
     * BindSwitchActivity is given the database only; see injectBindSwitchActivity2.
     */
    @Override
    public void injectBindSwitchActivity(BindSwitchActivity bindSwitchActivity) {
      injectBindSwitchActivity2(bindSwitchActivity);
    }

    @Override
    public void injectChooseUserListActivity(ChooseUserListActivity chooseUserListActivity) {
    }

    @Override
    public void injectDeviceDetailActivity(DeviceDetailActivity deviceDetailActivity) {
      injectDeviceDetailActivity2(deviceDetailActivity);
    }

    @Override
    public void injectEditDeviceActivity(EditDeviceActivity editDeviceActivity) {
      injectEditDeviceActivity2(editDeviceActivity);
    }

    @Override
    public void injectEventDescActivity(EventDescActivity eventDescActivity) {
    }

    /**
     * FeiyanQrcodeActivity is injected with nothing here. The matching view model receives the
     * device hub, saved state and a model in ViewModelCImpl.
     */
    @Override
    public void injectFeiyanQrcodeActivity(FeiyanQrcodeActivity feiyanQrcodeActivity) {
    }

    @Override
    public void injectFirmwareUpgradeSuccessActivity(
        FirmwareUpgradeSuccessActivity firmwareUpgradeSuccessActivity) {
    }

    @Override
    public void injectFirmwareUpgradeActivity(FirmwareUpgradeActivity firmwareUpgradeActivity) {
    }

    @Override
    public void injectFirmwareUpgradeTipsActivity(
        FirmwareUpgradeTipsActivity firmwareUpgradeTipsActivity) {
    }

    /**
     * MainActivity gets the preferences store and the device hub through injectMainActivity2.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    @Override
    public void injectModifyDevicePwdActivity(
        ModifyDevicePwdActivity modifyDevicePwdActivity) {
      injectModifyDevicePwdActivity2(modifyDevicePwdActivity);
    }

    @Override
    public void injectModifyDeviceAliasActivity(
        ModifyDeviceAliasActivity modifyDeviceAliasActivity) {
      injectModifyDeviceAliasActivity2(modifyDeviceAliasActivity);
    }

    @Override
    public void injectModifyPermissionsActivity(
        ModifyPermissionsActivity modifyPermissionsActivity) {
    }

    @Override
    public void injectLinkAgeCapsActivity(LinkAgeCapsActivity linkAgeCapsActivity) {
    }

    @Override
    public void injectNavHostActivity(NavHostActivity navHostActivity) {
    }

    @Override
    public void injectSetExportPwdActivity(SetExportPwdActivity setExportPwdActivity) {
      injectSetExportPwdActivity2(setExportPwdActivity);
    }

    @Override
    public void injectShareDeviceActivity(ShareDeviceActivity shareDeviceActivity) {
    }

    @Override
    public void injectSingleShareActivity(SingleShareActivity singleShareActivity) {
    }

    @Override
    public void injectSingleExportActivity(SingleExportActivity singleExportActivity) {
    }

    @Override
    public void injectCallIngActivity(CallIngActivity callIngActivity) {
      injectCallIngActivity2(callIngActivity);
    }

    /**
     * SplashActivity receives only the preferences store, under the member name preference.
     */
    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
      injectSplashActivity2(splashActivity);
    }

    @Override
    public void injectSwitchActivity(SwitchActivity switchActivity) {
      injectSwitchActivity2(switchActivity);
    }

    @Override
    public void injectSwitchDetailsActivity(SwitchDetailsActivity switchDetailsActivity) {
    }

    @Override
    public void injectToolsActivity(ToolsActivity toolsActivity) {
    }

    /**
     * Writes the shared EquipmentCenter into the activity. It is the same object that
     * AddExportDeviceVm received as its constructor argument in ViewModelCImpl case 1.
     */
    @CanIgnoreReturnValue
    private AddExportDeviceActivity injectAddExportDeviceActivity2(
        AddExportDeviceActivity instance) {
      AddExportDeviceActivity_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private BindSwitchActivity injectBindSwitchActivity2(BindSwitchActivity instance) {
      BindSwitchActivity_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    /**
     * Injects two singleton objects. The database write comes after the data store, but neither
     * depends on the other, so the order has no effect.
     */
    @CanIgnoreReturnValue
    private DeviceDetailActivity injectDeviceDetailActivity2(DeviceDetailActivity instance) {
      DeviceDetailActivity_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
      DeviceDetailActivity_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    /**
     * Two members, the device hub and the preferences store. Both are double-checked singletons,
     * so repeated injections of new activity instances hand over the same two objects.
     */
    @CanIgnoreReturnValue
    private EditDeviceActivity injectEditDeviceActivity2(EditDeviceActivity instance) {
      EditDeviceActivity_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      EditDeviceActivity_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
      return instance;
    }

    /**
     * Receives the same DataStore and EquipmentCenter instances that App gets in
     * SingletonCImpl.injectApp2, because both read the singleton's double-checked providers.
     */
    @CanIgnoreReturnValue
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
      MainActivity_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ModifyDevicePwdActivity injectModifyDevicePwdActivity2(
        ModifyDevicePwdActivity instance) {
      ModifyDevicePwdActivity_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ModifyDeviceAliasActivity injectModifyDeviceAliasActivity2(
        ModifyDeviceAliasActivity instance) {
      ModifyDeviceAliasActivity_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private SetExportPwdActivity injectSetExportPwdActivity2(SetExportPwdActivity instance) {
      SetExportPwdActivity_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    /**
     * Like MainActivity, the call screen receives the shared preferences store and device hub.
     * Nothing call-specific is supplied by this component.
     */
    @CanIgnoreReturnValue
    private CallIngActivity injectCallIngActivity2(CallIngActivity instance) {
      CallIngActivity_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
      CallIngActivity_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }

    /**
     * The splash screen's only injected member is the preferences store. Creating it here does not
     * create the database or the network stack.
     */
    @CanIgnoreReturnValue
    private SplashActivity injectSplashActivity2(SplashActivity instance) {
      SplashActivity_MembersInjector.injectPreference(instance, singletonCImpl.provideSpProvider.get());
      return instance;
    }

    /**
     * SwitchActivity and BindSwitchActivity both receive the single AppDatabase from
     * provideDbProvider.
     */
    @CanIgnoreReturnValue
    private SwitchActivity injectSwitchActivity2(SwitchActivity instance) {
      SwitchActivity_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    /**
     * Pairs the view-model key set with a new ViewModelCBuilder, so the factory can tell which
     * view models belong to this graph and create a ViewModelCImpl for each request. A new builder
     * is made on every call, so repeated calls share only the parent components.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Lists one key per view model, 48 in all, the same classes as the 48 entries of
     * ViewModelCImpl.getHiltViewModelMap. Keep both lists in step when adding or removing a view
     * model. ImmutableSet.of silently drops a repeated key instead of failing.
     */
    @Override
    public Set<String> getViewModelKeys() {
      return ImmutableSet.<String>of(AddDeviceResultVm_HiltModules_KeyModule_ProvideFactory.provide(), AddExportDeviceVm_HiltModules_KeyModule_ProvideFactory.provide(), AddShareDeviceVm_HiltModules_KeyModule_ProvideFactory.provide(), AlarmSettingVm_HiltModules_KeyModule_ProvideFactory.provide(), AuthVm_HiltModules_KeyModule_ProvideFactory.provide(), BatchExportDetailsVm_HiltModules_KeyModule_ProvideFactory.provide(), BatchShareDetailsVm_HiltModules_KeyModule_ProvideFactory.provide(), BindVm_HiltModules_KeyModule_ProvideFactory.provide(), CallingVm_HiltModules_KeyModule_ProvideFactory.provide(), ChooseUserListVm_HiltModules_KeyModule_ProvideFactory.provide(), DeviceAddVm_HiltModules_KeyModule_ProvideFactory.provide(), DeviceDescVm_HiltModules_KeyModule_ProvideFactory.provide(), EditDeviceVm_HiltModules_KeyModule_ProvideFactory.provide(), EventAlarmVm_HiltModules_KeyModule_ProvideFactory.provide(), EventDescVm_HiltModules_KeyModule_ProvideFactory.provide(), EventDeviceVm_HiltModules_KeyModule_ProvideFactory.provide(), FavoriteVm_HiltModules_KeyModule_ProvideFactory.provide(), FeiyanQrcodeVm_HiltModules_KeyModule_ProvideFactory.provide(), FirmwareUpgradeSuccessVm_HiltModules_KeyModule_ProvideFactory.provide(), FirmwareUpgradeTipsVm_HiltModules_KeyModule_ProvideFactory.provide(), FirmwareUpgradeVm_HiltModules_KeyModule_ProvideFactory.provide(), HomeVm_HiltModules_KeyModule_ProvideFactory.provide(), IPDevLoginVm_HiltModules_KeyModule_ProvideFactory.provide(), LinkAgeCapsVm_HiltModules_KeyModule_ProvideFactory.provide(), LiveVm_HiltModules_KeyModule_ProvideFactory.provide(), LoginVM_HiltModules_KeyModule_ProvideFactory.provide(), MainVM_HiltModules_KeyModule_ProvideFactory.provide(), MediaLibVm_HiltModules_KeyModule_ProvideFactory.provide(), ModifyDevicePwdVm_HiltModules_KeyModule_ProvideFactory.provide(), ModifyPermissionsVm_HiltModules_KeyModule_ProvideFactory.provide(), NetworkConfigurationVm_HiltModules_KeyModule_ProvideFactory.provide(), RecordListVm_HiltModules_KeyModule_ProvideFactory.provide(), RecordVm_HiltModules_KeyModule_ProvideFactory.provide(), RegisterVm_HiltModules_KeyModule_ProvideFactory.provide(), SearchLANDevVm_HiltModules_KeyModule_ProvideFactory.provide(), SearchVm_HiltModules_KeyModule_ProvideFactory.provide(), SelectVm_HiltModules_KeyModule_ProvideFactory.provide(), ServerSettingVm_HiltModules_KeyModule_ProvideFactory.provide(), SetExportPwdPwdVm_HiltModules_KeyModule_ProvideFactory.provide(), ShareDescVm_HiltModules_KeyModule_ProvideFactory.provide(), ShareDeviceVm_HiltModules_KeyModule_ProvideFactory.provide(), ShareVm_HiltModules_KeyModule_ProvideFactory.provide(), SingleExportVm_HiltModules_KeyModule_ProvideFactory.provide(), SingleShareVm_HiltModules_KeyModule_ProvideFactory.provide(), SwitchDetailsVm_HiltModules_KeyModule_ProvideFactory.provide(), SwitchVm_HiltModules_KeyModule_ProvideFactory.provide(), ToolsVm_HiltModules_KeyModule_ProvideFactory.provide(), UserInfoVM_HiltModules_KeyModule_ProvideFactory.provide());
    }

    /**
     * Returns a fresh builder over the same singleton and retained parents that
     * getHiltInternalFactoryFactory uses, so both paths produce identically wired view models.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Each fragment gets its own FragmentCImpl through a new builder that remembers this activity
     * component as the fragment's parent.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * For views attached directly to the activity. The builder stores this component so the view
     * component can reach activity-level state.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }

  // Constructs view models on demand. Initialize attaches one unscoped SwitchingProvider per view
  // model, numbered 0 to 47, and getHiltViewModelMap exposes them by class name. Calling get()
  // builds a new instance every time, because no provider here is wrapped in DoubleCheck.
  // Constructor arguments are supplied first; members needing injection are filled afterwards by
  // the private inject helpers.
  public static final class ViewModelCImpl extends App_HiltComponents.ViewModelC {
    /**
     * Shared by every view model this component creates. SwitchingProvider.get reads it for each
     * view model whose constructor takes a handle.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Handed to each SwitchingProvider so that get() can call this component's private inject
     * helpers and read savedStateHandle.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * The provider fields are assigned only in initialize, which the constructor runs. They are
     * therefore non-null by the time getHiltViewModelMap can be called.
     */
    private Provider<AddDeviceResultVm> addDeviceResultVmProvider;

    private Provider<AddExportDeviceVm> addExportDeviceVmProvider;

    private Provider<AddShareDeviceVm> addShareDeviceVmProvider;

    private Provider<AlarmSettingVm> alarmSettingVmProvider;

    private Provider<AuthVm> authVmProvider;

    private Provider<BatchExportDetailsVm> batchExportDetailsVmProvider;

    private Provider<BatchShareDetailsVm> batchShareDetailsVmProvider;

    private Provider<BindVm> bindVmProvider;

    private Provider<CallingVm> callingVmProvider;

    private Provider<ChooseUserListVm> chooseUserListVmProvider;

    private Provider<DeviceAddVm> deviceAddVmProvider;

    private Provider<DeviceDescVm> deviceDescVmProvider;

    private Provider<EditDeviceVm> editDeviceVmProvider;

    private Provider<EventAlarmVm> eventAlarmVmProvider;

    private Provider<EventDescVm> eventDescVmProvider;

    private Provider<EventDeviceVm> eventDeviceVmProvider;

    private Provider<FavoriteVm> favoriteVmProvider;

    private Provider<FeiyanQrcodeVm> feiyanQrcodeVmProvider;

    private Provider<FirmwareUpgradeSuccessVm> firmwareUpgradeSuccessVmProvider;

    private Provider<FirmwareUpgradeTipsVm> firmwareUpgradeTipsVmProvider;

    private Provider<FirmwareUpgradeVm> firmwareUpgradeVmProvider;

    private Provider<HomeVm> homeVmProvider;

    private Provider<IPDevLoginVm> iPDevLoginVmProvider;

    private Provider<LinkAgeCapsVm> linkAgeCapsVmProvider;

    private Provider<LiveVm> liveVmProvider;

    private Provider<LoginVM> loginVMProvider;

    private Provider<MainVM> mainVMProvider;

    private Provider<MediaLibVm> mediaLibVmProvider;

    private Provider<ModifyDevicePwdVm> modifyDevicePwdVmProvider;

    private Provider<ModifyPermissionsVm> modifyPermissionsVmProvider;

    private Provider<NetworkConfigurationVm> networkConfigurationVmProvider;

    private Provider<RecordListVm> recordListVmProvider;

    private Provider<RecordVm> recordVmProvider;

    private Provider<RegisterVm> registerVmProvider;

    private Provider<SearchLANDevVm> searchLANDevVmProvider;

    private Provider<SearchVm> searchVmProvider;

    private Provider<SelectVm> selectVmProvider;

    private Provider<ServerSettingVm> serverSettingVmProvider;

    private Provider<SetExportPwdPwdVm> setExportPwdPwdVmProvider;

    private Provider<ShareDescVm> shareDescVmProvider;

    private Provider<ShareDeviceVm> shareDeviceVmProvider;

    private Provider<ShareVm> shareVmProvider;

    private Provider<SingleExportVm> singleExportVmProvider;

    private Provider<SingleShareVm> singleShareVmProvider;

    private Provider<SwitchDetailsVm> switchDetailsVmProvider;

    private Provider<SwitchVm> switchVmProvider;

    private Provider<ToolsVm> toolsVmProvider;

    private Provider<UserInfoVM> userInfoVMProvider;

    /**
     * Stores the handle, then creates the providers. Nothing is built yet, because
     * SwitchingProvider defers all work to get().
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Runs after AddExportDeviceVm_Factory.newInstance has returned the object. The model member
     * is therefore still unset while the view model's constructor and initializers run.
     */
    @CanIgnoreReturnValue
    private AddExportDeviceVm injectAddExportDeviceVm(AddExportDeviceVm instance) {
      AddExportDeviceVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    @CanIgnoreReturnValue
    private AddShareDeviceVm injectAddShareDeviceVm(AddShareDeviceVm instance) {
      AddShareDeviceVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    /**
     * AlarmSettingVm gets a new ApiModel and the shared database as members. Its constructor
     * already took the device hub, saved state and coroutine context (case 3).
     */
    @CanIgnoreReturnValue
    private AlarmSettingVm injectAlarmSettingVm(AlarmSettingVm instance) {
      AlarmSettingVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      AlarmSettingVm_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ChooseUserListVm injectChooseUserListVm(ChooseUserListVm instance) {
      ChooseUserListVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    @CanIgnoreReturnValue
    private SingleShareVm injectSingleShareVm(SingleShareVm instance) {
      SingleShareVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    @CanIgnoreReturnValue
    private ShareDeviceVm injectShareDeviceVm(ShareDeviceVm instance) {
      ShareDeviceVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    /**
     * Sets three members: the shared EquipmentCenter, a new ApiModel and the shared coroutine
     * context. Its constructor received only the Application (case 0), so everything else arrives
     * afterwards.
     */
    @CanIgnoreReturnValue
    private AddDeviceResultVm injectAddDeviceResultVm(AddDeviceResultVm instance) {
      AddDeviceResultVm_MembersInjector.injectDeviceVm(instance, singletonCImpl.equipmentCenterProvider.get());
      AddDeviceResultVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      AddDeviceResultVm_MembersInjector.injectDispatcher(instance, singletonCImpl.provideCoroutineContextProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private BatchExportDetailsVm injectBatchExportDetailsVm(BatchExportDetailsVm instance) {
      BatchExportDetailsVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    @CanIgnoreReturnValue
    private BatchShareDetailsVm injectBatchShareDetailsVm(BatchShareDetailsVm instance) {
      BatchShareDetailsVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    /**
     * BindVm's constructor took the Application and device hub (case 7). The model and dispatcher
     * are added here.
     */
    @CanIgnoreReturnValue
    private BindVm injectBindVm(BindVm instance) {
      BindVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      BindVm_MembersInjector.injectDispatcher(instance, singletonCImpl.provideCoroutineContextProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private DeviceAddVm injectDeviceAddVm(DeviceAddVm instance) {
      DeviceAddVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      DeviceAddVm_MembersInjector.injectDispatcher(instance, singletonCImpl.provideCoroutineContextProvider.get());
      return instance;
    }

    /**
     * Adds a network model and the database. DeviceDescVm's constructor already had the hub, saved
     * state, coroutine context and Moshi (case 11).
     */
    @CanIgnoreReturnValue
    private DeviceDescVm injectDeviceDescVm(DeviceDescVm instance) {
      DeviceDescVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      DeviceDescVm_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private EditDeviceVm injectEditDeviceVm(EditDeviceVm instance) {
      EditDeviceVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    @CanIgnoreReturnValue
    private EventAlarmVm injectEventAlarmVm(EventAlarmVm instance) {
      EventAlarmVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      EventAlarmVm_MembersInjector.injectPreference(instance, singletonCImpl.provideSpProvider.get());
      return instance;
    }

    /**
     * The widest member injection among view models, with five members. The constructor (case 14)
     * received only the Application and the device hub, so Moshi, the model, dispatcher, database
     * and data store are all null during construction.
     */
    @CanIgnoreReturnValue
    private EventDescVm injectEventDescVm(EventDescVm instance) {
      EventDescVm_MembersInjector.injectMoshi(instance, singletonCImpl.provideMoshiProvider.get());
      EventDescVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      EventDescVm_MembersInjector.injectDispatcher(instance, singletonCImpl.provideCoroutineContextProvider.get());
      EventDescVm_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      EventDescVm_MembersInjector.injectDataStore(instance, singletonCImpl.provideSpProvider.get());
      return instance;
    }

    /**
     * EventDeviceVm's preference member is the shared preferences store; its constructor already
     * had Moshi and the coroutine context (case 15).
     */
    @CanIgnoreReturnValue
    private EventDeviceVm injectEventDeviceVm(EventDeviceVm instance) {
      EventDeviceVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      EventDeviceVm_MembersInjector.injectPreference(instance, singletonCImpl.provideSpProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private FeiyanQrcodeVm injectFeiyanQrcodeVm(FeiyanQrcodeVm instance) {
      FeiyanQrcodeVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    /**
     * HomeVm's only injected member is a new ApiModel. The hub, saved state, database and IoT
     * remote were constructor arguments (case 21).
     */
    @CanIgnoreReturnValue
    private HomeVm injectHomeVm(HomeVm instance) {
      HomeVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    /**
     * Only the coroutine context is injected. The constructor (case 22) took the database and
     * device hub.
     */
    @CanIgnoreReturnValue
    private IPDevLoginVm injectIPDevLoginVm(IPDevLoginVm instance) {
      IPDevLoginVm_MembersInjector.injectEnvironment(instance, singletonCImpl.provideCoroutineContextProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private LinkAgeCapsVm injectLinkAgeCapsVm(LinkAgeCapsVm instance) {
      LinkAgeCapsVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      LinkAgeCapsVm_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    /**
     * Three members are supplied here. The constructor (case 24) received just the Application, so
     * LiveVm cannot touch the database, Moshi or dispatcher until this returns.
     */
    @CanIgnoreReturnValue
    private LiveVm injectLiveVm(LiveVm instance) {
      LiveVm_MembersInjector.injectDispatcher(instance, singletonCImpl.provideCoroutineContextProvider.get());
      LiveVm_MembersInjector.injectMoshi(instance, singletonCImpl.provideMoshiProvider.get());
      LiveVm_MembersInjector.injectDatabase(instance, singletonCImpl.provideDbProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ModifyDevicePwdVm injectModifyDevicePwdVm(ModifyDevicePwdVm instance) {
      ModifyDevicePwdVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    @CanIgnoreReturnValue
    private ModifyPermissionsVm injectModifyPermissionsVm(ModifyPermissionsVm instance) {
      ModifyPermissionsVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    /**
     * NetworkConfigurationVm receives a model and dispatcher after being constructed with the
     * Application and the device hub (case 30).
     */
    @CanIgnoreReturnValue
    private NetworkConfigurationVm injectNetworkConfigurationVm(NetworkConfigurationVm instance) {
      NetworkConfigurationVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      NetworkConfigurationVm_MembersInjector.injectDispatcher(instance, singletonCImpl.provideCoroutineContextProvider.get());
      return instance;
    }

    /**
     * Sets only the coroutine context. Saved state, preferences and the Application came through
     * the constructor (case 31).
     */
    @CanIgnoreReturnValue
    private RecordListVm injectRecordListVm(RecordListVm instance) {
      RecordListVm_MembersInjector.injectEnvironment(instance, singletonCImpl.provideCoroutineContextProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private SearchVm injectSearchVm(SearchVm instance) {
      SearchVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    /**
     * SetExportPwdPwdVm gets a network model as its one member. Its constructor already had the
     * hub, saved state and database (case 38).
     */
    @CanIgnoreReturnValue
    private SetExportPwdPwdVm injectSetExportPwdPwdVm(SetExportPwdPwdVm instance) {
      SetExportPwdPwdVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    @CanIgnoreReturnValue
    private SingleExportVm injectSingleExportVm(SingleExportVm instance) {
      SingleExportVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    /**
     * Supplies Moshi and a new ApiModel. ToolsVm's constructor took only the device hub (case 46).
     */
    @CanIgnoreReturnValue
    private ToolsVm injectToolsVm(ToolsVm instance) {
      ToolsVm_MembersInjector.injectMoshi(instance, singletonCImpl.provideMoshiProvider.get());
      ToolsVm_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      return instance;
    }

    /**
     * The numbers follow the alphabetical order of the view-model class names and select the
     * branch in SwitchingProvider.get. A number used twice would make two fields build the same
     * class, and one outside 0 to 47 makes get() throw AssertionError.
     */
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.addDeviceResultVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.addExportDeviceVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.addShareDeviceVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.alarmSettingVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.authVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.batchExportDetailsVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.batchShareDetailsVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.bindVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.callingVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.chooseUserListVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.deviceAddVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.deviceDescVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.editDeviceVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.eventAlarmVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.eventDescVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.eventDeviceVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.favoriteVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.feiyanQrcodeVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.firmwareUpgradeSuccessVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.firmwareUpgradeTipsVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.firmwareUpgradeVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.homeVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.iPDevLoginVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.linkAgeCapsVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.liveVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.loginVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.mainVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.mediaLibVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.modifyDevicePwdVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.modifyPermissionsVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.networkConfigurationVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.recordListVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.recordVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.registerVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.searchLANDevVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
      this.searchVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
      this.selectVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
      this.serverSettingVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 37);
      this.setExportPwdPwdVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 38);
      this.shareDescVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 39);
      this.shareDeviceVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 40);
      this.shareVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 41);
      this.singleExportVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 42);
      this.singleShareVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 43);
      this.switchDetailsVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 44);
      this.switchVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 45);
      this.toolsVmProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 46);
      this.userInfoVMProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 47);
    }

    /**
     * Keys are fully qualified class names, 48 entries, matching the expected size given to the
     * builder. Guava's build() throws IllegalArgumentException on a repeated key, so each name
     * must appear once. The raw Provider casts widen each typed provider to Provider of ViewModel.
     */
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(48).put("com.minelia.vss.vm.AddDeviceResultVm", ((Provider) addDeviceResultVmProvider)).put("com.minelia.vss.vm.AddExportDeviceVm", ((Provider) addExportDeviceVmProvider)).put("com.minelia.vss.vm.AddShareDeviceVm", ((Provider) addShareDeviceVmProvider)).put("com.minelia.vss.vm.AlarmSettingVm", ((Provider) alarmSettingVmProvider)).put("com.minelia.vss.vm.AuthVm", ((Provider) authVmProvider)).put("com.minelia.vss.vm.BatchExportDetailsVm", ((Provider) batchExportDetailsVmProvider)).put("com.minelia.vss.vm.BatchShareDetailsVm", ((Provider) batchShareDetailsVmProvider)).put("com.minelia.vss.vm.BindVm", ((Provider) bindVmProvider)).put("com.minelia.vss.vm.CallingVm", ((Provider) callingVmProvider)).put("com.minelia.vss.vm.ChooseUserListVm", ((Provider) chooseUserListVmProvider)).put("com.minelia.vss.vm.DeviceAddVm", ((Provider) deviceAddVmProvider)).put("com.minelia.vss.vm.DeviceDescVm", ((Provider) deviceDescVmProvider)).put("com.minelia.vss.vm.EditDeviceVm", ((Provider) editDeviceVmProvider)).put("com.minelia.vss.vm.EventAlarmVm", ((Provider) eventAlarmVmProvider)).put("com.minelia.vss.vm.EventDescVm", ((Provider) eventDescVmProvider)).put("com.minelia.vss.vm.EventDeviceVm", ((Provider) eventDeviceVmProvider)).put("com.minelia.vss.vm.FavoriteVm", ((Provider) favoriteVmProvider)).put("com.minelia.vss.vm.FeiyanQrcodeVm", ((Provider) feiyanQrcodeVmProvider)).put("com.minelia.vss.vm.FirmwareUpgradeSuccessVm", ((Provider) firmwareUpgradeSuccessVmProvider)).put("com.minelia.vss.vm.FirmwareUpgradeTipsVm", ((Provider) firmwareUpgradeTipsVmProvider)).put("com.minelia.vss.vm.FirmwareUpgradeVm", ((Provider) firmwareUpgradeVmProvider)).put("com.minelia.vss.vm.HomeVm", ((Provider) homeVmProvider)).put("com.minelia.vss.vm.IPDevLoginVm", ((Provider) iPDevLoginVmProvider)).put("com.minelia.vss.vm.LinkAgeCapsVm", ((Provider) linkAgeCapsVmProvider)).put("com.minelia.vss.vm.LiveVm", ((Provider) liveVmProvider)).put("com.minelia.vss.vm.LoginVM", ((Provider) loginVMProvider)).put("com.minelia.vss.vm.MainVM", ((Provider) mainVMProvider)).put("com.minelia.vss.vm.MediaLibVm", ((Provider) mediaLibVmProvider)).put("com.minelia.vss.vm.ModifyDevicePwdVm", ((Provider) modifyDevicePwdVmProvider)).put("com.minelia.vss.vm.ModifyPermissionsVm", ((Provider) modifyPermissionsVmProvider)).put("com.minelia.vss.vm.NetworkConfigurationVm", ((Provider) networkConfigurationVmProvider)).put("com.minelia.vss.vm.RecordListVm", ((Provider) recordListVmProvider)).put("com.minelia.vss.vm.RecordVm", ((Provider) recordVmProvider)).put("com.minelia.vss.vm.RegisterVm", ((Provider) registerVmProvider)).put("com.minelia.vss.vm.SearchLANDevVm", ((Provider) searchLANDevVmProvider)).put("com.minelia.vss.vm.SearchVm", ((Provider) searchVmProvider)).put("com.minelia.vss.vm.SelectVm", ((Provider) selectVmProvider)).put("com.minelia.vss.vm.ServerSettingVm", ((Provider) serverSettingVmProvider)).put("com.minelia.vss.vm.SetExportPwdPwdVm", ((Provider) setExportPwdPwdVmProvider)).put("com.minelia.vss.vm.ShareDescVm", ((Provider) shareDescVmProvider)).put("com.minelia.vss.vm.ShareDeviceVm", ((Provider) shareDeviceVmProvider)).put("com.minelia.vss.vm.ShareVm", ((Provider) shareVmProvider)).put("com.minelia.vss.vm.SingleExportVm", ((Provider) singleExportVmProvider)).put("com.minelia.vss.vm.SingleShareVm", ((Provider) singleShareVmProvider)).put("com.minelia.vss.vm.SwitchDetailsVm", ((Provider) switchDetailsVmProvider)).put("com.minelia.vss.vm.SwitchVm", ((Provider) switchVmProvider)).put("com.minelia.vss.vm.ToolsVm", ((Provider) toolsVmProvider)).put("com.minelia.vss.vm.UserInfoVM", ((Provider) userInfoVMProvider)).build();
    }

    /**
     * One class stands in for all 48 view-model providers: the id fixed in initialize picks a
     * switch branch. Adding a view model means a new case, a new id, a new field, and matching
     * entries in both the map and the key set.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Chosen once at construction and never changed. It is the only thing that distinguishes one
       * provider instance from another.
       */
      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Every call constructs a new view model. For example, two get() calls on homeVmProvider
       * produce two HomeVm objects that share one EquipmentCenter, database and IotRemote, yet
       * hold distinct ApiModel wrappers from injectHomeVm. The cast to T is unchecked, so each
       * provider field's type must match the case its id selects.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // Built from the Application alone. The hub, model and dispatcher arrive afterwards
          // through injectAddDeviceResultVm.
          case 0: // com.minelia.vss.vm.AddDeviceResultVm 
          return (T) viewModelCImpl.injectAddDeviceResultVm(AddDeviceResultVm_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          case 1: // com.minelia.vss.vm.AddExportDeviceVm 
          return (T) viewModelCImpl.injectAddExportDeviceVm(AddExportDeviceVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get()));

          case 2: // com.minelia.vss.vm.AddShareDeviceVm 
          return (T) viewModelCImpl.injectAddShareDeviceVm(AddShareDeviceVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get()));

          case 3: // com.minelia.vss.vm.AlarmSettingVm 
          return (T) viewModelCImpl.injectAlarmSettingVm(AlarmSettingVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.provideCoroutineContextProvider.get()));

          // Constructed directly, with no follow-up member injection. Every dependency AuthVm uses
          // must therefore be a constructor parameter.
          case 4: // com.minelia.vss.vm.AuthVm 
          return (T) new AuthVm(singletonCImpl.apiModel(), singletonCImpl.provideSpProvider.get(), singletonCImpl.provideCoroutineContextProvider.get());

          case 5: // com.minelia.vss.vm.BatchExportDetailsVm 
          return (T) viewModelCImpl.injectBatchExportDetailsVm(BatchExportDetailsVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.provideSpProvider.get(), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideCoroutineContextProvider.get()));

          case 6: // com.minelia.vss.vm.BatchShareDetailsVm 
          return (T) viewModelCImpl.injectBatchShareDetailsVm(BatchShareDetailsVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.provideMoshiProvider.get()));

          case 7: // com.minelia.vss.vm.BindVm 
          return (T) viewModelCImpl.injectBindVm(BindVm_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.equipmentCenterProvider.get()));

          // CallingVm's sole dependency is a freshly made ApiModel.
          case 8: // com.minelia.vss.vm.CallingVm 
          return (T) new CallingVm(singletonCImpl.apiModel());

          case 9: // com.minelia.vss.vm.ChooseUserListVm 
          return (T) viewModelCImpl.injectChooseUserListVm(ChooseUserListVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.provideMoshiProvider.get()));

          case 10: // com.minelia.vss.vm.DeviceAddVm 
          return (T) viewModelCImpl.injectDeviceAddVm(DeviceAddVm_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.equipmentCenterProvider.get()));

          // Four constructor arguments, including this component's saved-state handle, plus two
          // injected members afterwards.
          case 11: // com.minelia.vss.vm.DeviceDescVm 
          return (T) viewModelCImpl.injectDeviceDescVm(DeviceDescVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.provideCoroutineContextProvider.get(), singletonCImpl.provideMoshiProvider.get()));

          case 12: // com.minelia.vss.vm.EditDeviceVm 
          return (T) viewModelCImpl.injectEditDeviceVm(EditDeviceVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle));

          case 13: // com.minelia.vss.vm.EventAlarmVm 
          return (T) viewModelCImpl.injectEventAlarmVm(EventAlarmVm_Factory.newInstance(singletonCImpl.provideMoshiProvider.get(), singletonCImpl.equipmentCenterProvider.get(), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideCoroutineContextProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          case 14: // com.minelia.vss.vm.EventDescVm 
          return (T) viewModelCImpl.injectEventDescVm(EventDescVm_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.equipmentCenterProvider.get()));

          case 15: // com.minelia.vss.vm.EventDeviceVm 
          return (T) viewModelCImpl.injectEventDeviceVm(EventDeviceVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), singletonCImpl.provideMoshiProvider.get(), singletonCImpl.provideCoroutineContextProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          // Built straight from its constructor with the Application, database, coroutine context
          // and device hub. No member injection follows.
          case 16: // com.minelia.vss.vm.FavoriteVm 
          return (T) new FavoriteVm(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideCoroutineContextProvider.get(), singletonCImpl.equipmentCenterProvider.get());

          case 17: // com.minelia.vss.vm.FeiyanQrcodeVm 
          return (T) viewModelCImpl.injectFeiyanQrcodeVm(FeiyanQrcodeVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle));

          // Cases 18 to 20 build the three firmware view models the same way: a new ApiModel plus
          // this component's saved-state handle, with no member injection.
          case 18: // com.minelia.vss.vm.FirmwareUpgradeSuccessVm 
          return (T) new FirmwareUpgradeSuccessVm(singletonCImpl.apiModel(), viewModelCImpl.savedStateHandle);

          case 19: // com.minelia.vss.vm.FirmwareUpgradeTipsVm 
          return (T) new FirmwareUpgradeTipsVm(singletonCImpl.apiModel(), viewModelCImpl.savedStateHandle);

          case 20: // com.minelia.vss.vm.FirmwareUpgradeVm 
          return (T) new FirmwareUpgradeVm(singletonCImpl.apiModel(), viewModelCImpl.savedStateHandle);

          // HomeVm is one of four view models, with SearchVm, ShareDescVm and ShareVm, given the
          // singleton IotRemote. The first of them requested creates it, using the shared
          // coroutine context.
          case 21: // com.minelia.vss.vm.HomeVm 
          return (T) viewModelCImpl.injectHomeVm(HomeVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.provideDbProvider.get(), singletonCImpl.iotRemoteProvider.get()));

          case 22: // com.minelia.vss.vm.IPDevLoginVm 
          return (T) viewModelCImpl.injectIPDevLoginVm(IPDevLoginVm_Factory.newInstance(singletonCImpl.provideDbProvider.get(), singletonCImpl.equipmentCenterProvider.get()));

          case 23: // com.minelia.vss.vm.LinkAgeCapsVm 
          return (T) viewModelCImpl.injectLinkAgeCapsVm(LinkAgeCapsVm_Factory.newInstance(singletonCImpl.provideMoshiProvider.get(), singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.provideCoroutineContextProvider.get()));

          // The constructor receives only the Application. Its dispatcher, Moshi and database are
          // set by injectLiveVm before the object is returned.
          case 24: // com.minelia.vss.vm.LiveVm 
          return (T) viewModelCImpl.injectLiveVm(LiveVm_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          case 25: // com.minelia.vss.vm.LoginVM 
          return (T) new LoginVM(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.apiModel(), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideSpProvider.get(), singletonCImpl.provideCoroutineContextProvider.get());

          // MainVM takes six singleton-level values in its constructor. The database, hub,
          // preferences store and coroutine context are shared, while the ApiModel is new for this
          // instance.
          case 26: // com.minelia.vss.vm.MainVM 
          return (T) new MainVM(singletonCImpl.provideDbProvider.get(), singletonCImpl.apiModel(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideCoroutineContextProvider.get(), singletonCImpl.provideSpProvider.get(), singletonCImpl.equipmentCenterProvider.get());

          case 27: // com.minelia.vss.vm.MediaLibVm 
          return (T) new MediaLibVm(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideSpProvider.get());

          case 28: // com.minelia.vss.vm.ModifyDevicePwdVm 
          return (T) viewModelCImpl.injectModifyDevicePwdVm(ModifyDevicePwdVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get()));

          case 29: // com.minelia.vss.vm.ModifyPermissionsVm 
          return (T) viewModelCImpl.injectModifyPermissionsVm(ModifyPermissionsVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle));

          case 30: // com.minelia.vss.vm.NetworkConfigurationVm 
          return (T) viewModelCImpl.injectNetworkConfigurationVm(NetworkConfigurationVm_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.equipmentCenterProvider.get()));

          case 31: // com.minelia.vss.vm.RecordListVm 
          return (T) viewModelCImpl.injectRecordListVm(RecordListVm_Factory.newInstance(viewModelCImpl.savedStateHandle, singletonCImpl.provideSpProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule)));

          // RecordVm needs only the coroutine context. Requesting it does not create the database
          // or network stack.
          case 32: // com.minelia.vss.vm.RecordVm 
          return (T) new RecordVm(singletonCImpl.provideCoroutineContextProvider.get());

          case 33: // com.minelia.vss.vm.RegisterVm 
          return (T) new RegisterVm(singletonCImpl.apiModel(), singletonCImpl.provideCoroutineContextProvider.get());

          case 34: // com.minelia.vss.vm.SearchLANDevVm 
          return (T) new SearchLANDevVm(singletonCImpl.equipmentCenterProvider.get());

          case 35: // com.minelia.vss.vm.SearchVm 
          return (T) viewModelCImpl.injectSearchVm(SearchVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), singletonCImpl.iotRemoteProvider.get()));

          case 36: // com.minelia.vss.vm.SelectVm 
          return (T) new SelectVm(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideSpProvider.get(), singletonCImpl.equipmentCenterProvider.get(), singletonCImpl.provideCoroutineContextProvider.get());

          // ServerSettingVm, SwitchDetailsVm and SwitchVm each take nothing but a new ApiModel.
          case 37: // com.minelia.vss.vm.ServerSettingVm 
          return (T) new ServerSettingVm(singletonCImpl.apiModel());

          case 38: // com.minelia.vss.vm.SetExportPwdPwdVm 
          return (T) viewModelCImpl.injectSetExportPwdPwdVm(SetExportPwdPwdVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.provideDbProvider.get()));

          // Gets Moshi, the IoT remote and saved state, but not the device hub, unlike most other
          // sharing view models.
          case 39: // com.minelia.vss.vm.ShareDescVm 
          return (T) new ShareDescVm(singletonCImpl.provideMoshiProvider.get(), singletonCImpl.iotRemoteProvider.get(), viewModelCImpl.savedStateHandle);

          case 40: // com.minelia.vss.vm.ShareDeviceVm 
          return (T) viewModelCImpl.injectShareDeviceVm(ShareDeviceVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), singletonCImpl.provideMoshiProvider.get()));

          case 41: // com.minelia.vss.vm.ShareVm 
          return (T) new ShareVm(singletonCImpl.iotRemoteProvider.get(), singletonCImpl.provideMoshiProvider.get(), singletonCImpl.equipmentCenterProvider.get());

          case 42: // com.minelia.vss.vm.SingleExportVm 
          return (T) viewModelCImpl.injectSingleExportVm(SingleExportVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle));

          case 43: // com.minelia.vss.vm.SingleShareVm 
          return (T) viewModelCImpl.injectSingleShareVm(SingleShareVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.provideMoshiProvider.get()));

          case 44: // com.minelia.vss.vm.SwitchDetailsVm 
          return (T) new SwitchDetailsVm(singletonCImpl.apiModel());

          case 45: // com.minelia.vss.vm.SwitchVm 
          return (T) new SwitchVm(singletonCImpl.apiModel());

          case 46: // com.minelia.vss.vm.ToolsVm 
          return (T) viewModelCImpl.injectToolsVm(ToolsVm_Factory.newInstance(singletonCImpl.equipmentCenterProvider.get()));

          // UserInfoVM is built directly from a model, database, coroutine context, preferences
          // store and device hub, with no member injection.
          case 47: // com.minelia.vss.vm.UserInfoVM 
          return (T) new UserInfoVM(singletonCImpl.apiModel(), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideCoroutineContextProvider.get(), singletonCImpl.provideSpProvider.get(), singletonCImpl.equipmentCenterProvider.get());

          // Reached only if a provider was created with an id outside 0 to 47. The bad id becomes
          // the AssertionError's message.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Outlives individual activity components. Every ActivityCBuilder it returns points back to it,
  // so activities built from one instance share its lifecycle object and are the parents of the
  // same view-model component builders.
  public static final class ActivityRetainedCImpl extends App_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * DoubleCheck caches the first lifecycle object created, so getActivityRetainedLifecycle
     * returns one instance for this component's whole life. Another retained component gets its
     * own.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Only the wrapper is built here. The lifecycle object itself is created on the first
      // getActivityRetainedLifecycle call.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Each call creates a new ActivityCBuilder tied to this retained component and the singleton.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Has a single case, id 0, which obtains the retained lifecycle from the library's module. Any
     * other id throws AssertionError.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Injects services. CustomFirebaseMessagingService is its only entry point, and it receives four
  // singleton-level members.
  public static final class ServiceCImpl extends App_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectCustomFirebaseMessagingService(
        CustomFirebaseMessagingService customFirebaseMessagingService) {
      injectCustomFirebaseMessagingService2(customFirebaseMessagingService);
    }

    /**
     * Supplies a new ApiModel, the shared coroutine context, preferences store and device hub. The
     * service therefore sees the same device hub as the activities and view models.
     */
    @CanIgnoreReturnValue
    private CustomFirebaseMessagingService injectCustomFirebaseMessagingService2(
        CustomFirebaseMessagingService instance) {
      CustomFirebaseMessagingService_MembersInjector.injectModel(instance, singletonCImpl.apiModel());
      CustomFirebaseMessagingService_MembersInjector.injectEnvironment(instance, singletonCImpl.provideCoroutineContextProvider.get());
      CustomFirebaseMessagingService_MembersInjector.injectDatastore(instance, singletonCImpl.provideSpProvider.get());
      CustomFirebaseMessagingService_MembersInjector.injectDataCenter(instance, singletonCImpl.equipmentCenterProvider.get());
      return instance;
    }
  }

  // Root of the graph. Its providers are created in initialize but build nothing until their first
  // get(). The double-checked ones keep a single instance, and the single-checked ones keep the
  // first instance they produce. Child components and the App, worker and service injectors all
  // read these same fields, which is what makes the objects shared.
  public static final class SingletonCImpl extends App_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final NetworkModule networkModule;

    private final LocalDataModule localDataModule;

    private final MoshiModule moshiModule;

    /**
     * Passed to every SwitchingProvider and child builder, so all of them read this component's
     * providers and modules.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * The worker assisted-factory providers use SingleCheck. SingleCheck caches without locking,
     * so under concurrent first access a factory may be created more than once, and only one is
     * kept.
     */
    private Provider<FileToAlbumWorker_AssistedFactory> fileToAlbumWorker_AssistedFactoryProvider;

    private Provider<RecordConvertWorker_AssistedFactory> recordConvertWorker_AssistedFactoryProvider;

    /**
     * The preferences store also feeds the HTTP client (case 5). The first network access
     * therefore creates it even if nothing else has asked for it yet.
     */
    private Provider<DataStore<Preferences>> provideSpProvider;

    private Provider<OkHttpClient> provideOkhttpProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<ApiService> provideApiServiceProvider;

    /**
     * One coroutine context shared by view models, fragments, the upload worker, the service,
     * EquipmentCenter and IotRemote.
     */
    private Provider<CoroutineContext> provideCoroutineContextProvider;

    private Provider<UploadLogWorker_AssistedFactory> uploadLogWorker_AssistedFactoryProvider;

    private Provider<Moshi> provideMoshiProvider;

    private Provider<AppDatabase> provideDbProvider;

    /**
     * The device hub. Its first get() pulls in Moshi, the database, coroutine context, preferences
     * store and, through apiModel(), the ApiService, Retrofit and OkHttp chain.
     */
    private Provider<EquipmentCenter> equipmentCenterProvider;

    private Provider<IotRemote> iotRemoteProvider;

    /**
     * The modules are stored before initialize runs. SwitchingProvider.get reads them from these
     * fields and never from the constructor parameters.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        LocalDataModule localDataModuleParam, MoshiModule moshiModuleParam,
        NetworkModule networkModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.networkModule = networkModuleParam;
      this.localDataModule = localDataModuleParam;
      this.moshiModule = moshiModuleParam;
      initialize(applicationContextModuleParam, localDataModuleParam, moshiModuleParam, networkModuleParam);

    }

    /**
     * Called by the assisted factory in case 2 for each new UploadLogWorker. The worker therefore
     * gets a new ApiModel and the shared coroutine context only after its constructor has run.
     */
    @CanIgnoreReturnValue
    private UploadLogWorker injectUploadLogWorker(UploadLogWorker instance) {
      UploadLogWorker_MembersInjector.injectModel(instance, apiModel());
      UploadLogWorker_MembersInjector.injectEnvironment(instance, provideCoroutineContextProvider.get());
      return instance;
    }

    /**
     * Gives the App a newly built HiltWorkerFactory. The three assisted factories inside it come
     * from single-checked providers, so any later factory built by this component reuses the same
     * factory objects.
     */
    @CanIgnoreReturnValue
    private App injectApp2(App instance) {
      App_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      App_MembersInjector.injectDataStore(instance, provideSpProvider.get());
      App_MembersInjector.injectDataCenter(instance, equipmentCenterProvider.get());
      return instance;
    }

    /**
     * Not scoped: every call wraps the one shared ApiService in a new ApiModel. Any state an
     * ApiModel keeps is per wrapper, not app-wide. For example, HomeVm and HomeFragment's
     * neighbours each get their own wrapper around the same service.
     */
    private ApiModel apiModel() {
      return new ApiModel(provideApiServiceProvider.get());
    }

    /**
     * The assignment order does not follow the ids (6 is set before 5, 10 before 8) and does not
     * need to. Only wrappers are stored here, and a provider field is read only when get() runs,
     * which happens after this method returns. DoubleCheck guards the objects that must stay
     * unique, with locking on first creation.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final LocalDataModule localDataModuleParam, final MoshiModule moshiModuleParam,
        final NetworkModule networkModuleParam) {
      this.fileToAlbumWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<FileToAlbumWorker_AssistedFactory>(singletonCImpl, 0));
      this.recordConvertWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<RecordConvertWorker_AssistedFactory>(singletonCImpl, 1));
      this.provideSpProvider = DoubleCheck.provider(new SwitchingProvider<DataStore<Preferences>>(singletonCImpl, 6));
      this.provideOkhttpProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 5));
      this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 4));
      this.provideApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<ApiService>(singletonCImpl, 3));
      this.provideCoroutineContextProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineContext>(singletonCImpl, 7));
      this.uploadLogWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<UploadLogWorker_AssistedFactory>(singletonCImpl, 2));
      this.provideMoshiProvider = DoubleCheck.provider(new SwitchingProvider<Moshi>(singletonCImpl, 9));
      this.provideDbProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 10));
      this.equipmentCenterProvider = DoubleCheck.provider(new SwitchingProvider<EquipmentCenter>(singletonCImpl, 8));
      this.iotRemoteProvider = DoubleCheck.provider(new SwitchingProvider<IotRemote>(singletonCImpl, 11));
    }

    /**
     * Keys are worker class names. ImmutableMap.of throws IllegalArgumentException if two of the
     * three keys are equal. The raw casts widen each typed provider for the map's value type.
     */
    private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf(
        ) {
      return ImmutableMap.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of("com.minelia.vss.action2.FileToAlbumWorker", ((Provider) fileToAlbumWorker_AssistedFactoryProvider), "com.minelia.vss.action2.RecordConvertWorker", ((Provider) recordConvertWorker_AssistedFactoryProvider), "com.minelia.vss.action2.UploadLogWorker", ((Provider) uploadLogWorker_AssistedFactoryProvider));
    }

    /**
     * Builds a new factory object on every call, over a freshly built map. The assisted factories
     * the map points to are still the cached ones.
     */
    private HiltWorkerFactory hiltWorkerFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
    }

    /**
     * Returns an empty set, so no binding in this graph contributes a value for this flag.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * App-level entry point. It writes the worker factory, preferences store and device hub into
     * the App instance through injectApp2.
     */
    @Override
    public void injectApp(App app) {
      injectApp2(app);
    }

    /**
     * Each call returns a new builder for a retained component. That component builds its own
     * lifecycle object.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Services get a builder over the singleton only. No activity or retained component is
     * involved.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Ids 0 to 11 map to singleton-level objects. Dependencies are always fetched through the
     * other cached providers, never by calling another case directly. A first get() on id 3 asks
     * provideRetrofitProvider (4), which asks provideOkhttpProvider (5), which asks
     * provideSpProvider (6). Each result is cached on the way back, and later requests for any of
     * them return the stored object.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.minelia.vss.action2.FileToAlbumWorker_AssistedFactory 
          // Each create call constructs a new FileToAlbumWorker from the given context and
          // parameters. Nothing further is injected into it.
          return (T) new FileToAlbumWorker_AssistedFactory() {
            @Override
            public FileToAlbumWorker create(Context appContext, WorkerParameters workerParams) {
              return new FileToAlbumWorker(appContext, workerParams);
            }
          };

          case 1: // com.minelia.vss.action2.RecordConvertWorker_AssistedFactory 
          // Like case 0, this factory makes a fresh RecordConvertWorker per call with no member
          // injection.
          return (T) new RecordConvertWorker_AssistedFactory() {
            @Override
            public RecordConvertWorker create(Context appContext, WorkerParameters workerParams) {
              return new RecordConvertWorker(appContext, workerParams);
            }
          };

          case 2: // com.minelia.vss.action2.UploadLogWorker_AssistedFactory 
          // Unlike the other two workers, an UploadLogWorker is constructed and then
          // member-injected. It holds a model and coroutine context only after
          // injectUploadLogWorker returns.
          return (T) new UploadLogWorker_AssistedFactory() {
            @Override
            public UploadLogWorker create(Context appContext, WorkerParameters workerParams) {
              return singletonCImpl.injectUploadLogWorker(UploadLogWorker_Factory.newInstance(appContext, workerParams));
            }
          };

          case 3: // com.minelia.vss.remote.retrofit.ApiService 
          // ApiService is derived from the cached Retrofit instance. It is therefore created at
          // most once, and every ApiModel wraps this same service.
          return (T) NetworkModule_ProvideApiServiceFactory.provideApiService(singletonCImpl.networkModule, singletonCImpl.provideRetrofitProvider.get());

          case 4: // retrofit2.Retrofit 
          return (T) NetworkModule_ProvideRetrofitFactory.provideRetrofit(singletonCImpl.networkModule, singletonCImpl.provideOkhttpProvider.get());

          case 5: // okhttp3.OkHttpClient 
          // The HTTP client is built with the preferences store as an input. Requesting any
          // network object therefore also creates the store.
          return (T) NetworkModule_ProvideOkhttpFactory.provideOkhttp(singletonCImpl.networkModule, singletonCImpl.provideSpProvider.get());

          case 6: // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> 
          // Built from the Context provider rather than the Application provider, using the
          // local-data module stored at build time.
          return (T) LocalDataModule_ProvideSpFactory.provideSp(singletonCImpl.localDataModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 7: // kotlin.coroutines.CoroutineContext 
          return (T) NetworkModule_ProvideCoroutineContextFactory.provideCoroutineContext(singletonCImpl.networkModule);

          // Builds the device hub from six values. Five are cached singletons; the ApiModel is a
          // new wrapper made for this call.
          case 8: // com.minelia.vss.vm.EquipmentCenter 
          return (T) new EquipmentCenter(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideMoshiProvider.get(), singletonCImpl.apiModel(), singletonCImpl.provideDbProvider.get(), singletonCImpl.provideCoroutineContextProvider.get(), singletonCImpl.provideSpProvider.get());

          case 9: // com.squareup.moshi.Moshi 
          return (T) MoshiModule_ProvideMoshiFactory.provideMoshi(singletonCImpl.moshiModule);

          case 10: // com.minelia.vss.local.AppDatabase 
          // The database comes from the local-data module and the application Context. DoubleCheck
          // keeps a single instance for the whole graph.
          return (T) LocalDataModule_ProvideDbFactory.provideDb(singletonCImpl.localDataModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // com.minelia.vss.remote.iot.IotRemote 
          // IotRemote is built with the shared coroutine context and cached by its DoubleCheck
          // wrapper.
          return (T) new IotRemote(singletonCImpl.provideCoroutineContextProvider.get());

          // Only reachable with an id outside 0 to 11. The AssertionError carries that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}

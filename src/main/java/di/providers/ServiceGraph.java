/*
 * Builds a fixed graph of provider objects in its constructor and keeps them in final fields; the
 * class has no other members. The six inputs are wrapped first, then each statement builds a
 * provider from ones made before it, so statement order is dependency order. Providers that are
 * reused or exposed become fields, and those used once stay locals.
 */
package di.providers;

import app.dispatch3.p_2;

import app.handlers.E0_2;
import app.handlers.PermissionHandler;

import app.injection.ApplicationProvider;
import app.injection.FeatureProvider;

import app.injection2.LinkProvider;
import app.injection2.PaymentSheetProvider;

import app.ui.adapters.TaskTokenStore;

import app.webview.S_2;

import Ee.Z_2;

import Id.ParcelP2;

import Le.x_2;

import Mc.H_2;
import Mc.IdleState;
import Mc.w_2;

import Q8.j;

import Qc.StoppedState;

import Qe.F_2;

import Yc.ParcelM;

import Ye.k;

import Zd.y_2;

import android.app.Application;

import androidx.lifecycle.h0_2;

import dd.B0_2;
import dd.T_2;

import fd.E_2;

import jd.v_2;

import md.l_2;

import qd.t_2;

import td.q_2;

import ud.O;

import vd.o_2;

import yd.z_2;

/**
 * Every field is a blank final, so the compiler rejects any read of a field before the statement
 * that assigns it; moving a statement above one it depends on fails to compile instead of passing
 * null.
 */
public final class ServiceGraph {
    public final Application application;
    public final Hg.h gsonProvider;
    public final Hg.e_2 contextProvider;
    public final Hg.h clockProvider;
    public final Hg.e_2 selfProvider;
    public final Hg.e_2 handleProvider;
    public final Hg.h executorProvider;
    public final Hg.h httpProvider;
    public final Z_2 networkModule;
    public final Hg.h dispatcherSource;
    public final Hg.h dispatcherProvider;
    public final ApplicationProvider dbProvider;
    public final Hg.h daoProvider;
    public final Hg.e_2 configProvider;
    public final ApplicationProvider dbFactory;
    public final Hg.e_2 prefsProvider;
    public final Hg.h repoProvider;
    public final Hg.h storeProvider;
    public final Hg.h cacheProvider;
    public final Hg.h loggerProvider;
    public final Hg.h sessionProvider;
    public final Hg.h idProvider;
    public final k apiProvider;
    public final Hg.h hostProvider;
    public final Hg.h authProvider;
    public final IdleState tokenProvider;
    public final ApplicationProvider uiProvider;
    public final Hg.h sourceProvider;
    public final FeatureProvider pollerProvider;
    public final Hg.h mapperProvider;
    public final IndexedProviderFactory sinkProvider;
    public final ApplicationProvider fileProvider;
    public final Hg.h mainProvider;
    public final Z_2 bridgeProvider;
    public final Hg.h clockSource;
    public final Hg.h bus;
    public final Pd.e_2 scheduler;
    public final FeatureProvider queueProvider;
    public final Hg.h menuProvider;
    public final Hg.h navProvider;
    public final Be.e_2 eventsProvider;
    public final LinkProvider presenterProvider;
    public final Z_2 lookupProvider;
    public final ApplicationProvider reportProvider;
    public final Hg.e_2 viewProvider;
    public final Hg.e_2 rendererProvider;
    public final k cryptoProvider;
    public final Pd.e_2 hashProvider;
    public final Me.h groupProvider;
    public final Me.h itemProvider;
    public final Hg.h linkProvider;
    public final y_2 syncProvider;
    public final Me.h localeProvider;
    public final Hg.e_2 inboxProvider;
    public final Hg.h pageProvider;
    public final Hg.h exportProvider;
    public final Hg.h importProvider;
    public final Hg.h storageProvider;
    public final Me.h labelProvider;
    public final B0_2 dataHolder;
    public final Hg.e_2 taskProvider;
    public final x_2 filterProvider;
    public final Me.h iconProvider;
    public final Hg.e_2 sheetProvider;
    public final Hg.e_2 dialogProvider;
    public final Hg.e_2 formProvider;
    public final Pd.e_2 userProvider;
    public final Hg.e_2 widgetProvider;
    public final Hg.e_2 feedProvider;
    public final Hg.e_2 shareProvider;
    public final Hg.e_2 printProvider;
    public final Hg.e_2 templateProvider;
    public final Hg.e_2 badgeProvider;
    public final Pd.e_2 moduleProvider;
    public final Hg.e_2 appProvider;
    public final Hg.e_2 searchProvider;
    public final Me.h gateProvider;
    public final Pd.e_2 colorProvider;
    public final Me.h sortProvider;
    public final Hg.e_2 routeProvider;
    public final Hg.e_2 jobProvider;
    public final k versionProvider;
    public final Hg.e_2 retryProvider;
    public final Hg.e_2 stateProvider;
    public final Hg.e_2 notifyProvider;

    /**
     * handler is used only through the ProviderWrapper below, and configParcel may be null. The
     * other inputs go through Hg.e_2.a into contextProvider, handleProvider, configProvider and
     * prefsProvider, and application is also kept as given.
     */
    public ServiceGraph(PermissionHandler handler, ParcelP2 configParcel, h0_2 stateHandle, Application application, TaskTokenStore tokenStore, ParcelM dataParcel) {
        this.application = application;
        // KIND_1 returns Boolean.FALSE on each get; this wrapped source feeds only gsonProvider.
        Hg.h baseSource = Hg.c_2.b(ProviderKinds.KIND_1);
        this.gsonProvider = Hg.c_2.b(new Me.h(baseSource, 10));
        this.contextProvider = Hg.e_2.a(application);
        this.clockProvider = Hg.c_2.b(new ApplicationProvider(this.contextProvider, 26));
        // The graph passes itself here while every field assigned after this line is still unset;
        // selfProvider is later given to bus.
        this.selfProvider = Hg.e_2.a(this);
        this.handleProvider = Hg.e_2.a(stateHandle);
        this.executorProvider = Hg.c_2.b(T_2.a);
        // KIND_3 and KIND_4 return the same value; only KIND_3 is used in this graph.
        Hg.h httpSource = Hg.c_2.b(ProviderKinds.KIND_3);
        this.httpProvider = Hg.c_2.b(new IdleState(httpSource, this.gsonProvider, 5));
        // networkSource reaches networkModule twice, directly and inside networkState.
        Hg.h networkSource = Hg.c_2.b(ProviderKinds.KIND_5);
        IdleState networkState = new IdleState(networkSource, this.gsonProvider, 3);
        // Left unwrapped and shared by sessionProvider, sourceModule, sinkProvider, groupSource
        // and importProvider.
        this.networkModule = new Z_2(this.httpProvider, networkState, networkSource, this.gsonProvider, 1);
        // Kept as a field because mapperProvider uses it as well as dispatcherProvider.
        this.dispatcherSource = Hg.c_2.b(ProviderKinds.KIND_0);
        this.dispatcherProvider = Hg.c_2.b(new Me.h(this.dispatcherSource, 11));
        // dbProvider is wrapped twice, here as daoProvider and below as daoSource, giving two
        // separate wrapper objects over one provider; daoSource reaches only mainProvider.
        this.dbProvider = new ApplicationProvider(this.handleProvider, 7);
        this.daoProvider = Hg.c_2.b(this.dbProvider);
        this.configProvider = Hg.e_2.a(tokenStore);
        // configProvider also feeds fileProvider, reportProvider and bus; the ApplicationProvider
        // instances built on it differ only in the trailing number.
        this.dbFactory = new ApplicationProvider(this.configProvider, 29);
        this.prefsProvider = Hg.e_2.a(dataParcel);
        // repoProvider and storeSource are ApplicationProvider instances over prefsProvider that
        // differ only in 22 and 23; storeProvider combines them.
        this.repoProvider = Hg.c_2.b(new ApplicationProvider(this.prefsProvider, 22));
        Hg.h storeSource = Hg.c_2.b(new ApplicationProvider(this.prefsProvider, 23));
        this.storeProvider = Hg.c_2.b(new IdleState(this.repoProvider, storeSource, 6));
        // Shared by sessionProvider, sourceModule, mainProvider, groupSource and importProvider.
        this.cacheProvider = Hg.c_2.b(new FeatureProvider(this.daoProvider, this.dbFactory, this.storeProvider, 4));
        this.loggerProvider = Hg.c_2.b(ProviderKinds.KIND_2);
        // With a null configParcel the shared Hg.e_2.b goes in instead of a new Hg.e_2, so
        // sessionProvider receives one or the other.
        Hg.e_2 parcelFactory = configParcel == null ? Hg.e_2.b : new Hg.e_2(configParcel);
        // The common base of apiProvider, scheduler, cryptoProvider, hashProvider, localeProvider
        // and several of the session and prefs combinations further down.
        this.sessionProvider = Hg.c_2.b(
                new Le.k(
                        this.networkModule,
                        this.dispatcherProvider,
                        this.cacheProvider,
                        this.loggerProvider,
                        this.gsonProvider,
                        parcelFactory,
                        4
                )
        );
        this.idProvider = Hg.c_2.b(new ApplicationProvider(this.contextProvider, 21));
        // apiProvider, cryptoProvider and sessionInfo are all k instances over sessionProvider,
        // prefsProvider and idProvider, told apart only by 3, 5 and 6.
        this.apiProvider = new k(this.sessionProvider, this.prefsProvider, this.idProvider, 3);
        this.hostProvider = Hg.c_2.b(new H_2(this.contextProvider));
        Hg.h apiSource = Hg.c_2.b(new PaymentSheetProvider(this.apiProvider, 12));
        Hg.h clientSource = Hg.c_2.b(
                new w_2(
                        this.contextProvider,
                        this.httpProvider,
                        this.gsonProvider,
                        this.hostProvider,
                        apiSource,
                        0
                )
        );
        // Uses the five-argument w_2 constructor, unlike clientSource's six-argument one, and
        // depends on clientSource, which depends on apiSource, so these statements keep this
        // order.
        this.authProvider = Hg.c_2.b(
                new w_2(this.contextProvider, this.apiProvider, this.loggerProvider, this.prefsProvider, clientSource)
        );
        // Left unwrapped and reused by bus, queueProvider, formArgs and appArgs.
        this.tokenProvider = new IdleState(this.gsonProvider, this.authProvider, 1);
        this.uiProvider = new ApplicationProvider(this.contextProvider, 27);
        Z_2 sourceModule = new Z_2(this.networkModule, this.cacheProvider, this.uiProvider, this.dispatcherProvider);
        // sourceProvider also feeds sourceMapper, pollerProvider, bridgeProvider and sourcePrefs.
        this.sourceProvider = Hg.c_2.b(new PaymentSheetProvider(sourceModule, 9));
        Me.h sourceMapper = new Me.h(this.sourceProvider, 14);
        this.pollerProvider = new FeatureProvider(this.sourceProvider, sourceMapper, this.prefsProvider);
        this.mapperProvider = Hg.c_2.b(new IdleState(this.dispatcherSource, this.httpProvider, 4));
        // This and groupSource are IndexedProviderFactory instances over the same network and
        // dispatcher providers; this one takes storeProvider with 0, the other cacheProvider with
        // 1.
        this.sinkProvider = new IndexedProviderFactory(this.networkModule, this.storeProvider, this.dispatcherProvider, 0);
        Hg.h daoSource = Hg.c_2.b(this.dbProvider);
        this.fileProvider = new ApplicationProvider(this.configProvider, 24);
        // Joins nine providers and is reused by bridgeProvider, lookupProvider, moduleProvider,
        // appState, appRoute, gateProvider and sortProvider.
        this.mainProvider = Hg.c_2
                .b(
                        new F_2(
                                this.mapperProvider,
                                this.cacheProvider,
                                this.sinkProvider,
                                daoSource,
                                this.loggerProvider,
                                this.gsonProvider,
                                this.dbFactory,
                                this.uiProvider,
                                this.fileProvider
                        )
                );
        this.bridgeProvider = new Z_2(this.mainProvider, this.sourceProvider, this.daoProvider, this.fileProvider);
        // Passed into bus, eventsProvider, syncProvider and every argument object below except
        // dialogArgs and widgetArgs.
        this.clockSource = Hg.c_2.b(kg.k.a);
        // bus takes selfProvider, so the graph reaches itself through it; bus is passed to no
        // other provider here.
        this.bus = Hg.c_2
                .b(
                        new app.ui.adapters.y_2(
                                this.selfProvider,
                                this.handleProvider,
                                this.executorProvider,
                                this.tokenProvider,
                                this.pollerProvider,
                                this.bridgeProvider,
                                this.authProvider,
                                this.gsonProvider,
                                this.clockSource,
                                this.idProvider,
                                this.configProvider
                        )
                );
        // Shared by viewArgs, rendererArgs and retryArgs.
        this.scheduler = new Pd.e_2(this.sessionProvider, this.prefsProvider, 5);
        this.queueProvider = new FeatureProvider(this.tokenProvider, this.authProvider, this.gsonProvider, 6);
        // menuProvider and navProvider are built over handleProvider with 6 and 4 and joined with
        // clockSource into eventsProvider; menuProvider also feeds badgeArgs, and navProvider
        // feeds notifyArgs.
        this.menuProvider = Hg.c_2.b(new ApplicationProvider(this.handleProvider, 6));
        this.navProvider = Hg.c_2.b(new ApplicationProvider(this.handleProvider, 4));
        this.eventsProvider = new Be.e_2(this.clockSource, this.menuProvider, this.navProvider, 5);
        ProviderWrapper componentSource = new ProviderWrapper(handler, 0);
        this.presenterProvider = new LinkProvider(componentSource, this.authProvider, 6);
        this.lookupProvider = new Z_2(this.contextProvider, this.presenterProvider, this.mainProvider, this.prefsProvider);
        this.reportProvider = new ApplicationProvider(this.configProvider, 25);
        // Every Hg.e_2 field from here on follows one pattern: providers are packed into an
        // argument object, an object is built from it, and Hg.e_2.a wraps that object.
        E_2 viewArgs = new E_2(
                this.executorProvider,
                this.scheduler,
                this.apiProvider,
                this.clockSource,
                this.authProvider,
                this.queueProvider,
                this.gsonProvider,
                this.eventsProvider,
                this.lookupProvider,
                this.dbFactory,
                this.reportProvider
        );
        this.viewProvider = Hg.e_2.a(new v_2(viewArgs));
        // Repeats the first six entries of viewArgs, then adds eventsProvider.
        StoppedState rendererArgs = new StoppedState(
                this.executorProvider,
                this.scheduler,
                this.apiProvider,
                this.clockSource,
                this.authProvider,
                this.queueProvider,
                this.eventsProvider
        );
        this.rendererProvider = Hg.e_2.a(new app.dispatch.s_2(rendererArgs));
        this.cryptoProvider = new k(this.sessionProvider, this.prefsProvider, this.idProvider, 5);
        this.hashProvider = new Pd.e_2(this.sessionProvider, this.prefsProvider, 16);
        // Feeds groupProvider and itemProvider, which differ only in 16 and 13.
        Hg.h groupSource = Hg.c_2.b(new IndexedProviderFactory(this.networkModule, this.cacheProvider, this.dispatcherProvider, 1));
        this.groupProvider = new Me.h(groupSource, 16);
        this.itemProvider = new Me.h(groupSource, 13);
        this.linkProvider = Hg.c_2.b(new ApplicationProvider(this.handleProvider, 5));
        // Reused by inboxArgs, formArgs, appState, appArgs, searchArgs and routeArgs.
        this.syncProvider = new y_2(this.linkProvider, this.authProvider, this.executorProvider, this.gsonProvider, this.clockSource, 1);
        this.localeProvider = new Me.h(this.sessionProvider, 19);
        j inboxArgs = new j(
                this.prefsProvider,
                this.cryptoProvider,
                this.hashProvider,
                this.apiProvider,
                this.groupProvider,
                this.itemProvider,
                this.authProvider,
                this.syncProvider,
                this.clockSource,
                this.localeProvider,
                this.gsonProvider,
                this.executorProvider
        );
        this.inboxProvider = Hg.e_2.a(new od.x_2(inboxArgs));
        // dataHolder below takes pageProvider, exportProvider and importProvider directly and
        // storageProvider through labelProvider, so all four must exist first.
        this.pageProvider = Hg.c_2.b(new Pd.e_2(this.handleProvider, this.gsonProvider, 0));
        this.exportProvider = Hg.c_2.b(new ApplicationProvider(this.handleProvider, 8));
        this.importProvider = Hg.c_2.b(
                new w_2(this.networkModule, this.cacheProvider, this.dispatcherProvider, this.gsonProvider, this.handleProvider)
        );
        this.storageProvider = Hg.c_2.b(new Pd.e_2(this.handleProvider, this.gsonProvider, 1));
        this.labelProvider = new Me.h(this.storageProvider, 15);
        // Kept as a field because taskArgs, appRoute and jobArgs all take it.
        this.dataHolder = new B0_2(
                this.loggerProvider,
                this.prefsProvider,
                this.pageProvider,
                this.exportProvider,
                this.sessionProvider,
                this.importProvider,
                this.labelProvider
        );
        // importPrefs and importSettings share inputs, differ only in 15 and 12, and are used only
        // in taskArgs.
        Pd.e_2 importPrefs = new Pd.e_2(this.importProvider, this.prefsProvider, 15);
        Pd.e_2 importSettings = new Pd.e_2(this.importProvider, this.prefsProvider, 12);
        E_2 taskArgs = new E_2(
                this.executorProvider,
                this.authProvider,
                this.daoProvider,
                this.dataHolder,
                importPrefs,
                this.apiProvider,
                this.clockSource,
                this.queueProvider,
                this.gsonProvider,
                importSettings,
                this.eventsProvider
        );
        this.taskProvider = Hg.e_2.a(new fd.F_2(taskArgs));
        // Shared by sheetArgs and feedArgs.
        this.filterProvider = new x_2(this.importProvider, this.daoProvider, this.pageProvider, this.prefsProvider, 1);
        this.iconProvider = new Me.h(this.importProvider, 18);
        P9.a_2 sheetArgs = new P9.a_2(
                this.executorProvider,
                this.filterProvider,
                this.exportProvider,
                this.iconProvider,
                this.authProvider,
                this.apiProvider,
                this.clockSource,
                this.gsonProvider
        );
        this.sheetProvider = Hg.e_2.a(new rd.s_2(sheetArgs));
        i0.x_2 dialogArgs = new i0.x_2(this.apiProvider, this.exportProvider, this.authProvider, this.executorProvider, 11);
        this.dialogProvider = Hg.e_2.a(new sd.e_2(dialogArgs));
        // The five session helpers are k instances told apart by trailing numbers; sessionCache
        // and sessionInfo order their inputs differently, and all five are used only in formArgs.
        k sessionFactory = new k(this.executorProvider, this.sessionProvider, this.prefsProvider, 2);
        k sessionRefresher = new k(this.executorProvider, this.sessionProvider, this.prefsProvider, 1);
        k sessionValidator = new k(this.executorProvider, this.sessionProvider, this.prefsProvider, 7);
        k sessionCache = new k(this.sessionProvider, this.gsonProvider, this.prefsProvider, 4);
        ApplicationProvider contextValue = new ApplicationProvider(this.contextProvider, 17);
        Pd.e_2 sourcePrefs = new Pd.e_2(this.sourceProvider, this.prefsProvider, 13);
        k sessionInfo = new k(this.sessionProvider, this.prefsProvider, this.idProvider, 6);
        p_2 formArgs = new p_2(
                sessionFactory,
                this.cryptoProvider,
                sessionRefresher,
                sessionValidator,
                this.authProvider,
                this.idProvider,
                this.tokenProvider,
                sessionCache,
                this.apiProvider,
                contextValue,
                this.syncProvider,
                this.clockSource,
                sourcePrefs,
                this.gsonProvider,
                this.eventsProvider,
                this.storageProvider,
                sessionInfo,
                this.executorProvider
        );
        this.formProvider = Hg.e_2.a(new z_2(formArgs));
        this.userProvider = new Pd.e_2(this.importProvider, this.prefsProvider, 8);
        // widgetArgs is filled field by field, a through f, before the widget object receives it.
        E0_2 widgetArgs = new E0_2();
        widgetArgs.a = this.userProvider;
        widgetArgs.b = this.apiProvider;
        widgetArgs.c = this.exportProvider;
        widgetArgs.d = this.authProvider;
        widgetArgs.e = this.gsonProvider;
        widgetArgs.f = this.executorProvider;
        this.widgetProvider = Hg.e_2.a(new app.ui.buttons.w_2(widgetArgs));
        E0.d_2 feedArgs = new E0.d_2(
                this.executorProvider,
                this.exportProvider,
                this.filterProvider,
                this.authProvider,
                this.userProvider,
                this.clockSource,
                this.apiProvider,
                this.gsonProvider,
                this.labelProvider
        );
        this.feedProvider = Hg.e_2.a(new hd.g(feedArgs));
        Pd.e_2 sessionPrefs = new Pd.e_2(this.sessionProvider, this.prefsProvider, 9);
        S_2 shareArgs = new S_2(sessionPrefs, this.executorProvider, this.authProvider, this.clockSource, this.gsonProvider);
        this.shareProvider = Hg.e_2.a(new zd.g(shareArgs));
        ld.i_2 printArgs = new ld.i_2(
                this.executorProvider,
                this.apiProvider,
                this.linkProvider,
                this.authProvider,
                this.clockSource,
                this.gsonProvider
        );
        this.printProvider = Hg.e_2.a(new ld.j(printArgs));
        ld.i_2 templateArgs = new ld.i_2(
                this.executorProvider,
                this.apiProvider,
                this.executorProvider,
                this.authProvider,
                this.clockSource,
                this.gsonProvider
        );
        this.templateProvider = Hg.e_2.a(new l_2(templateArgs));
        i0.x_2 badgeArgs = new i0.x_2(this.executorProvider, this.clockSource, this.menuProvider, this.queueProvider, 17);
        this.badgeProvider = Hg.e_2.a(new xd.p_2(badgeArgs));
        // Must come before appState and routeArgs, which take it.
        this.moduleProvider = new Pd.e_2(this.prefsProvider, this.mainProvider, 14);
        // appState and appRoute go into appFeatures with dbFactory, and appFeatures goes into
        // appArgs.
        B0_2 appState = new B0_2(
                this.mainProvider,
                this.moduleProvider,
                this.presenterProvider,
                this.apiProvider,
                this.clockSource,
                this.idProvider,
                this.syncProvider
        );
        F_2 appRoute = new F_2(
                this.mainProvider,
                this.apiProvider,
                this.userProvider,
                this.presenterProvider,
                this.dataHolder,
                this.authProvider,
                this.clockSource,
                this.idProvider,
                this.gsonProvider
        );
        FeatureProvider appFeatures = new FeatureProvider(this.dbFactory, appState, appRoute, 8);
        E_2 appArgs = new E_2(
                this.executorProvider,
                this.lookupProvider,
                this.tokenProvider,
                this.authProvider,
                this.apiProvider,
                this.clockSource,
                this.gsonProvider,
                this.eventsProvider,
                appFeatures,
                this.fileProvider,
                this.syncProvider
        );
        this.appProvider = Hg.e_2.a(new O(appArgs));
        Pd.e_2 prefsSession = new Pd.e_2(this.prefsProvider, this.sessionProvider, 6);
        E0.d_2 searchArgs = new E0.d_2(
                this.executorProvider,
                this.authProvider,
                this.syncProvider,
                this.apiProvider,
                prefsSession,
                this.clockSource,
                this.lookupProvider,
                this.reportProvider,
                this.daoProvider
        );
        this.searchProvider = Hg.e_2.a(new q_2(searchArgs));
        // gateProvider and sortProvider are Me.h instances over mainProvider with 12 and 17,
        // shared by routeArgs, jobArgs and stateArgs.
        this.gateProvider = new Me.h(this.mainProvider, 12);
        // Shared by routeArgs and jobArgs.
        this.colorProvider = new Pd.e_2(this.prefsProvider, this.sessionProvider, 11);
        this.sortProvider = new Me.h(this.mainProvider, 17);
        j routeArgs = new j(
                this.executorProvider,
                this.apiProvider,
                this.gateProvider,
                this.colorProvider,
                this.clockSource,
                this.authProvider,
                this.sortProvider,
                this.gsonProvider,
                this.dbFactory,
                this.moduleProvider,
                this.daoProvider,
                this.syncProvider
        );
        this.routeProvider = Hg.e_2.a(new o_2(routeArgs));
        j jobArgs = new j(
                this.executorProvider,
                this.authProvider,
                this.daoProvider,
                this.sortProvider,
                this.apiProvider,
                this.gateProvider,
                this.pageProvider,
                this.colorProvider,
                this.userProvider,
                this.dataHolder,
                this.clockSource,
                this.gsonProvider
        );
        this.jobProvider = Hg.e_2.a(new wd.s_2(jobArgs));
        // Used only in retryArgs.
        Pd.e_2 importState = new Pd.e_2(this.importProvider, this.prefsProvider, 7);
        // The only k here built from three providers with no trailing number; retryArgs and
        // stateArgs use it.
        this.versionProvider = new k(this.prefsProvider, this.exportProvider, this.importProvider);
        j retryArgs = new j(
                this.executorProvider,
                this.authProvider,
                this.daoProvider,
                this.queueProvider,
                importState,
                this.versionProvider,
                this.iconProvider,
                this.apiProvider,
                this.clockSource,
                this.gsonProvider,
                this.scheduler,
                this.eventsProvider
        );
        this.retryProvider = Hg.e_2.a(new pd.y_2(retryArgs));
        // Used only in stateArgs.
        Pd.e_2 stateSession = new Pd.e_2(this.prefsProvider, this.sessionProvider, 10);
        E_2 stateArgs = new E_2(
                this.executorProvider,
                this.authProvider,
                this.apiProvider,
                this.sortProvider,
                this.daoProvider,
                this.gateProvider,
                this.versionProvider,
                this.userProvider,
                stateSession,
                this.clockSource,
                this.gsonProvider
        );
        this.stateProvider = Hg.e_2.a(new t_2(stateArgs));
        // The last object built, so nothing in the graph depends on notifyProvider.
        StoppedState notifyArgs = new StoppedState(
                this.executorProvider,
                this.navProvider,
                this.storageProvider,
                this.clockSource,
                this.authProvider,
                this.localeProvider,
                this.gsonProvider
        );
        this.notifyProvider = Hg.e_2.a(new gd.g(notifyArgs));
    }
}

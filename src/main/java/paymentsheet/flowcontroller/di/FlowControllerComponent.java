/*
 * Builds, in one constructor pass, a graph of factories and suppliers from the Application,
 * payment repository, SDK object, media helpers, an optional Integer and a ProviderMap, and
 * exposes the nodes as public final fields. Later nodes take earlier ones as inputs, so the
 * statement order in the constructor is also the dependency order. Many shared nodes are wrapped
 * with DoubleCheck.provider before other nodes receive them. Two DependencyProvider objects get
 * this component itself and read its self field only when asked for a value. The pass ends with
 * sinkProvider, which combines the aggregate, a repository handler, analytics and the provider
 * map.
 */
package paymentsheet.flowcontroller.di;

import builders.Combiner;
import builders.Point;

import controller.Resolver;

import sinks.KeyedFactory;
import sinks.LinkedFactory;
import sinks.Sink;

import merging.Combined;

import android.app.Application;

import aggregation.Aggregate;
import app.media2.MediaStore;
import app.media2.MediaUtils;
import appinfo.AppInfo;
import assembly.Assembler;
import bindings.BindingFactory;
import bindings.PairBindingFactory;
import defaults.HandlerDefaults;
import factories.IndexedFactory;
import generators.KeyFactory;
import generators.KeyedBinding;
import handlers.HandlerFactory;
import inject.DoubleCheck;
import inject.Factory;
import inject.InstanceFactory;
import inject.SetFactory;
import inject.Supplier;
import launchers.LauncherFactory;
import lookups.LookupFactory;
import lookups.LookupProviders;
import mappers.MappedFactory;
import modules.ModuleFactory;
import modules.WideModuleFactory;
import outcomes.ClientFactory;
import pairs.ProviderPair;
import repository.PaymentRepository;
import wiring.WiringFactory;
import wrappers.Wrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FlowControllerComponent {
    /**
     * Field initialisers run before the constructor body, so self is already set when the
     * constructor hands this to the DependencyProvider objects.
     */
    public final FlowControllerComponent self = this;
    public final InstanceFactory applicationInstance;
    public final Supplier contextProvider;
    public final MappedFactory contextFactory;
    public final LookupFactory contextLookup;
    public final Supplier repositoryProvider;
    public final Supplier sharedProvider;
    public final Combiner contextCombiner;
    public final Supplier lookupProvider;
    public final Supplier sdkProvider;
    public final ModuleFactory sdkRepositoryFactory;
    public final Point point;
    public final ModuleFactory pointFactory;
    public final InstanceFactory flowControllerName;
    public final KeyedFactory nameFactory;
    public final LookupFactory secondaryContextLookup;
    public final LinkedFactory linkedFactory;
    public final Sink sink;
    public final Supplier contextBoundProvider;
    public final Supplier notifierBoundProvider;
    public final DependencyProvider billingConfigurationProvider;
    public final Combiner billingCombiner;
    public final HandlerFactory handlerFactory;
    public final HandlerFactory baseHandlerFactory;
    public final KeyedBinding keyedBinding;
    public final KeyedBinding baseKeyedBinding;
    public final Resolver resolver;
    public final MappedFactory contextMapper;
    public final PairBindingFactory wrapperBinding;
    public final PairBindingFactory keyBinding;
    public final Supplier resolverProvider;
    public final InstanceFactory providerMapInstance;
    public final Supplier providerMapProvider;
    public final Supplier providerMapMapper;
    public final Combiner resolverCombiner;
    public final Supplier setBindingProvider;
    public final Supplier notifierMapperProvider;
    public final Supplier providerMapIndexed;
    public final Supplier controllerProvider;
    public final Supplier combinedProvider;
    public final Supplier contextMappedProvider;
    public final Supplier contextMappedAltProvider;
    public final Supplier contextRepositoryProvider;
    public final Supplier secondaryProvider;
    public final Combiner contextRepositoryCombiner;
    public final Supplier lookupPrimaryProvider;
    public final Supplier analyticsProvider;
    public final Supplier controllerAltProvider;
    public final WideModuleFactory wideModuleFactory;
    public final Supplier linkedProvider;
    public final MappedFactory linkedMapper;
    public final MappedFactory notifierMapper;
    public final Supplier sdkBindingProvider;
    public final BindingFactory wiringBinding;
    public final BindingFactory pointBinding;
    public final Supplier aggregateProvider;
    public final Supplier sinkProvider;

    /**
     * The integer may be null; it is the only argument checked for null here. sdkInternal reaches
     * both sdkProvider and sdkBindingProvider, and mediaUtils reaches both LauncherFactory and
     * wiringBinding.
     */
    public FlowControllerComponent(AppInfo appInfo, PaymentRepository paymentRepository, com.google.mlkit.common.sdkinternal.b_2 sdkInternal, MediaStore mediaStore, MediaUtils mediaUtils, Integer integer, Application application, ProviderMap providerMap) {
        applicationInstance = InstanceFactory.create(application);
        // contextProvider is the root for most mapped factories below, including contextFactory,
        // contextBoundProvider, contextMapper and the two contextMapped suppliers, so it has to be
        // created before all of them.
        contextProvider = DoubleCheck.provider(new IndexedFactory(applicationInstance, 4));
        this.contextFactory = new MappedFactory(contextProvider, 25);
        contextLookup = new LookupFactory(this.contextFactory, 0);
        this.repositoryProvider = DoubleCheck.provider(new BindingFactory(paymentRepository, 1));
        this.sharedProvider = DoubleCheck.provider(SharedProviders.TERTIARY);
        contextCombiner = new Combiner(contextProvider, contextLookup, this.sharedProvider, 0);
        lookupProvider = DoubleCheck.provider(LookupProviders.SECONDARY);
        // This pairs the SDK object with lookupProvider, which is why lookupProvider is built on
        // the line above.
        this.sdkProvider = DoubleCheck.provider(new PairBindingFactory(sdkInternal, lookupProvider, 0));
        // This is the same supplier object as repositoryProvider, aliased only to shorten the
        // argument lists that follow.
        Supplier repository = this.repositoryProvider;
        sdkRepositoryFactory = new ModuleFactory(this.sdkProvider, repository, 0);
        Combiner combiner;
        ModuleFactory moduleFactory;
        // The inline assignments capture contextCombiner and sdkRepositoryFactory in locals, so
        // that pointFactory on the next line can reuse them.
        this.point = new Point(contextProvider, contextLookup, repository, this.sharedProvider, combiner = contextCombiner, moduleFactory = sdkRepositoryFactory, this.sdkProvider, 0);
        pointFactory = new ModuleFactory(moduleFactory, combiner, 2);
        // The literal is wrapped once and shared. It feeds nameFactory, three KeyFactory keys,
        // both ControllerFactory nodes and nameIndexedFactory.
        this.flowControllerName = InstanceFactory.create("FlowController");
        nameFactory = new KeyedFactory(this.flowControllerName, 0);
        Supplier primaryProvider = DoubleCheck.provider(SharedProviders.PRIMARY);
        // This reads the same contextFactory as contextLookup but passes 1 instead of 0. Both
        // lookups go into linkedFactory and LauncherFactory.
        secondaryContextLookup = new LookupFactory(this.contextFactory, 1);
        linkedFactory = new LinkedFactory(this.point, pointFactory, nameFactory, primaryProvider, contextLookup, secondaryContextLookup, 0);
        ProviderPair providerPair = new ProviderPair(lookupProvider, this.sharedProvider);
        InstanceFactory clientFactory = InstanceFactory.create(new ClientFactory(providerPair));
        // Sink gets a factory in both cases. For example, null becomes InstanceFactory.ABSENT,
        // while 3 becomes new InstanceFactory(3).
        InstanceFactory integerFactory = integer == null ? InstanceFactory.ABSENT : new InstanceFactory(integer);
        sink = new Sink(linkedFactory, clientFactory, integerFactory, this.contextFactory);
        contextBoundProvider = DoubleCheck.provider(new MappedFactory(contextProvider, 5));
        // Variant 0, so each get() on this provider builds a new PaymentLauncherNotifier. The only
        // consumer is the wrapped notifierBoundProvider.
        DependencyProvider notifierProvider = new DependencyProvider(this, 0);
        notifierBoundProvider = DoubleCheck.provider(new MappedFactory(notifierProvider, 2));
        // Variant 1 is kept unwrapped and passed as-is to billingCombiner, resolverProvider and
        // both ControllerFactory nodes. Each get() on it returns a new BillingConfiguration.
        billingConfigurationProvider = new DependencyProvider(this, 1);
        billingCombiner = new Combiner(contextBoundProvider, notifierBoundProvider, billingConfigurationProvider, 2);
        // This is held in a local until the Aggregate near the end, its only consumer.
        HandlerFactory defaultHandlerFactory = HandlerDefaults.DEFAULT;
        handlerFactory = new HandlerFactory(1);
        baseHandlerFactory = new HandlerFactory(0);
        InstanceFactory name = this.flowControllerName;
        KeyFactory keyFactory = new KeyFactory(name, 1);
        ModuleFactory points = pointFactory;
        // keyedBinding and baseKeyedBinding differ only in the KeyFactory index and the trailing
        // argument (1 against 0). Both use the shared name and pointFactory.
        keyedBinding = new KeyedBinding(name, keyFactory, points, 1);
        KeyFactory baseKeyFactory = new KeyFactory(name, 0);
        baseKeyedBinding = new KeyedBinding(name, baseKeyFactory, points, 0);
        Supplier context;
        // The inline assignment aliases contextProvider as context for the Assembler on the next
        // line. This is the only node that receives appInfo.
        resolver = new Resolver(appInfo, context = contextProvider, this.sdkProvider, points, 6);
        Assembler assembler = new Assembler(context, resolver, contextCombiner, sdkRepositoryFactory, 23);
        InstanceFactory wrapperInstance = InstanceFactory.create(new Wrapper(assembler));
        contextMapper = new MappedFactory(contextProvider, 1);
        wrapperBinding = new PairBindingFactory(wrapperInstance, contextMapper, 1);
        InstanceFactory controllerName = this.flowControllerName;
        KeyFactory controllerKeyFactory = new KeyFactory(controllerName, 16);
        PairBindingFactory pointPair = new PairBindingFactory(this.point, pointFactory, 4);
        // keyBinding joins the name key built with 16 to a pair of point and pointFactory.
        // resolverProvider and both ControllerFactory nodes reuse it.
        keyBinding = new PairBindingFactory(controllerKeyFactory, pointPair, 3);
        // The casts select which Resolver constructor runs. Resolver is also built with other
        // argument shapes for resolver and setResolver.
        resolverProvider = DoubleCheck.provider(new Resolver((Supplier) billingConfigurationProvider, (Supplier) controllerName, (Factory) keyBinding, contextBoundProvider, 7));
        providerMapInstance = InstanceFactory.create(providerMap);
        providerMapProvider = DoubleCheck.provider(new IndexedFactory(providerMapInstance, 5));
        // providerMapInstance feeds a chain of providerMapProvider, then providerMapMapper, then
        // resolverCombiner. The instance itself also reaches setBindingProvider,
        // providerMapIndexed and the final Sink.
        providerMapMapper = DoubleCheck.provider(new MappedFactory(providerMapProvider, 26));
        resolverCombiner = new Combiner(resolverProvider, contextBoundProvider, providerMapMapper, 1);
        int sizeHint = SetFactory.SIZE_HINT;
        // The eight contributions are added in a fixed order and then passed to SetFactory
        // together with an empty second list. The capacity of 8 matches the eight adds.
        List list = new ArrayList<>(8);
        List emptyList = Collections.EMPTY_LIST;
        list.add(sink);
        list.add(billingCombiner);
        list.add(handlerFactory);
        list.add(baseHandlerFactory);
        list.add(keyedBinding);
        list.add(baseKeyedBinding);
        list.add(wrapperBinding);
        list.add(resolverCombiner);
        SetFactory setFactory = new SetFactory(list, emptyList);
        BindingFactory setBinding = new BindingFactory(setFactory, 2);
        // The casts select this Resolver overload. Its first argument is the BindingFactory that
        // wraps the collected SetFactory.
        Resolver setResolver = new Resolver((Object) setBinding, providerMapProvider, (Supplier) pointFactory, this.repositoryProvider, 0);
        setBindingProvider = DoubleCheck.provider(new PairBindingFactory(setResolver, providerMapInstance, 7));
        notifierMapperProvider = DoubleCheck.provider(new MappedFactory(notifierBoundProvider, 21));
        DoubleCheck.provider(new IndexedFactory(providerMapInstance, 6));
        providerMapIndexed = DoubleCheck.provider(new IndexedFactory(providerMapInstance, 3));
        // controllerProvider and controllerAltProvider are built from identical inputs and differ
        // only in the trailing argument (1 against 0).
        controllerProvider = DoubleCheck.provider(new ControllerFactory(billingConfigurationProvider, keyBinding, this.flowControllerName, contextBoundProvider, 1));
        combinedProvider = DoubleCheck.provider(new Combined(providerMapIndexed, notifierBoundProvider, controllerProvider, this.sdkProvider, providerMapProvider, 2));
        contextMappedProvider = DoubleCheck.provider(new MappedFactory(contextProvider, 6));
        contextMappedAltProvider = DoubleCheck.provider(new MappedFactory(contextProvider, 24));
        contextRepositoryProvider = DoubleCheck.provider(new ModuleFactory(contextProvider, this.repositoryProvider, 9));
        secondaryProvider = DoubleCheck.provider(SharedProviders.SECONDARY);
        contextRepositoryCombiner = new Combiner(contextProvider, this.repositoryProvider, this.sdkProvider, 4);
        lookupPrimaryProvider = DoubleCheck.provider(LookupProviders.PRIMARY);
        IndexedFactory nameIndexedFactory = new IndexedFactory(this.flowControllerName, 7);
        // contextRepositoryCombiner, lookupPrimaryProvider and nameIndexedFactory are built just
        // above for this call only. analyticsProvider then feeds WiringFactory, Aggregate and the
        // final Sink.
        analyticsProvider = DoubleCheck.provider(new com.stripe.android.paymentsheet.analytics.a_2(contextProvider, secondaryProvider, sdkRepositoryFactory, contextRepositoryCombiner, contextCombiner, lookupPrimaryProvider, nameIndexedFactory, this.repositoryProvider, contextMapper));
        controllerAltProvider = DoubleCheck.provider(new ControllerFactory(billingConfigurationProvider, keyBinding, this.flowControllerName, contextBoundProvider, 0));
        BindingFactory mediaStoreBinding = new BindingFactory(mediaStore, 19);
        MappedFactory applicationMapper = new MappedFactory(applicationInstance, 29);
        Point pointRef;
        MappedFactory contextFactoryRef;
        Supplier moduleRepository;
        // The inline assignments capture point, contextFactory and repositoryProvider in locals,
        // which linkedProvider on the next line reuses.
        wideModuleFactory = new WideModuleFactory(pointRef = this.point, contextFactoryRef = this.contextFactory, moduleRepository = this.repositoryProvider, mediaStoreBinding, applicationMapper, 7);
        linkedProvider = DoubleCheck.provider(new LinkedFactory(pointRef, contextFactoryRef, this.sdkProvider, pointFactory, moduleRepository, this.sharedProvider, 5));
        linkedMapper = new MappedFactory(linkedProvider, 28);
        notifierMapper = new MappedFactory(notifierBoundProvider, 27);
        sdkBindingProvider = DoubleCheck.provider(new BindingFactory(sdkInternal, 0));
        ModuleFactory launcherPoints;
        Supplier launcherRepository;
        Supplier launcherSdk;
        // The inline assignments capture the repository, the SDK supplier and pointFactory.
        // WiringFactory and pointBinding reuse these aliases.
        LauncherFactory launcherFactory = new LauncherFactory(mediaUtils, applicationInstance, contextLookup, secondaryContextLookup, this.point, launcherRepository = this.repositoryProvider, launcherSdk = this.sdkProvider, sdkBindingProvider, launcherPoints = pointFactory);
        WiringFactory wiringFactory = new WiringFactory(analyticsProvider, launcherFactory, launcherRepository, linkedMapper, notifierBoundProvider, secondaryProvider, launcherSdk);
        wiringBinding = new BindingFactory(mediaUtils, wiringFactory, 16);
        pointBinding = new BindingFactory(launcherPoints, 6);
        // Aggregate takes fifteen inputs, all created above. It therefore has to stay after every
        // one of them and before sinkProvider, which depends on it.
        aggregateProvider = DoubleCheck.provider(new Aggregate(contextRepositoryProvider, resolver, wideModuleFactory, linkedProvider, this.sdkProvider, analyticsProvider, pointFactory, this.repositoryProvider, linkedMapper, notifierMapper, wiringBinding, contextBoundProvider, pointBinding, contextMapper, defaultHandlerFactory));
        // This handler is built directly from the paymentRepository argument and is used only by
        // the final Sink.
        Supplier repositoryHandler = DoubleCheck.provider(new HandlerFactory(paymentRepository));
        sinkProvider = DoubleCheck.provider(new Sink(aggregateProvider, repositoryHandler, analyticsProvider, providerMapInstance, 2));
    }
}

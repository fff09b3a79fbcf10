/*
 * Loads catalogue, campaign, tab and reward data from a RewardRepository and hands it to whichever
 * of five views it holds. Each load method first picks a source: either a cached list wrapped in
 * Result.just, or an api call passed through a mapper with ErrorMapper as the error fallback. It
 * subscribes that source on the SINGLE scheduler, runs a loading callback when the subscription
 * starts, and delivers the value or error on the Android main thread. Observers are collected in
 * disposables. dispose cancels them and clears every view, and each callback null-checks its view.
 */
package app.news.presenter;

import errors.FatalErrors;
import util.CommonUtils;

import app.disposable.Disposable;
import app.disposables.Disposables;
import reactive.Scheduler;
import reactive.SubscriberSource;
import result.Result;
import scheduler.android.AndroidSchedulers;

import loyalty.reward.Campaign;
import loyalty.reward.CampaignJoiningMission;
import loyalty.reward.CampaignJoiningStatus;
import loyalty.reward.CampaignListMapper;
import loyalty.reward.DefaultRewardListMapper;
import loyalty.reward.ErrorMapper;
import loyalty.reward.OfferListMapper;
import loyalty.reward.OptionsMapper;
import loyalty.reward.Reward;
import loyalty.reward.RewardListMapper;
import loyalty.reward.RewardMapper;
import loyalty.reward.RewardRepository;
import app.functional.Consumer;
import rxobservers.DisposableSingleObserver;
import schedulers.Schedulers;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import rxsingle.SingleObserveOn;
import views.CategoryView;
import views.FeedView;
import views.MessagesView;
import views.NewsListView;
import views.TabsView;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class ContentPresenter implements Disposable {
    /**
     * Holds the observer of every load started, so a single dispose call cancels them all.
     */
    public final Disposables disposables = new Disposables();
    public final RewardRepository repository;

    /**
     * Each view field is read by the callbacks at delivery time, not captured when the load
     * starts. A callback whose view is null does nothing, so a load aimed at a view this instance
     * lacks shows nothing.
     */
    public MessagesView loyaltyView;

    public NewsListView newsView;

    public CategoryView detailView;

    public TabsView tabsView;

    public FeedView feedView;

    /**
     * Serves the reward, campaign and catalogue screens; tabsView and feedView stay null, so
     * results of loadNews and loadMessage are dropped.
     */
    public ContentPresenter(
            MessagesView loyaltyView,
            NewsListView newsView,
            CategoryView detailView,
            RewardRepository repository
    ) {
        this.loyaltyView = loyaltyView;
        this.newsView = newsView;
        this.detailView = detailView;
        this.repository = repository;
    }

    /**
     * Serves only the tab screen. loadNews drives tabsView, and results of every other load are
     * dropped because their views are null.
     */
    public ContentPresenter(TabsView view, RewardRepository repository) {
        this.loyaltyView = null;
        this.newsView = null;
        this.detailView = null;
        this.tabsView = view;
        this.repository = repository;
    }

    /**
     * Serves only the screen used by loadMessage; every other view field keeps its default of
     * null.
     */
    public ContentPresenter(FeedView view, RewardRepository repository) {
        this.feedView = view;
        this.repository = repository;
    }

    /**
     * Loads the tab options: getTagMasters is mapped by OptionsMapper into an OptionSet.
     * TabsLoadingObserver shows the loading state on subscribe, and TabsObserver builds the tabs.
     * No cache is read, so every call fetches.
     */
    public final void loadNews() {
        RewardRepository repo = repository;
        Result fetched = repo.api.getTagMasters(null);
        OptionsMapper mapper = new OptionsMapper(repo);
        SingleMap mapped = new SingleMap<>(fetched, mapper);
        ErrorMapper errorMapper = new ErrorMapper();
        SubscriberSource source = new SingleErrorFallback<>(mapped, errorMapper).subscribeOn(Schedulers.SINGLE);
        TabsLoadingObserver onSubscribe = new TabsLoadingObserver(this);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        TabsObserver observer = new TabsObserver(this);
        Objects.requireNonNull(observer, "observer is null");
        // The outer try guards creating the main-thread observer, the inner one the subscribe
        // call. Each one rethrows a NullPointerException unchanged and lets
        // FatalErrors.throwIfFatal rethrow fatal errors. Any other failure becomes the cause of a
        // new NullPointerException.
        try {
            SingleObserveOn.ObserveOnObserver observeOn = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(observeOn, "observer is null");
            try {
                // The subscribe callback wrapper is outermost, so the loading state is shown when
                // the subscription starts. Values then pass through the main-thread observer
                // before reaching observer.
                source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOn, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            FatalErrors.throwIfFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
        // Added after subscribe returns, so dispose can cancel a load still running; a load whose
        // subscribe threw is not tracked.
        disposables.add(observer);
    }

    /**
     * Loads campaigns filtered by mission, type and status for newsView; each combination of the
     * three has its own cache entry, keyed by repo.cacheKey.
     */
    public final void loadFilteredNews(
            String accountId,
            CampaignJoiningMission join,
            Campaign.CampaignType type,
            CampaignJoiningStatus status
    ) {
        RewardRepository repo = repository;
        String cacheKey = repo.cacheKey(join, type, status);
        Result campaigns;
        // Freshness is measured from when this key was stored, so a fetch under another key leaves
        // its age as it is.
        if (repo.campaignCache.get(cacheKey) != null && new Date().getTime() - repo.campaignsSyncTime.get(cacheKey) <= repo.campaignCacheThreshold) {
            campaigns = Result.just((List<Campaign>) repo.campaignCache.get(cacheKey));
        } else {
            Result fetched = repo.api.getAchievements(accountId, repo.joiningKey(join), repo.campaignTypeKey(type), repo.statusKey(status));
            // The mapper gets the same cache key that the freshness check above used.
            CampaignListMapper mapper = new CampaignListMapper(repo, cacheKey);
            SingleMap mapped = new SingleMap<>(fetched, mapper);
            ErrorMapper errorMapper = new ErrorMapper();
            // Only the fetched path has the ErrorMapper fallback; a cached list is emitted as it
            // is.
            campaigns = new SingleErrorFallback<>(mapped, errorMapper);
        }
        // Cached and fetched sources go through the same scheduling and delivery steps, so
        // showCampaignLoading runs even when the result comes from cache.
        SubscriberSource source = campaigns.subscribeOn(Schedulers.SINGLE);
        Consumer onSubscribe = new Consumer() {
            @Override
            public final void accept(Object disposable) {
                NewsListView newsView = ContentPresenter.this.newsView;
                if (newsView != null) {
                    newsView.showCampaignLoading();
                }
            }
        };
        Scheduler mainThread = AndroidSchedulers.mainThread();
        // The value is cast to List, so both the cache entry and the mapper's output must be
        // lists.
        DisposableSingleObserver observer = new DisposableSingleObserver() {
            @Override
            public final void onNext(Object value) {
                List list = (List) value;
                NewsListView newsView = ContentPresenter.this.newsView;
                if (newsView != null) {
                    newsView.showCampaigns(list);
                }
            }

            @Override
            public final void onError(Throwable error) {
                NewsListView newsView = ContentPresenter.this.newsView;
                if (newsView != null) {
                    newsView.showCampaignError(error);
                }
            }
        };
        Objects.requireNonNull(observer, "observer is null");
        try {
            SingleObserveOn.ObserveOnObserver observeOn = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(observeOn, "observer is null");
            try {
                source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOn, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            FatalErrors.throwIfFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
        disposables.add(observer);
    }

    /**
     * Loads the default catalogue list for detailView. The rewardCache entry "default" is used
     * while isRewardCacheValid reports it fresh. Otherwise the list is fetched from url through
     * DefaultRewardListMapper.
     */
    public final void loadCategory(String url) {
        RewardRepository repo = repository;
        Result rewards;
        if (repo.isRewardCacheValid("default")) {
            rewards = Result.just((List<Reward>) repo.rewardCache.get("default"));
        } else {
            Result fetched = repo.api.getVoucherCatalogues(url);
            DefaultRewardListMapper mapper = new DefaultRewardListMapper(repo);
            SingleMap mapped = new SingleMap<>(fetched, mapper);
            ErrorMapper errorMapper = new ErrorMapper();
            rewards = new SingleErrorFallback<>(mapped, errorMapper);
        }
        SubscriberSource source = rewards.subscribeOn(Schedulers.SINGLE);
        // Shows the same loading state on detailView as loadCategoryPage, since both fill the same
        // catalogue view.
        Consumer onSubscribe = new Consumer() {
            @Override
            public final void accept(Object disposable) {
                CategoryView detailView = ContentPresenter.this.detailView;
                if (detailView != null) {
                    detailView.showLoading();
                }
            }
        };
        Scheduler mainThread = AndroidSchedulers.mainThread();
        DisposableSingleObserver observer = new DisposableSingleObserver() {
            @Override
            public final void onNext(Object value) {
                List list = (List) value;
                CategoryView detailView = ContentPresenter.this.detailView;
                if (detailView != null) {
                    detailView.showCatalogues(list);
                }
            }

            @Override
            public final void onError(Throwable error) {
                CategoryView detailView = ContentPresenter.this.detailView;
                if (detailView != null) {
                    detailView.showError(error);
                }
            }
        };
        Objects.requireNonNull(observer, "observer is null");
        try {
            SingleObserveOn.ObserveOnObserver observeOn = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(observeOn, "observer is null");
            try {
                source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOn, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            FatalErrors.throwIfFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
        disposables.add(observer);
    }

    /**
     * Loads one tagged page of catalogues. A null page uses the key "default", so it reads the
     * same cache entry as loadCategory, yet still fetches through getVoucherCataloguesByTag with a
     * null page. Example: page "sale" is cached and checked under "sale", page null under
     * "default".
     */
    public final void loadCategoryPage(String url, String page) {
        RewardRepository repo = repository;
        String cacheKey;
        if (page == null) {
            cacheKey = "default";
        } else {
            cacheKey = page;
        }
        Result rewards;
        if (repo.isRewardCacheValid(cacheKey)) {
            rewards = Result.just((List<Reward>) repo.rewardCache.get(cacheKey));
        } else {
            Result fetched = repo.api.getVoucherCataloguesByTag(url, page);
            // The mapper receives the same key the validity check used, whether that is the page
            // or "default".
            RewardListMapper mapper = new RewardListMapper(repo, cacheKey);
            SingleMap mapped = new SingleMap<>(fetched, mapper);
            ErrorMapper errorMapper = new ErrorMapper();
            rewards = new SingleErrorFallback<>(mapped, errorMapper);
        }
        SubscriberSource source = rewards.subscribeOn(Schedulers.SINGLE);
        Consumer onSubscribe = new Consumer() {
            @Override
            public final void accept(Object disposable) {
                CategoryView detailView = ContentPresenter.this.detailView;
                if (detailView != null) {
                    detailView.showLoading();
                }
            }
        };
        Scheduler mainThread = AndroidSchedulers.mainThread();
        DisposableSingleObserver observer = new DisposableSingleObserver() {
            @Override
            public final void onNext(Object value) {
                List list = (List) value;
                CategoryView detailView = ContentPresenter.this.detailView;
                if (detailView != null) {
                    detailView.showCatalogues(list);
                }
            }

            @Override
            public final void onError(Throwable error) {
                CategoryView detailView = ContentPresenter.this.detailView;
                if (detailView != null) {
                    detailView.showError(error);
                }
            }
        };
        Objects.requireNonNull(observer, "observer is null");
        try {
            SingleObserveOn.ObserveOnObserver observeOn = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(observeOn, "observer is null");
            try {
                source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOn, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            FatalErrors.throwIfFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
        disposables.add(observer);
    }

    /**
     * Loads one catalogue entry by url and syncId for feedView. No cache is read, so each call
     * fetches, and RewardMapper turns the response into a single Reward.
     */
    public final void loadMessage(String fetchDetailUrl, String syncId) {
        RewardRepository repo = repository;
        Result fetched = repo.api.getVoucherCatalogue(fetchDetailUrl, syncId);
        RewardMapper mapper = new RewardMapper(repo);
        SingleMap mapped = new SingleMap<>(fetched, mapper);
        ErrorMapper errorMapper = new ErrorMapper();
        SubscriberSource source = new SingleErrorFallback<>(mapped, errorMapper).subscribeOn(Schedulers.SINGLE);
        Consumer onSubscribe = new Consumer() {
            @Override
            public final void accept(Object disposable) {
                FeedView feedView = ContentPresenter.this.feedView;
                if (feedView != null) {
                    feedView.showLoading();
                }
            }
        };
        Scheduler mainThread = AndroidSchedulers.mainThread();
        DisposableSingleObserver observer = new DisposableSingleObserver() {
            @Override
            public final void onNext(Object value) {
                // The value is cast to a single Reward, not a list as in the other loads.
                Reward reward = (Reward) value;
                FeedView feedView = ContentPresenter.this.feedView;
                if (feedView != null) {
                    feedView.showContent(reward);
                }
            }

            @Override
            public final void onError(Throwable error) {
                FeedView feedView = ContentPresenter.this.feedView;
                if (feedView != null) {
                    feedView.showError(error);
                }
            }
        };
        Objects.requireNonNull(observer, "observer is null");
        try {
            SingleObserveOn.ObserveOnObserver observeOn = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(observeOn, "observer is null");
            try {
                source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOn, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            FatalErrors.throwIfFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
        disposables.add(observer);
    }

    /**
     * Loads the member's rewards for the reward list (LoadingObserver, CategoryObserver); the list
     * is kept while the reward cache is fresh.
     */
    public final void loadRewards(String token) {
        RewardRepository repo = repository;
        Result rewards;
        // offersSyncTime is static, so one timestamp is shared by every repository instance. The
        // cached offers are reused only while repo.offers is non-null and their age in
        // milliseconds is at most rewardCacheThreshold.
        if (repo.offers != null && new Date().getTime() - RewardRepository.offersSyncTime <= repo.rewardCacheThreshold) {
            rewards = Result.just(repo.offers);
        } else {
            rewards = new SingleErrorFallback<>(new SingleMap<>(repo.api.getRewards(token), new OfferListMapper(repo)), new ErrorMapper<>());
        }
        // CategoryObserver fills the reward list adapter, and LoadingObserver shows the progress
        // view when the subscription starts; both act only on loyaltyView.
        CategoryObserver observer = new CategoryObserver(this);
        // Same order as the other loads: the work runs on SINGLE, results arrive on the main
        // thread, and the loading callback runs at subscribe.
        rewards.subscribeOn(Schedulers.SINGLE)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new LoadingObserver(this))
                .subscribe(observer);
        disposables.add(observer);
    }

    @Override
    public final void dispose() {
        // Loads started after this find every view null, so their callbacks show nothing.
        disposables.dispose();
        loyaltyView = null;
        newsView = null;
        detailView = null;
        tabsView = null;
        feedView = null;
    }
}

/*
 * Builds the home list of sticker sections in a fixed order: top, new, then all. Each section is
 * added only if its category list is non-empty. The sections go to a HomeCollectionAdapter, which
 * also receives the banner, recent and popular lists. setAllData and setExtraData must both run
 * before onCreateView, because the adapter reads those fields only while it is being built.
 * refreshAdapter only redraws; it does not rebuild the sections.
 */
package com.lantazo.stickermarket.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantazo.ringlite.App;
import com.lantazo.ringlite.R;
import com.lantazo.stickermarket.activity.StickerMarketActivity;
import com.lantazo.stickermarket.adapter.HomeCollectionAdapter;
import com.lantazo.stickermarket.bottomswiper.SwipeRefreshLayoutBottom;
import com.lantazo.stickermarket.utils.StickerCategory;
import com.lantazo.stickermarket.utils.StickerSection;
import com.lantazo.util.Logger;

import java.util.ArrayList;

public class StickerPagerFragment extends Fragment {
    HomeCollectionAdapter adapter;
    /**
     * Set by setAllData. Each of these lists becomes one titled section.
     */
    ArrayList<StickerCategory> allStickers;
    ArrayList<StickerCategory> newStickers;
    ArrayList<StickerCategory> topStickers;
    RecyclerView recyclerView;
    ViewGroup rootView;

    /**
     * Disabled in onCreateView and given no refresh listener, so this list never loads more.
     */
    public SwipeRefreshLayoutBottom refreshLayout;
    StickerMarketActivity activity;

    public void setAllData(ArrayList<StickerCategory> allStickers, ArrayList<StickerCategory> newStickers, ArrayList<StickerCategory> topStickers, StickerMarketActivity activity) {
        Logger.debug("setPagerAdapterData", "Data Set");
        this.allStickers = allStickers;
        this.newStickers = newStickers;
        this.topStickers = topStickers;
        this.activity = activity;
    }

    /**
     * The lists given here reach the adapter only through applyAdapter. Calls made after the view
     * exists update these fields but not an adapter that is already built.
     */
    public void setExtraData(ArrayList<StickerCategory> bannerStickers, ArrayList<StickerCategory> recentStickers, ArrayList<StickerCategory> popularStickers) {
        this.bannerStickers = bannerStickers;
        this.recentStickers = recentStickers;
        this.popularStickers = popularStickers;
    }

    /**
     * Passed to the adapter in one setStickerLists call, apart from the sections.
     */
    ArrayList<StickerCategory> bannerStickers;
    ArrayList<StickerCategory> recentStickers;
    ArrayList<StickerCategory> popularStickers;

    /**
     * Has no effect before an adapter exists, including when all three section lists were empty.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.stricker_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sticker);

        refreshLayout = (SwipeRefreshLayoutBottom) rootView.findViewById(R.id.swipeRefreshLayout);
        // Turned off before any data is shown because this fragment has no paging.
        refreshLayout.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        setupAdapter();
        return rootView;
    }

    private void setupAdapter() {
        ArrayList<StickerSection> list = new ArrayList<>();
        // The order of these checks sets the order of the sections, so top comes first and all
        // comes last.
        if (topStickers != null && topStickers.size() > 0) {
            StickerSection section = new StickerSection();
            section.setTitle(App.getAppContext().getString(R.string.sticker_top));
            section.setCategories(topStickers);
            list.add(section);
        }
        if (newStickers != null && newStickers.size() > 0) {
            StickerSection section = new StickerSection();
            section.setTitle(App.getAppContext().getString(R.string.sticker_new));
            section.setCategories(newStickers);
            list.add(section);
        }
        if (allStickers != null && allStickers.size() > 0) {
            StickerSection section = new StickerSection();
            section.setTitle(App.getAppContext().getString(R.string.sticker_all));
            section.setCategories(allStickers);
            list.add(section);
        }
        // An empty list, when no category list has items, leaves the RecyclerView without an
        // adapter.
        applyAdapter(list);
    }

    private void applyAdapter(ArrayList<StickerSection> list) {
        Logger.debug("setPagerAdapterData", "setAdapterData " + list);
        if (list != null && list.size() > 0) {
            Logger.debug("setPagerAdapterData", "setAdapterData 1 " + list.size());

            // The extra lists are handed over before the adapter is attached to the RecyclerView.
            adapter = new HomeCollectionAdapter(activity, list, true);
            adapter.setStickerLists(bannerStickers, recentStickers, popularStickers);
            recyclerView.setAdapter(adapter);
        }
    }
}

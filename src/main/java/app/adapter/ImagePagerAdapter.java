/*
 * Feeds a pager with one image viewer fragment per URL. Fragments are cached by position, so
 * getItem returns the same instance for repeated requests. notifyPageSelected starts loading on
 * the cached fragment for the chosen page. removeFragment drops a cache entry, so the next getItem
 * for that position builds a new fragment.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.rensania.android.controller.fragment.ImageViewerFragment;
import net.rensania.android.util.Logger;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private volatile Map<Integer, ImageViewerFragment> fragments;
    private List<String> urls;
    private final ImageViewerFragment.ImageViewerListener listener;

    public ImagePagerAdapter(FragmentManager fm, List<String> urls, ImageViewerFragment.ImageViewerListener listener){
        super(fm);
        this.fragments = new HashMap<>();
        this.urls = urls;
        this.listener = listener;
    }

    public synchronized void removeFragment(int position) {
        fragments.remove(position);
    }

    /**
     * A position whose fragment getItem has not built yet is skipped, so no load starts for it
     * here.
     */
    public void notifyPageSelected(int position){
        ImageViewerFragment f = fragments.get(position);
        if(f == null){
            return;
        }

        f.loadImage();
    }

    @Override
    public int getCount() {
        return this.urls.size();
    }

    @Override
    public Fragment getItem(int position) {
        String url = urls.get(position);
        ImageViewerFragment fragment;

        // A cached fragment is returned as is; its url and listener stay those it was created
        // with.
        if(this.fragments.containsKey(position)){
            Logger.debug("fragment exists");
            fragment = this.fragments.get(position);
        }else{
            fragment = ImageViewerFragment.newInstance(position, url, this.listener);
            this.fragments.put(position, fragment);
        }

        Logger.debugf("getItem index:%d", position);
        return fragment;
    }
}

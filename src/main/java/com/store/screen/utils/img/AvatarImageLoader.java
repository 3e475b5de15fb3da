/*
 * Provides a second, lazily created Universal Image Loader instance apart from the library's
 * shared one, and evicts a URI from the memory and disk caches of both.
 */
package com.store.screen.utils.img;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class AvatarImageLoader extends ImageLoader{

    public AvatarImageLoader(){
	super();
    }
    
    private static AvatarImageLoader instance;
    public static AvatarImageLoader getInstance(){
	if(instance == null){
	    instance = new AvatarImageLoader();
	}
	return instance;
    }
    
    /**
     * Each loader keeps its own caches, so the URI is cleared from both, and neither can return
     * the old image for it.
     */
    public static void removeCache(String uri) {
	MemoryCacheUtils.removeFromCache(uri, AvatarImageLoader.getInstance().getMemoryCache());
	DiskCacheUtils.removeFromCache(uri, AvatarImageLoader.getInstance().getDiskCache());
	
	MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
	DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
    }
}

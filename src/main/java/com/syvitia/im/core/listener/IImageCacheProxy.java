package com.syvitia.im.core.listener;

import java.io.File;

/**
 * 图片加载接口
 */
public interface IImageCacheProxy {
    /** 获取缓存的图片;null:失败 */
    public File get(String url);
    
	/** 下载图片到缓存 */
	public void preLoadToCache(String url);
	
    /** 删除缓存图片 */
    public void remove(String url);
}

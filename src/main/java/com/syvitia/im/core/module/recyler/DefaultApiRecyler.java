/*
 * Tracks outstanding SoftApiCallback wrappers in a lazily created set so that recycleApiCallbacks
 * can detach all of them at once. Each wrapper registers itself through collectCallback when it is
 * built and removes itself through consumed once its result is delivered. Changes to the set are
 * guarded by locking on the set itself.
 */
package com.syvitia.im.core.module.recyler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <系统的>
 * 1.可以自动取消所有<?SoftApiCallback>
 * 2.可以取消 自动取消管理
 * <p>
 * 注意：  回调了结果之后就直接取消回调回调方法（不管成功失败），一次性消费
 */
public class DefaultApiRecyler implements IApiRecycler {

  /**
   * Created on the first collectCallback and never reset to null, so consumed and
   * recycleApiCallbacks do nothing before then.
   */
  private volatile Set<SoftApiCallback> mSoftApiCallbacks;

  @Override
  public synchronized void collectCallback(SoftApiCallback softApiCallback) {
    if (mSoftApiCallbacks == null) {
      mSoftApiCallbacks = new HashSet();
    }
    synchronized (mSoftApiCallbacks) {
      mSoftApiCallbacks.add(softApiCallback);
    }
  }

  @Override
  public void consumed(SoftApiCallback softApiCallback) {
    if (mSoftApiCallbacks != null) {
      synchronized (mSoftApiCallbacks) {
        mSoftApiCallbacks.remove(softApiCallback);
      }
    }
  }


  /**
   * 回收所有方法和释放掉页面
   */
  public void recycleApiCallbacks() {
    if (mSoftApiCallbacks != null) {
      synchronized (mSoftApiCallbacks) {
        Iterator<SoftApiCallback> iterator = mSoftApiCallbacks.iterator();
        while (iterator.hasNext()) {
          iterator.next().recycle();
        }
        mSoftApiCallbacks.clear();
      }
    }
  }
}

package in.srain.cube.views.ptr;

/**
 * Callbacks for header slide progress and its return home.
 */
public interface OnSlideListener {

    /**
     * 当头部回弹到开始位置时调用该函数
     */
    void onComplete();

    /**
     *
     * @param isUp 是否是上滑
     * @param scrollXy 当前Y坐标值
     * @param maxScroll 最大滑动距离
     */
    void onSlide(boolean isUp, int scrollXy, int maxScroll);
}

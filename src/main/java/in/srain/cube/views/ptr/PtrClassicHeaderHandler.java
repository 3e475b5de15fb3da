/*
 * Classic header contract: PtrUIHandler plus setters for last-update time source, style and slide
 * listener.
 */
package in.srain.cube.views.ptr;

public interface PtrClassicHeaderHandler extends PtrUIHandler {

    void setLastUpdateTimeRelateObject(Object object);

    void setLastUpdateTimeKey(String key);

    void setHeaderStyle(HeaderStyle style);

    void setOnSlideListener(OnSlideListener listener);
}

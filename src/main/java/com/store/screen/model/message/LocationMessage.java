/*
 * Shows a location chat message as a static map image with a name and address under it, and opens
 * a map when tapped. The description is stored as the name and the address joined by '|', and
 * showMessage splits it back apart. The map image URL comes from LocationUtil with sizes taken
 * from the screen, and ImageLoader loads it. The inflated layout is reused when isSameTypeView
 * reports that the bubble last held a location and its first child is a LinearLayout. A tap tries
 * a local map app first and falls back to BaiduMapActivity.
 */
package com.store.screen.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.common.DisplayUtil;
import com.syvitia.common.MLog;
import com.syvitia.widget.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.location.LocationUtil;
import com.store.screen.ui.adapters.ChatAdapter;
import com.store.screen.ui.location.BaiduMapActivity;
import com.store.screen.utils.SystemActionUtil;
import com.store.screen.utils.img.ImageOptions;
import com.tencent.TIMElemType;
import com.tencent.TIMLocationElem;
import com.tencent.TIMMessage;

/**
 * 位置消息
 */
public class LocationMessage extends Message {

    public LocationMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * For name "Cafe" and locationDesc "12 Main St" the stored desc is "Cafe|12 Main St". A '|'
     * inside the name would move the address into a later part when it is split.
     */
    public LocationMessage(String name, String locationDesc,double latitude, double longitude) {
        this.message = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();
        elem.setDesc(name+"|"+locationDesc);
        elem.setLatitude(latitude);
        elem.setLongitude(longitude);
        MLog.d("LocationMessage address = "+elem.getDesc());
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context mContext) {
        TIMLocationElem e = (TIMLocationElem) message.getElement(0);
        RelativeLayout mLayout = getBubbleView(viewHolder);
        // isSameTypeView is evaluated first, so the Location tag is always recorded. inflate
        // attaches the layout to mLayout, which is why the findViewById calls below can find its
        // views.
        if (!isSameTypeView(mLayout, TIMElemType.Location)||!(mLayout.getChildAt(0) instanceof LinearLayout)) {
            clearView(viewHolder);
            View.inflate(mContext, R.layout.layout_item_chat_location, mLayout);
        }
        RoundedImageView ivMap = (RoundedImageView) mLayout.findViewById(R.id.iv_map);
        TextView tvName = (TextView) mLayout.findViewById(R.id.location_name);
        TextView tvAddress = (TextView) mLayout.findViewById(R.id.location_address);
        LinearLayout ll = (LinearLayout)mLayout.findViewById(R.id.ll_desc);


        // On a 1080 x 1920 screen the map is (int)(1920 / 7.5) = 256 px high and 1080 * 3 / 5 =
        // 648 px wide.
        int mHeightMax = (int) (DisplayUtil.getScreenHeight() / 7.5);// 最大最大高度
        int mWidthMax = DisplayUtil.getScreenWidth() * 3 / 5;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivMap.getLayoutParams();
        lp.width = mWidthMax;
        lp.height = mHeightMax;
        ivMap.setLayoutParams(lp);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ll.getLayoutParams();
        param.width = mWidthMax;
        ll.setLayoutParams(param);

        String address = null;

        // desc 格式为 名称|地址
        if(!TextUtils.isEmpty(e.getDesc())){
            ll.setVisibility(View.VISIBLE);
            // The regex escapes the pipe, and trailing empty parts are dropped. "Cafe|" gives
            // ["Cafe"], so the address view is hidden, and "|" alone gives an empty array, which
            // the length checks turn into empty strings.
            String arr[] = e.getDesc().split("\\|");

            String status = arr.length > 0 ? arr[0] : "";
            String detail = arr.length > 1 ? arr[1] : "";

            // Both branches set their own line rule because the TextView may be reused from an
            // earlier location message.
            if(!status.equals("[位置]")){
                tvName.setText(""+status);
                tvName.setLines(1);
                tvName.setEllipsize(TextUtils.TruncateAt.END);
                if(arr.length>1){
                    tvAddress.setVisibility(View.VISIBLE);
                    tvAddress.setText(""+arr[1]);
                }else{
                    tvAddress.setVisibility(View.GONE);
                }

            }else{
                tvName.setMaxLines(2);
                tvName.setText(""+detail);
                tvAddress.setVisibility(View.GONE);
            }

            // 打开本地地图时，名称为"[位置]"则改用地址
            address = status;
            if(address.equals("[位置]")){
                address = detail;
            }
        }else{
            ll.setVisibility(View.GONE);
        }

        // The static map is requested at two thirds of the view size, which is 648 * 2 / 3 = 432
        // by 256 * 2 / 3 = 170 in the example above.
        String tmapUrl = LocationUtil.getInstance().getStaticMapUrl(e.getLatitude(),e.getLongitude(),mWidthMax*2/3 ,mHeightMax *2/3,true);
        MLog.d("openLocalMap url = "+tmapUrl);
        ImageLoader.getInstance().displayImage(tmapUrl,ivMap, ImageOptions.getChatLocationThum(true));
        setLocationEvent(mContext,address,mLayout,e);
        showStatus(viewHolder);

    }

    /**
     * name may be null. The fallback activity gets the raw desc, '|' included, rather than the
     * parsed name.
     */
    private void setLocationEvent(final Context mContext,final String name, final View v, final TIMLocationElem e) {
        MLog.d("LocationMessage address2 = "+e.getDesc());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstall =SystemActionUtil.openLocalMap(mContext,e.getLatitude(),e.getLongitude(),name);
                // 本地地图打开失败时用百度地图
                if(!isInstall){
                    BaiduMapActivity.start(mContext, e.getLatitude(),e.getLongitude(),e.getDesc());
                }

            }
        });
    }

    @Override
    public String getSummary() {
        return MyApplication.getContext().getString(R.string.summary_location);
    }

    /**
     * Location messages save nothing; this is a no-op.
     */
    @Override
    public void save() {

    }
}

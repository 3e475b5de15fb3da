/*
 * Feeds a grid of picked image paths, one square thumbnail per cell, sized so four cells fit
 * across the screen. While fewer than nine paths are held, one extra trailing cell is reported; it
 * is drawn as an empty, invisible slot. Each image cell has a delete icon that removes the item at
 * that cell's position.
 */
package com.store.screen.ui.dynamic.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvitia.common.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.R;
import com.store.screen.ui.adapters.BaseArrayListAdapter;
import com.store.screen.utils.img.ImageOptions;

public class DemandEditPicAdapter extends BaseArrayListAdapter<String> {
    private LayoutInflater inflater;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;


    private int imgWidth;

    public DemandEditPicAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.options = ImageOptions.getSmallImageOptionByNoCache();
        imageLoader = ImageLoader.getInstance();
        int spaceWidth = (int) context.getResources().getDimension(R.dimen.NormalMargin);
        // For example, on a 1080-pixel screen where dp2px(15) is 45 and the margin is 30, the
        // width is (1080 - 90 - 90) / 4 = 225 pixels.
        imgWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(15) * 2 - spaceWidth * 3) / 4;
    }

    @Override
    public int getCount() {
        int count = getAllData().size();
        // With 3 paths the grid shows 4 cells. At 9 or more it shows exactly the paths, with no
        // extra cell.
        return count < 9 ? count + 1 : getAllData().size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored.
        View view = inflater.inflate(R.layout.item_feedback_pic, null);
        ImageView img = (ImageView) view.findViewById(R.id.dynamic_selected_photo_img);
        ImageView ivDel = (ImageView)view.findViewById(R.id.iv_del);

        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this cell was bound.
                remove(position);
            }
        });
        String imagePath = getItem(position);
        img.getLayoutParams().width = imgWidth;
        img.getLayoutParams().height = imgWidth;
        img.setImageBitmap(null);

        // The extra cell is the last one with no path. It stays INVISIBLE rather than GONE, so it
        // still takes up grid space.
        if (position == getCount() - 1 && null == imagePath) {
            img.setVisibility(View.INVISIBLE);

            ivDel.setVisibility(View.GONE);
            return view;
        } else {
            img.setVisibility(View.VISIBLE);
            ivDel.setVisibility(View.VISIBLE);
            String imgPath = "file://" + imagePath;

            imageLoader.displayImage(imgPath, img, options);
        }

        return view;
    }


}

package com.torrebex.doc.kyj_mall.goods_detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.kyj_mall.goods_detail.activity.FillOrderActivity;
import com.torrebex.doc.kyj_mall.goods_detail.model.Gallery;
import com.torrebex.doc.tools.DensityUtil;

import java.io.File;
import java.util.List;

/**
 * The photos a goods asks for (messages_config type 1): one row per group, its title and its image
 * slots (a null slot is still empty). Tapping a slot opens the activity's camera/gallery dialog, and
 * the picture that comes back goes into that slot through fillImage.
 */
public class FillOrderGroupAdapter extends BaseAdapter {
    public List<Gallery> groups;
    private Context context;
    private FillOrderActivity activity;
    /**
     * Remembers the slot tapped last, because fillImage gets only the path. Both start at 0.
     */
    private int pickingGroup;
    private int pickingSlot;

    public FillOrderGroupAdapter(List<Gallery> groups, Context context, FillOrderActivity activity) {
        this.groups = groups;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row every time, since groups differ in slot count and a reused row would keep old
        // slots.
        View view = View.inflate(context, R.layout.mall_fill_order_group_item, null);
        Gallery group = groups.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(group.getTitle());
        LinearLayout slots = (LinearLayout) view.findViewById(R.id.ll_images);
        // Slots are square, 80 dp a side.
        int size = (int) DensityUtil.dpToPx(context, 80);
        for (int i = 0; i < group.getImages().size(); i++) {
            final int slot = i;
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = group.getImages().get(i);
            // A null slot shows the plus image as an empty place to fill.
            if (path == null) {
                image.setImageResource(R.drawable.mall_plus);
            } else {
                // Slot paths are local files.
                Glide.with(context).load(new File(path)).into(image);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickingGroup = position;
                    pickingSlot = slot;
                    // The activity's dialog picks the picture and later hands it to fillImage.
                    activity.dialog.show();
                }
            });
            slots.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        return view;
    }

    /** Puts the picked picture's path into the slot that was tapped last. */
    public void fillImage(String path) {
        // Replaces the entry, so the slot count stays the same and a filled slot gets its new
        // picture.
        groups.get(pickingGroup).getImages().set(pickingSlot, path);
        notifyDataSetChanged();
    }

    /** Sizes the list to all its rows, since it sits inside the screen's scroll view. */
    public void fitListViewHeight(ListView listView) {
        int height = 0;
        for (int i = 0; i < getCount(); i++) {
            View row = getView(i, null, listView);
            row.measure(0, 0);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows add n - 1 divider heights.
        params.height = height + listView.getDividerHeight() * (getCount() - 1);
        listView.setLayoutParams(params);
    }
}

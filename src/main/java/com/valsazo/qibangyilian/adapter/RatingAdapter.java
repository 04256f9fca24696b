/*
 * Binds product reviews to a list view, one map per row, each holding the reviewer's name, time,
 * text, avatar path and a semicolon-separated list of image paths. getItemViewType counts the
 * non-empty image paths to choose one of four view types: none, one, two, or three or more.
 * getView inflates the same review layout for every type but fixes which image slots show when a
 * row is first built. On each bind it fills the text, loads the avatar or a default drawable, and
 * loads through Glide as many images as the type allows. A right-item click listener can be
 * registered and is kept in a field.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.view.CircleImageView;
import com.valsazo.qibangyilian.view.CustomImageview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RatingAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each map must hold "Images" and "UserHeadImage" as non-null strings, because both are
     * compared with equals("") directly.
     */
    private List<Map<String, String>> mList;

    public RatingAdapter(Context context, List<Map<String, String>> list) {
        mContext = context;
        mList = list;

    }

    @Override
    public int getCount() {
        // Each review takes exactly one row.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Builds the prefixed URL list only to count it; getView builds the same list again for rows
     * with images, so both filters must stay identical for the counts to agree.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (mList.get(position).get("Images").equals("")) {
            type = TYPE_ONE;
        } else {
            // count the non-empty image paths
            String[] url = mList.get(position).get("Images").split(";");
            List<String> img = new ArrayList<>();
            for (int i = 0; i < url.length; i++) {
                if (!url[i].equals("")) {
                    img.add("http://shop.example" + url[i]);
                }
            }
            // One path gives TYPE_TWO, two give TYPE_THREE, and three or more give TYPE_FOUR. A
            // value made only of separators, such as ";;", counts zero and falls back to TYPE_ONE.
            // For example, "a.jpg;;b.jpg" drops the empty middle part and gives two paths, so
            // TYPE_THREE.
            if (img.size() == 1) {
                type = TYPE_TWO;
            } else if (img.size() == 2) {
                type = TYPE_THREE;
            } else if (img.size() == 0) {
                type = TYPE_ONE;
            } else
                type = TYPE_FOUR;
        }

        return type;
    }

    /**
     * Builds or reuses a row of this position's type, then fills it; the four branches differ only
     * in how many image slots are visible and loaded.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
            // Image slot visibility is set only here, at inflation. Recycled rows come back only
            // with their own type, so that setting stays correct for every later bind.
            if (convertView == null) {
            if (type == TYPE_ONE) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.rating_item_view, null);
                holder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
                holder.img1 = (CustomImageview) convertView.findViewById(R.id.img1);
                holder.img2 = (CustomImageview) convertView.findViewById(R.id.img2);
                holder.img3 = (CustomImageview) convertView.findViewById(R.id.img3);
                holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_goodTimes = (TextView) convertView.findViewById(R.id.tv_goodTimes);
                holder.tv_browseTimes = (TextView) convertView.findViewById(R.id.tv_browseTimes);
                holder.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.address_item_right = (RelativeLayout) convertView.findViewById(R.id.address_item_right);
                holder.address_item_right_txt = (TextView) convertView.findViewById(R.id.address_item_right_txt);

                // No images: all three slots are GONE, so they take no space in the row.
                holder.img1.setVisibility(View.GONE);
                holder.img2.setVisibility(View.GONE);
                holder.img3.setVisibility(View.GONE);

                convertView.setTag(holder);

            } else if (type == TYPE_TWO) {
                holder2 = new ViewHolder2();
                convertView = View.inflate(mContext, R.layout.rating_item_view, null);
                holder2.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
                holder2.img1 = (CustomImageview) convertView.findViewById(R.id.img1);
                holder2.img2 = (CustomImageview) convertView.findViewById(R.id.img2);
                holder2.img3 = (CustomImageview) convertView.findViewById(R.id.img3);
                holder2.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
                holder2.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder2.tv_goodTimes = (TextView) convertView.findViewById(R.id.tv_goodTimes);
                holder2.tv_browseTimes = (TextView) convertView.findViewById(R.id.tv_browseTimes);
                holder2.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
                holder2.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                // One image: slots two and three are INVISIBLE rather than GONE, so their space
                // stays in the layout.
                holder2.img2.setVisibility(View.INVISIBLE);
                holder2.img3.setVisibility(View.INVISIBLE);
                holder2.address_item_right = (RelativeLayout) convertView.findViewById(R.id.address_item_right);
                holder2.address_item_right_txt = (TextView) convertView.findViewById(R.id.address_item_right_txt);
                convertView.setTag(holder2);

            } else if (type == TYPE_THREE) {
                holder3 = new ViewHolder3();
                convertView = View.inflate(mContext, R.layout.rating_item_view, null);
                holder3.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
                holder3.img1 = (CustomImageview) convertView.findViewById(R.id.img1);
                holder3.img2 = (CustomImageview) convertView.findViewById(R.id.img2);
                holder3.img3 = (CustomImageview) convertView.findViewById(R.id.img3);
                holder3.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
                holder3.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder3.tv_goodTimes = (TextView) convertView.findViewById(R.id.tv_goodTimes);
                holder3.tv_browseTimes = (TextView) convertView.findViewById(R.id.tv_browseTimes);
                holder3.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
                holder3.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                // Two images: only the third slot is hidden, again keeping its space.
                holder3.img3.setVisibility(View.INVISIBLE);
                holder3.address_item_right = (RelativeLayout) convertView.findViewById(R.id.address_item_right);
                holder3.address_item_right_txt = (TextView) convertView.findViewById(R.id.address_item_right_txt);
               convertView.setTag(holder3);

            } else if (type == TYPE_FOUR) {
                // Three or more images: all three slots stay as the layout declares them.
                holder4 = new ViewHolder4();
                convertView = View.inflate(mContext, R.layout.rating_item_view, null);
                holder4.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
                holder4.img1 = (CustomImageview) convertView.findViewById(R.id.img1);
                holder4.img2 = (CustomImageview) convertView.findViewById(R.id.img2);
                holder4.img3 = (CustomImageview) convertView.findViewById(R.id.img3);
                holder4.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
                holder4.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder4.tv_goodTimes = (TextView) convertView.findViewById(R.id.tv_goodTimes);
                holder4.tv_browseTimes = (TextView) convertView.findViewById(R.id.tv_browseTimes);
                holder4.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
                holder4.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder4.address_item_right = (RelativeLayout) convertView.findViewById(R.id.address_item_right);
                holder4.address_item_right_txt = (TextView) convertView.findViewById(R.id.address_item_right_txt);
                convertView.setTag(holder4);
            }
        } else {
            // The cast matches the holder class stored in the tag when this row of the same type
            // was inflated.
            if (type == TYPE_ONE) {
                holder = (ViewHolder) convertView.getTag();
            } else if (type == TYPE_TWO) {
                holder2 = (ViewHolder2) convertView.getTag();
            } else if (type == TYPE_THREE) {
                holder3 = (ViewHolder3) convertView.getTag();
            } else if (type == TYPE_FOUR) {
                holder4 = (ViewHolder4) convertView.getTag();
            }

        }
        if (type == TYPE_ONE) {
            // Name, time and content are set on every bind, so a recycled row never keeps the
            // previous review's text.
            holder.tv_userName.setText(mList.get(position).get("UserName"));
            holder.tv_time.setText(mList.get(position).get("CreateTime"));

            holder.tv_content.setText(mList.get(position).get("DiscussContent"));

            // An empty avatar path shows the bundled head_img drawable instead of a network load;
            // thumbnail(0.5f) shows a half-size image while the full one loads.
            if (!mList.get(position).get("UserHeadImage").equals("")) {
                String url = "http://shop.example" + mList.get(position).get("UserHeadImage");
                Glide.with(mContext).load(url).thumbnail(0.5f).into(holder.iv_head);

            } else {
                holder.iv_head.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_img));
            }


        } else if (type == TYPE_TWO) {
            holder2.tv_userName.setText(mList.get(position).get("UserName"));
            holder2.tv_time.setText(mList.get(position).get("CreateTime"));

            holder2.tv_content.setText(mList.get(position).get("DiscussContent"));

            if (!mList.get(position).get("UserHeadImage").equals("")) {
                String url = "http://shop.example" + mList.get(position).get("UserHeadImage");
                Glide.with(mContext).load(url).thumbnail(0.5f).into(holder2.iv_head);
            } else {
                holder2.iv_head.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_img));
            }


            // An empty Images value always gives TYPE_ONE, so in this branch the check always
            // passes.
            if (!mList.get(position).get("Images").equals("")) {
                String[] url = mList.get(position).get("Images").split(";");
                List<String> img = new ArrayList<>();
                for (int i = 0; i < url.length; i++) {
                    if (!url[i].equals("")) {
                        img.add("http://shop.example" + url[i]);
                    }
                }
                // img holds exactly one URL here because it is filtered exactly as getItemViewType
                // counted it; changing either filter alone breaks this index.
                Glide.with(mContext).load(img.get(0)).thumbnail(0.5f).into(holder2.img1);
            }

        } else if (type == TYPE_THREE) {
            holder3.tv_userName.setText(mList.get(position).get("UserName"));
            holder3.tv_time.setText(mList.get(position).get("CreateTime"));

            holder3.tv_content.setText(mList.get(position).get("DiscussContent"));

            if (!mList.get(position).get("UserHeadImage").equals("")) {
                String url = "http://shop.example" + mList.get(position).get("UserHeadImage");
                Glide.with(mContext).load(url).thumbnail(0.5f).into(holder3.iv_head);

            } else {
                holder3.iv_head.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_img));
            }



            if (!mList.get(position).get("Images").equals("")) {
                String[] url = mList.get(position).get("Images").split(";");
                List<String> img = new ArrayList<>();
                for (int i = 0; i < url.length; i++) {
                    if (!url[i].equals("")) {
                        img.add("http://shop.example" + url[i]);
                    }
                }
                // The TYPE_THREE count guarantees two URLs, so indexes 0 and 1 both exist.
                Glide.with(mContext).load(img.get(0)).thumbnail(0.5f).into(holder3.img1);
                Glide.with(mContext).load(img.get(1)).thumbnail(0.5f).into(holder3.img2);
            }

        } else if (type == TYPE_FOUR) {
            holder4.tv_userName.setText(mList.get(position).get("UserName"));
            holder4.tv_time.setText(mList.get(position).get("CreateTime"));

            holder4.tv_content.setText(mList.get(position).get("DiscussContent"));

            if (!mList.get(position).get("UserHeadImage").equals("")) {
                String url = "http://shop.example" + mList.get(position).get("UserHeadImage");
                Glide.with(mContext).load(url).thumbnail(0.5f).into(holder4.iv_head);

            } else {
                holder4.iv_head.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_img));
            }

            if (!mList.get(position).get("Images").equals("")) {
                String[] url = mList.get(position).get("Images").split(";");
                List<String> img = new ArrayList<>();
                for (int i = 0; i < url.length; i++) {
                    if (!url[i].equals("")) {
                        img.add("http://shop.example" + url[i]);
                    }
                }
                // TYPE_FOUR means three or more paths, and only the first three are loaded. For
                // example, five paths fill img1 to img3 with paths one to three and leave the rest
                // unshown.
                Glide.with(mContext).load(img.get(0)).thumbnail(0.5f).into(holder4.img1);
                Glide.with(mContext).load(img.get(1)).thumbnail(0.5f).into(holder4.img2);
                Glide.with(mContext).load(img.get(2)).thumbnail(0.5f).into(holder4.img3);
            }

        }

        return convertView;
    }

    /**
     * Holds a TYPE_ONE row's child views so rebinding skips findViewById. The three holder classes
     * below repeat these fields, and the separate classes only tell the stored tags apart by type.
     */
    class ViewHolder {
        CircleImageView iv_head;
        CustomImageview img1;
        CustomImageview img2;
        CustomImageview img3;
        TextView tv_userName;
        TextView tv_time;
        TextView tv_goodTimes;
        TextView tv_browseTimes;
        TextView tv_tittle;
        TextView tv_content;
        public RelativeLayout address_item_right;
        TextView address_item_right_txt;

    }

    /**
     * Holder for rows with exactly one image.
     */
    class ViewHolder2 {
        CircleImageView iv_head;
        CustomImageview img1;
        CustomImageview img2;
        CustomImageview img3;
        TextView tv_userName;
        TextView tv_time;
        TextView tv_goodTimes;
        TextView tv_browseTimes;
        TextView tv_tittle;
        TextView tv_content;
        public RelativeLayout address_item_right;
        TextView address_item_right_txt;

    }

    /**
     * Holder for rows with exactly two images.
     */
    class ViewHolder3 {
        CircleImageView iv_head;
        CustomImageview img1;
        CustomImageview img2;
        CustomImageview img3;
        TextView tv_userName;
        TextView tv_time;
        TextView tv_goodTimes;
        TextView tv_browseTimes;
        TextView tv_tittle;
        TextView tv_content;
        public RelativeLayout address_item_right;
        TextView address_item_right_txt;

    }

    /**
     * Holder for rows with three or more images.
     */
    class ViewHolder4 {
        CircleImageView iv_head;
        CustomImageview img1;
        CustomImageview img2;
        CustomImageview img3;
        TextView tv_userName;
        TextView tv_time;
        TextView tv_goodTimes;
        TextView tv_browseTimes;
        TextView tv_tittle;
        TextView tv_content;
        public  RelativeLayout address_item_right;
        TextView address_item_right_txt;

    }

    /**
     * Stays null until setOnRightItemClickListener is called.
     */
    private onRightItemClickListener mListener = null;

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Callback receiving the clicked view and the row position it belongs to.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    /**
     * These values serve as recycle-bin indexes, so they must run contiguously from 0 and stay
     * below the 4 returned by getViewTypeCount().
     */
    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;
    private final int TYPE_THREE = 2;
    private final int TYPE_FOUR = 3;
}

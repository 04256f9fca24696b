/*
 * Backs a ListView of the user's forum posts. It picks one of four row layouts by how many
 * non-empty image paths a post's semicolon-separated image string holds, and reuses each layout
 * through a matching holder class. getItemViewType decides the type, and getView inflates or
 * recycles the row, then binds the text and up to three Glide-loaded images. Each row's delete
 * icon opens a confirmation dialog whose confirm button sends a delete request that reports back
 * through mInterface. A successful delete relaunches MyPostBarActivity, so the context given to
 * the constructor must be an Activity.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.PostBarModel;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.ui.MyPostBarActivity;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.CustomImageview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPostBarAdapter extends BaseAdapter {
    private Context mContext;
    private List<PostBarModel> mList;
    /**
     * Set only in the constructor. When it equals "1", every inflated row shows its delete icon;
     * otherwise the icon is hidden. Because it never changes, a recycled row already has the right
     * visibility and getView does not reset it.
     */
    private String isMyPost;
    /**
     * Re-read from the "uid" entry of the "settings" preferences on every getView call, with an
     * empty string when the entry is absent. The delete callbacks read this field at click time,
     * so they use the value from the most recent bind, not the one from their own row's bind.
     */
    private String uid;

    public MyPostBarAdapter(Context context, List<PostBarModel> list, String isMyPost) {
        mContext = context;
        mList = list;
        this.isMyPost = isMyPost;
    }

    /**
     * Row types 0 to 3 stand for zero, one, two, and three or more images. ListView requires them
     * to stay within 0 to getViewTypeCount() - 1.
     */
    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;
    private final int TYPE_THREE = 2;
    private final int TYPE_FOUR = 3;

    @Override
    public int getCount() {
        // mList is kept by reference, not copied, so the count follows whatever the caller's list
        // holds at the time.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id does not stay with a post when the list
        // changes.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns. ListView then only
        // passes back a convertView that was inflated for the same type.
        return 4;
    }

    // The view type depends on how many images the post has (none, one, two, three or more)
    @Override
    public int getItemViewType(int position) {
        // Only non-empty pieces after splitting on ";" count as images, and getImgContent must not
        // be null. For example, "a.jpg;b.jpg;" splits into two pieces because split drops trailing
        // empties, which gives TYPE_THREE. For ";a.jpg" the empty first piece is skipped, leaving
        // one image and TYPE_TWO.
        if (mList.get(position).getImgContent().equals(""))
            return TYPE_ONE;
        else {
            String[] s = mList.get(position).getImgContent().split(";");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < s.length; i++) {
                if (!s[i].equals(""))
                    list.add("http://images.example" + s[i]);
            }
            if (list.size() == 0)
                return TYPE_ONE;
            else if (list.size() == 1)
                return TYPE_TWO;
            else if (list.size() == 2)
                return TYPE_THREE;
            else
                return TYPE_FOUR;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Refreshes the shared uid field that the delete confirmation below sends with its
        // request.
        SharedPreferences read = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid = read.getString("uid", "");
        ViewHolder holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        // The type decides both which layout to inflate and which holder class to read back from a
        // recycled view. Since ListView recycles rows per type, the cast of getTag in the else
        // branch matches the holder stored at inflation.
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == TYPE_ONE) {
                holder1 = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.my_post_bar_item1, null);
                holder1.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder1.tv_goodTimes = (TextView) convertView.findViewById(R.id.tv_goodTimes);
                holder1.tv_browseTimes = (TextView) convertView.findViewById(R.id.tv_browseTimes);
                holder1.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
                holder1.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder1.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder1.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                if (isMyPost.equals("1"))
                    holder1.delete.setVisibility(View.VISIBLE);
                else
                    holder1.delete.setVisibility(View.GONE);
                convertView.setTag(holder1);
            } else if (type == TYPE_TWO) {
                holder2 = new ViewHolder2();
                convertView = View.inflate(mContext, R.layout.my_post_bar_item2, null);
                holder2.img1 = (ImageView) convertView.findViewById(R.id.img1);
                holder2.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder2.tv_goodTimes = (TextView) convertView.findViewById(R.id.tv_goodTimes);
                holder2.tv_browseTimes = (TextView) convertView.findViewById(R.id.tv_browseTimes);
                holder2.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
                holder2.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder2.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder2.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                if (isMyPost.equals("1"))
                    holder2.delete.setVisibility(View.VISIBLE);
                else
                    holder2.delete.setVisibility(View.GONE);
                // The single image becomes a square one third of the screen width less 20 pixels.
                // On a 1080-pixel display that is (1080 - 20) / 3 = 353 pixels per side. This runs
                // only at inflation, and recycled rows keep the size.
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                ViewGroup.LayoutParams params = holder2.img1.getLayoutParams();
                params.width = (width - 20) / 3;
                params.height = (width - 20) / 3;
                holder2.img1.setLayoutParams(params);
                convertView.setTag(holder2);
            } else if (type == TYPE_THREE) {
                holder3 = new ViewHolder3();
                convertView = View.inflate(mContext, R.layout.my_post_bar_item3, null);
                holder3.img1 = (CustomImageview) convertView.findViewById(R.id.img1);
                holder3.img2 = (CustomImageview) convertView.findViewById(R.id.img2);
                holder3.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder3.tv_goodTimes = (TextView) convertView.findViewById(R.id.tv_goodTimes);
                holder3.tv_browseTimes = (TextView) convertView.findViewById(R.id.tv_browseTimes);
                holder3.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
                holder3.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder3.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder3.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                if (isMyPost.equals("1"))
                    holder3.delete.setVisibility(View.VISIBLE);
                else
                    holder3.delete.setVisibility(View.GONE);
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                ViewGroup.LayoutParams params = holder3.img1.getLayoutParams();
                params.width = (width - 20) / 3;
                params.height = (width - 20) / 3;
                holder3.img1.setLayoutParams(params);
                // Both images share one LayoutParams object, so they get the same square size as
                // img1.
                holder3.img2.setLayoutParams(params);
                convertView.setTag(holder3);
            } else if (type == TYPE_FOUR) {
                holder4 = new ViewHolder4();
                convertView = View.inflate(mContext, R.layout.my_post_bar_item, null);
                holder4.img1 = (CustomImageview) convertView.findViewById(R.id.img1);
                holder4.img2 = (CustomImageview) convertView.findViewById(R.id.img2);
                holder4.img3 = (CustomImageview) convertView.findViewById(R.id.img3);
                holder4.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder4.tv_goodTimes = (TextView) convertView.findViewById(R.id.tv_goodTimes);
                holder4.tv_browseTimes = (TextView) convertView.findViewById(R.id.tv_browseTimes);
                holder4.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
                holder4.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder4.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder4.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                if (isMyPost.equals("1"))
                    holder4.delete.setVisibility(View.VISIBLE);
                else
                    holder4.delete.setVisibility(View.GONE);
                convertView.setTag(holder4);
            }
        } else {
            if (type == TYPE_ONE) {
                holder1 = (ViewHolder) convertView.getTag();
            } else if (type == TYPE_TWO) {
                holder2 = (ViewHolder2) convertView.getTag();
            } else if (type == TYPE_THREE) {
                holder3 = (ViewHolder3) convertView.getTag();
            } else if (type == TYPE_FOUR) {
                holder4 = (ViewHolder4) convertView.getTag();
            }
        }
        // Binding runs for new and recycled rows alike. Every text and listener is set here so it
        // overwrites what a previous post left in the reused views.
        if (type == TYPE_ONE) {
            holder1.tv_time.setText(mList.get(position).getTime());
            holder1.tv_goodTimes.setText(mList.get(position).getGoodTimes());
            holder1.tv_browseTimes.setText(mList.get(position).getBrowseTimes());
            holder1.tv_tittle.setText(mList.get(position).getTittle());
            holder1.tv_content.setText(mList.get(position).getContent());
            holder1.tv_comment.setText(mList.get(position).getDiscussNum());
            // The listener is replaced on every bind because it captures this position. The
            // confirm button sends a delete for this post's ID with the current uid, and the
            // cancel listener has an empty body.
            holder1.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog(mContext).builder().setTitle("提示").setMsg("是否确定删除？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequestClass.DeleteMyStateBar(mInterface, uid, mList.get(position).getID(), mContext);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alertDialog.show();
                }
            });
        } else if (type == TYPE_TWO) {
            holder2.tv_time.setText(mList.get(position).getTime());
            holder2.tv_goodTimes.setText(mList.get(position).getGoodTimes());
            holder2.tv_browseTimes.setText(mList.get(position).getBrowseTimes());
            holder2.tv_tittle.setText(mList.get(position).getTittle());
            holder2.tv_content.setText(mList.get(position).getContent());
            holder2.tv_comment.setText(mList.get(position).getDiscussNum());
            // URLs are built the same way getItemViewType counts them, so for this type the list
            // holds exactly one entry.
            if (!mList.get(position).getImgContent().equals("")) {
                String[] s = mList.get(position).getImgContent().split(";");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < s.length; i++) {
                    if (!s[i].equals(""))
                        list.add("http://images.example" + s[i]);
                }
                Glide.with(mContext).load(list.get(0)).thumbnail(0.5f).into(holder2.img1);
            }
            holder2.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog(mContext).builder().setTitle("提示").setMsg("是否确定删除？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequestClass.DeleteMyStateBar(mInterface, uid, mList.get(position).getID(), mContext);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alertDialog.show();
                }
            });
        } else if (type == TYPE_THREE) {
            holder3.tv_time.setText(mList.get(position).getTime());
            holder3.tv_goodTimes.setText(mList.get(position).getGoodTimes());
            holder3.tv_browseTimes.setText(mList.get(position).getBrowseTimes());
            holder3.tv_tittle.setText(mList.get(position).getTittle());
            holder3.tv_content.setText(mList.get(position).getContent());
            holder3.tv_comment.setText(mList.get(position).getDiscussNum());
            if (!mList.get(position).getImgContent().equals("")) {
                String[] s = mList.get(position).getImgContent().split(";");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < s.length; i++) {
                    if (!s[i].equals(""))
                        list.add("http://images.example" + s[i]);
                }
                Glide.with(mContext).load(list.get(0)).thumbnail(0.5f).into(holder3.img1);
                // This type only occurs with exactly two non-empty paths, so indexes 0 and 1 both
                // exist.
                Glide.with(mContext).load(list.get(1)).thumbnail(0.5f).into(holder3.img2);
            }
            holder3.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog(mContext).builder().setTitle("提示").setMsg("是否确定删除？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequestClass.DeleteMyStateBar(mInterface, uid, mList.get(position).getID(), mContext);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alertDialog.show();
                }
            });
        } else if (type == TYPE_FOUR) {
            holder4.tv_time.setText(mList.get(position).getTime());
            holder4.tv_goodTimes.setText(mList.get(position).getGoodTimes());
            holder4.tv_browseTimes.setText(mList.get(position).getBrowseTimes());
            holder4.tv_tittle.setText(mList.get(position).getTittle());
            holder4.tv_content.setText(mList.get(position).getContent());
            holder4.tv_comment.setText(mList.get(position).getDiscussNum());
            if (!mList.get(position).getImgContent().equals("")) {
                String[] s = mList.get(position).getImgContent().split(";");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < s.length; i++) {
                    if (!s[i].equals(""))
                        list.add("http://images.example" + s[i]);
                }
                Glide.with(mContext).load(list.get(0)).thumbnail(0.5f).into(holder4.img1);
                Glide.with(mContext).load(list.get(1)).thumbnail(0.5f).into(holder4.img2);
                // This type covers three or more paths, but only the first three are shown.
                Glide.with(mContext).load(list.get(2)).thumbnail(0.5f).into(holder4.img3);
            }
            holder4.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog(mContext).builder().setTitle("提示").setMsg("是否确定删除？")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RequestClass.DeleteMyStateBar(mInterface, uid, mList.get(position).getID(), mContext);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alertDialog.show();
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_time, tv_tittle, tv_content, tv_goodTimes, tv_browseTimes, tv_comment;
        ImageView delete;
    }

    class ViewHolder2 {
        TextView tv_time, tv_tittle, tv_content, tv_goodTimes, tv_browseTimes, tv_comment;
        ImageView img1, delete;
    }

    class ViewHolder3 {
        TextView tv_time, tv_tittle, tv_content, tv_goodTimes, tv_browseTimes, tv_comment;
        CustomImageview img1, img2;
        ImageView delete;
    }

    class ViewHolder4 {
        TextView tv_time, tv_tittle, tv_content, tv_goodTimes, tv_browseTimes, tv_comment;
        CustomImageview img1, img2, img3;
        ImageView delete;
    }

    private onRightItemClickListener mListener = null;

    //接口的定义
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the responses of requests started by the delete buttons and is passed to
     * RequestClass as the callback.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String method) {
            // Responses for any other method name are ignored.
            if (method.equals("DeleteMyStateBar")) {
                try {
                    JSONObject object = new JSONObject(result);
                    String responseResult = object.getString("ResultFlag");
                    String responseData = object.getString("ResultData");
                    // A successful delete needs both ResultFlag and ResultData to equal "1". If
                    // ResultFlag is "1" but ResultData is not, nothing is shown. Any other
                    // ResultFlag shows the server's ResultMsg.
                    if (responseResult.equals("1")) {
                        if (responseData.equals("1")) {
                            Toast.makeText(mContext, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                            // The list is refreshed by starting MyPostBarActivity in my-post mode
                            // and finishing the current Activity. The casts require mContext to be
                            // an Activity.
                            Intent intent = new Intent(mContext, MyPostBarActivity.class);
                            intent.putExtra("isMyPost", "1");
                            ((Activity) mContext).startActivity(intent);
                            ((Activity) mContext).finish();
                        }
                    } else
                        Toast.makeText(mContext, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // Malformed JSON or a missing key only prints the stack trace, and the user
                    // sees no message.
                    e.printStackTrace();
                }
            }
        }
    };
}

/*
 * Feeds a ListView with posts and picks one of four row layouts by how many non-empty image paths
 * sit in a post's semicolon-separated image field. getItemViewType does the counting and getView
 * calls it once per row, so inflating, reading the holder back and binding all branch on the same
 * type. Because getViewTypeCount reports four, the list only hands back a recycled row of the
 * matching type, which is what lets the holder cast from the tag line up. Text fields are bound in
 * every layout, and images are loaded with Glide from the parsed paths, each prefixed with a fixed
 * host. The list given to the constructor is kept as the same object and read on every call.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.PostBarModel;
import com.valsazo.qibangyilian.view.CustomImageview;

import java.util.ArrayList;
import java.util.List;

public class PostBarAdapter extends BaseAdapter {
	private Context mContext;
	private List<PostBarModel> mList;
	/**
	 * View type ids must stay within 0 to getViewTypeCount() - 1, the range BaseAdapter expects.
	 */
	private final int TYPE_ONE=0;
	private final int TYPE_TWO=1;
	private final int TYPE_THREE=2;
	private final int TYPE_FOUR=3;
	private onRightItemClickListener mListener=null;
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants; a smaller value could let the list hand a row
		// of one type to another, and the holder cast in getView would then fail.
		return 4;
	}

	public PostBarAdapter(Context mContext,List<PostBarModel> datas) {
		this.mContext = mContext;
		mList=datas;
	}

	@Override
	public int getCount() {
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

	

	// The view type depends on how many images the post has: none, one, two, three or more
	@Override
	public int getItemViewType(int position) {
		if(mList.get(position).getImgContent().equals(""))
		{
			return TYPE_ONE;
		}
		else
		{
			// For example "a.jpg;;b.jpg;" splits into a.jpg, an empty piece and b.jpg, because
			// split drops trailing empty pieces; the empty one is skipped, so this post has two
			// URLs and gets TYPE_THREE.
			String[] strList=mList.get(position).getImgContent().split(";");
			List<String> urls = new ArrayList<String>();		
			for(int i=0;i<strList.length;i++)
			{
				if(!strList[i].equals(""))
					urls.add("http://img.example" + strList[i]);
			}
			// A field made only of separators, such as ";;", yields no URLs and falls back to the
			// text-only layout.
			if(urls.size()==0)
			{
				return TYPE_ONE;
			}
			if(urls.size()==1)
			{
				return TYPE_TWO;
			}
			else if(urls.size()==2)
			{
				return TYPE_THREE;
			}
			else
			{
				return TYPE_FOUR;
				
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		ViewHolder2 viewHolder2=null;
		ViewHolder3 viewHolder3=null;
		ViewHolder4 viewHolder4=null;
		// The type decides both which layout to inflate and which holder class to read back, so it
		// is worked out once and used for every branch below.
		int i=getItemViewType(position);
		View view=convertView;
		// A row is inflated only when the list has none to recycle; the holder keeps the child
		// views in the tag so reused rows skip findViewById.
		if(view==null)
		{
			if(i==TYPE_ONE)
			{
				viewHolder=new ViewHolder();
				view=View.inflate(mContext,R.layout.postbar_item_view1, null);
				viewHolder.tv_time=(TextView) view.findViewById(R.id.tv_time);
				viewHolder.tv_goodTimes=(TextView) view.findViewById(R.id.tv_goodTimes);
				viewHolder.tv_browseTimes=(TextView) view.findViewById(R.id.tv_browseTimes);
				viewHolder.tv_tittle=(TextView) view.findViewById(R.id.tv_tittle);
				viewHolder.tv_content=(TextView) view.findViewById(R.id.tv_content);
				viewHolder.tv_comment=(TextView) view.findViewById(R.id.tv_comment);
				view.setTag(viewHolder);
			}
			else if(i==TYPE_TWO)
			{
				viewHolder2=new ViewHolder2();
				view=View.inflate(mContext,R.layout.postbar_item_view2, null);
				viewHolder2.img1=(CustomImageview) view.findViewById(R.id.img1);
				viewHolder2.tv_time=(TextView) view.findViewById(R.id.tv_time);
				viewHolder2.tv_goodTimes=(TextView) view.findViewById(R.id.tv_goodTimes);
				viewHolder2.tv_browseTimes=(TextView) view.findViewById(R.id.tv_browseTimes);
				viewHolder2.tv_tittle=(TextView) view.findViewById(R.id.tv_tittle);
				viewHolder2.tv_content=(TextView) view.findViewById(R.id.tv_content);
				viewHolder2.tv_comment=(TextView) view.findViewById(R.id.tv_comment);
				// Sizes the image as a square a third of the screen width less 20 px; a 1080 px
				// wide display gives (1080 - 20) / 3 = 353 px a side. This runs only at inflation,
				// so recycled rows keep the size they were given.
				WindowManager ws = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				int width = ws.getDefaultDisplay().getWidth();
				ViewGroup.LayoutParams lParams = viewHolder2.img1.getLayoutParams();
				lParams.width = (width - 20) / 3;
				lParams.height = lParams.width;
				viewHolder2.img1.setLayoutParams(lParams);
				view.setTag(viewHolder2);
			}
			else if(i==TYPE_THREE)
			{
				viewHolder3=new ViewHolder3();
				view=View.inflate(mContext,R.layout.postbar_item_view3, null);
				viewHolder3.img1=(ImageView) view.findViewById(R.id.img1);
				viewHolder3.img2=(ImageView) view.findViewById(R.id.img2);
				viewHolder3.tv_time=(TextView) view.findViewById(R.id.tv_time);
				viewHolder3.tv_goodTimes=(TextView) view.findViewById(R.id.tv_goodTimes);
				viewHolder3.tv_browseTimes=(TextView) view.findViewById(R.id.tv_browseTimes);
				viewHolder3.tv_tittle=(TextView) view.findViewById(R.id.tv_tittle);
				viewHolder3.tv_content=(TextView) view.findViewById(R.id.tv_content);
				viewHolder3.tv_comment=(TextView) view.findViewById(R.id.tv_comment);
				WindowManager ws = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				int width = ws.getDefaultDisplay().getWidth();
				ViewGroup.LayoutParams lParams = viewHolder3.img1.getLayoutParams();
				lParams.width = (width - 20) / 3;
				lParams.height = lParams.width;
				viewHolder3.img1.setLayoutParams(lParams);
				// Both images take the same width and height, so the two-image row shows two equal
				// squares.
				viewHolder3.img2.setLayoutParams(lParams);
				view.setTag(viewHolder3);
			}
			else if(i==TYPE_FOUR)
			{
				viewHolder4=new ViewHolder4();
				// Unlike the one- and two-image layouts, no image size is set in code for this
				// layout.
				view=View.inflate(mContext,R.layout.postbar_item_view, null);
				viewHolder4.img1=(ImageView) view.findViewById(R.id.img1);
				viewHolder4.img2=(ImageView) view.findViewById(R.id.img2);
				viewHolder4.img3=(ImageView) view.findViewById(R.id.img3);
				viewHolder4.tv_time=(TextView) view.findViewById(R.id.tv_time);
				viewHolder4.tv_goodTimes=(TextView) view.findViewById(R.id.tv_goodTimes);
				viewHolder4.tv_browseTimes=(TextView) view.findViewById(R.id.tv_browseTimes);
				viewHolder4.tv_tittle=(TextView) view.findViewById(R.id.tv_tittle);
				viewHolder4.tv_content=(TextView) view.findViewById(R.id.tv_content);
				viewHolder4.tv_comment=(TextView) view.findViewById(R.id.tv_comment);
				view.setTag(viewHolder4);
			}
		}
		else
		{
			// Casting the tag works only because getViewTypeCount and getItemViewType make the
			// list recycle rows within a single type.
			if(i==TYPE_ONE)
			{
				viewHolder=(ViewHolder) view.getTag();
			}
			else if(i==TYPE_TWO)
			{
				viewHolder2=(ViewHolder2) view.getTag();
			}
			else if(i==TYPE_THREE)
			{
				viewHolder3=(ViewHolder3) view.getTag();
			}
			else if(i==TYPE_FOUR)
			{
				viewHolder4=(ViewHolder4) view.getTag();
			}
		}
		
		if(i==TYPE_ONE)
		{
			// All four layouts bind the same six text fields from the model, so a new field must
			// be added to every holder and branch.
			viewHolder.tv_time.setText(mList.get(position).getTime());
			viewHolder.tv_goodTimes.setText(mList.get(position).getGoodTimes());
			viewHolder.tv_browseTimes.setText(mList.get(position).getBrowseTimes());
			viewHolder.tv_tittle.setText(mList.get(position).getTittle());
			viewHolder.tv_content.setText(mList.get(position).getContent());
			viewHolder.tv_comment.setText(mList.get(position).getDiscussNum());
		}
		else if(i==TYPE_TWO)
		{
			viewHolder2.tv_time.setText(mList.get(position).getTime());
			viewHolder2.tv_goodTimes.setText(mList.get(position).getGoodTimes());
			viewHolder2.tv_browseTimes.setText(mList.get(position).getBrowseTimes());
			viewHolder2.tv_tittle.setText(mList.get(position).getTittle());
			viewHolder2.tv_content.setText(mList.get(position).getContent());
			viewHolder2.tv_comment.setText(mList.get(position).getDiscussNum());
			if(!mList.get(position).getImgContent().equals(""))
			{
				// The URL list is rebuilt here with the same parsing as getItemViewType; both must
				// change together, or a row could index past the URLs it actually has.
				String[] strList=mList.get(position).getImgContent().split(";");
				List<String> urls = new ArrayList<String>();		
				for(int i1=0;i1<strList.length;i1++)
				{
					if(!strList[i1].equals(""))
						urls.add("http://img.example" + strList[i1]);
				}
					// Glide shows a half-size thumbnail first, then the full image; TYPE_TWO means
					// exactly one URL, so index 0 exists.
					Glide.with(mContext).
					load(urls.get(0)).thumbnail((float) 0.5).into(viewHolder2.img1);
			}
		}
		else if(i==TYPE_THREE)
		{
			viewHolder3.tv_time.setText(mList.get(position).getTime());
			viewHolder3.tv_goodTimes.setText(mList.get(position).getGoodTimes());
			viewHolder3.tv_browseTimes.setText(mList.get(position).getBrowseTimes());
			viewHolder3.tv_tittle.setText(mList.get(position).getTittle());
			viewHolder3.tv_content.setText(mList.get(position).getContent());
			viewHolder3.tv_comment.setText(mList.get(position).getDiscussNum());
			if(!mList.get(position).getImgContent().equals(""))
			{
				String[] strList=mList.get(position).getImgContent().split(";");
				List<String> urls = new ArrayList<String>();		
				for(int i1=0;i1<strList.length;i1++)
				{
					if(!strList[i1].equals(""))
						urls.add("http://img.example" + strList[i1]);
				}
				    Glide.with(mContext).
					load(urls.get(0)).thumbnail((float) 0.5).into(viewHolder3.img1);
				    // TYPE_THREE means exactly two URLs, so index 1 exists.
				    Glide.with(mContext).
					load(urls.get(1)).thumbnail((float) 0.5).into(viewHolder3.img2);
			}
		}
		else if(i==TYPE_FOUR)
		{
			viewHolder4.tv_time.setText(mList.get(position).getTime());
			viewHolder4.tv_goodTimes.setText(mList.get(position).getGoodTimes());
			viewHolder4.tv_browseTimes.setText(mList.get(position).getBrowseTimes());
			viewHolder4.tv_tittle.setText(mList.get(position).getTittle());
			viewHolder4.tv_content.setText(mList.get(position).getContent());
			viewHolder4.tv_comment.setText(mList.get(position).getDiscussNum());
			if(!mList.get(position).getImgContent().equals(""))
			{
				String[] strList=mList.get(position).getImgContent().split(";");
				List<String> urls = new ArrayList<String>();		
				for(int i1=0;i1<strList.length;i1++)
				{
					if(!strList[i1].equals(""))
						urls.add("http://img.example" + strList[i1]);
				}
				// TYPE_FOUR means three or more URLs, so indexes 0 to 2 are present; images past
				// the third are not shown.
				if(urls.size()!=0)
				{
				Glide.with(mContext).
					load(urls.get(0)).thumbnail((float) 0.5).into(viewHolder4.img1);
				Glide.with(mContext).
					load(urls.get(1)).thumbnail((float) 0.5).into(viewHolder4.img2);
				Glide.with(mContext).
					load(urls.get(2)).thumbnail((float) 0.5).into(viewHolder4.img3);
				}
			}
		}
		
		return view;
		
	}

	/**
	 * Stores the callback in mListener, replacing any one set earlier.
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener){
		this.mListener = listener;
	}
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
	
	/**
	 * Each holder class matches one view type and caches that layout's text views plus as many
	 * image views as the layout shows.
	 */
	class ViewHolder {
		public TextView tv_time,tv_goodTimes,tv_browseTimes,tv_tittle,tv_content,tv_comment;
		
	}
	
	class ViewHolder4 {
		public TextView tv_time,tv_goodTimes,tv_browseTimes,tv_tittle,tv_content,tv_comment;
		
		public ImageView img1,img2,img3;
		
	}
	
	class ViewHolder3 {
		public TextView tv_time,tv_goodTimes,tv_browseTimes,tv_tittle,tv_content,tv_comment;
		public ImageView img1,img2;
	}
	
	class ViewHolder2 {
		public TextView tv_time,tv_goodTimes,tv_browseTimes,tv_tittle,tv_content,tv_comment;
		/**
		 * The single-image layout uses the custom image view class, sized in getView when the row
		 * is inflated.
		 */
		public CustomImageview img1;
	}
}

/*
 * Binds a list of CommentBean items to rows in two variants: a placeholder row when the item's
 * text is exactly "暂无评论", and a full comment row otherwise. Both variants inflate the same layout
 * resource and differ only in which views they look up and show. Tapping reply sends message 10
 * with the row position to the supplied Handler. Tapping delete appears only on the current user's
 * own comments; it asks for confirmation, calls RequestClass.DeleteDiscuss, and mInterface turns a
 * successful reply into a MessageEvent on the default EventBus. getReplyComment appends a reply to
 * one comment's reply list.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.CommentBean;
import com.valsazo.qibangyilian.model.ReplyBean;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.CircleImageView;
import com.valsazo.qibangyilian.view.NoScrollListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {
	private int resourceId;
	private List<CommentBean> list;
	private LayoutInflater inflater;
	private Context context;
	private Handler handler;
	/**
	 * Handles only the "DeleteDiscuss" request; any other request name is ignored, and the loading
	 * dialog is hidden only in that branch.
	 */
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String requestName) {
			if (requestName.equals("DeleteDiscuss")) {
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String statusStr = jsonObject.getString("ResultFlag");
					// A toast and the refresh event happen only when ResultFlag is "1" and
					// ResultData is "success"; any other reply does nothing visible, and a JSON
					// parse failure is only logged.
					if (statusStr.equals("1")) {
						String resultdata = jsonObject.getString("ResultData");
						if (resultdata.equals("success")) {
							Toast.makeText(context,
									jsonObject.getString("ResultMsg"),
									Toast.LENGTH_SHORT).show();
							// Posted on the default EventBus so a subscriber can reload the
							// comments after a deletion.
							EventBus.getDefault().post(new MessageEvent("删除评论后刷新"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};


	/**
	 * The list is kept by reference, so getReplyComment changes the caller's list; resourceId is
	 * the row layout for both view types, and handler receives the reply-click messages.
	 */
	public CommentAdapter(Context context, List<CommentBean> list,
			int resourceId, Handler handler) {
		this.resourceId = resourceId;
		this.handler = handler;
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when items are inserted or removed.
		return position;
	}
	private final int TYPE_ONE = 0;
	private final int TYPE_TWO = 1;

	@Override
	//这个方法决定了返回的int类型在重写getViewTypeCount方法时要小1以上，getViewTypeCount方法返回最大值不可以为0
	public int getItemViewType(int position) {
		// Only an exact match with the marker text gives type 0; every other comment is type 1.
		if(list.get(position).getCommentContent().equals("暂无评论")){
			return TYPE_ONE;
		}else{
			return TYPE_TWO;
		}
	}
	@Override
	public int getViewTypeCount() {
		//这个代表viewholder的种类(或 layout 的种类)
		// 因为java中的类型是从0开始的，所以我们为了保持一致，也从0开始,
		// 有几种layout 或holder 就要返回几，必须返回正data,当然0也不可以。
		return 2;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		CommentBean commentBean = list.get(position);
		ViewHolder holder = null;
		ViewHolder2 holder2 = null;
		// The current user id is read from the "settings" preferences on every bind; when no uid
		// is stored, the empty default is compared instead.
		SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		String userId = sp.getString("uid", "");
		
		int itemViewType = getItemViewType(position);
		// Because getViewTypeCount returns 2, ListView only hands back a recycled view of the same
		// type, so the tag cast below matches the holder class that was stored.
		if (convertView == null) {
			switch (itemViewType) {
			case TYPE_ONE:
				holder2 = new ViewHolder2();
				convertView = inflater.inflate(resourceId, null);
				holder2.commentItemContent = (TextView) convertView
						.findViewById(R.id.commentItemContent);
				holder2.tv_nocomment = (TextView) convertView
						.findViewById(R.id.tv_nocomment);
				holder2.rl_top = (RelativeLayout) convertView
						.findViewById(R.id.rl_top);
				holder2.replyList = (NoScrollListView) convertView
						.findViewById(R.id.replyList);
				convertView.setTag(holder2);
				break;
			case TYPE_TWO:
				holder = new ViewHolder();
				convertView = inflater.inflate(resourceId, null);
				holder.commentItemImg = (CircleImageView) convertView
						.findViewById(R.id.commentItemImg);
				holder.commentNickname = (TextView) convertView
						.findViewById(R.id.commentNickname);
				holder.replyText = (TextView) convertView
						.findViewById(R.id.replyText);
				//删除评论
				holder.tv_delete = (TextView) convertView
						.findViewById(R.id.tv_delete);
				holder.commentItemTime = (TextView) convertView
						.findViewById(R.id.commentItemTime);
				holder.commentItemContent = (TextView) convertView
						.findViewById(R.id.commentItemContent);
				holder.replyList = (NoScrollListView) convertView
						.findViewById(R.id.replyList);
				holder.tv_loushu = (TextView) convertView.findViewById(R.id.tv_loushu);
				convertView.setTag(holder);
				break;
			}
		} else {
			switch (itemViewType) {
			case TYPE_ONE:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_TWO:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
			
		}
		// The placeholder hides content, header and replies and shows only the no-comment text;
		// recycling stays within type 0, so these hidden views never reach real comment rows.
		switch (itemViewType) {
		case TYPE_ONE:
			holder2.commentItemContent.setVisibility(View.GONE);
			holder2.rl_top.setVisibility(View.GONE);
			holder2.replyList.setVisibility(View.GONE);
			holder2.tv_nocomment.setVisibility(View.VISIBLE);
			break;
		case TYPE_TWO:
			// Both branches set visibility because a recycled row keeps whatever state its
			// previous comment left.
			if(commentBean.getUid().equals(userId)){
				holder.tv_delete.setVisibility(View.VISIBLE);
			}else{
				holder.tv_delete.setVisibility(View.GONE);
			}
			if (commentBean.getCommentImg().equals("")) {
				// Clearing also cancels any pending load for a recycled view, so an earlier row's
				// avatar cannot appear here.
				Glide.with(context).clear(holder.commentItemImg);
			} else {
				// The stored image path is appended to a fixed host prefix. An empty path clears
				// the image instead.
				Glide.with(context)
						.load("http://img.example"
								+ commentBean.getCommentImg()).thumbnail(0.5f)
						.into(holder.commentItemImg);
			}
			holder.commentNickname.setText(commentBean.getCommentNickname());
			holder.commentItemTime.setText(commentBean.getCommentTime());
			holder.commentItemContent.setText(commentBean.getCommentContent());
			// Shows the floor number with a suffix, e.g. 3 becomes "3楼".
			holder.tv_loushu.setText(commentBean.getLouCengShu()+"楼");
			// A fresh listener on each bind captures the current position, so a recycled row acts
			// on the comment it now shows.
			TextviewClickListener commentListener = new TextviewClickListener(
					position);
			holder.replyText.setOnClickListener(commentListener);
			holder.tv_delete.setOnClickListener(commentListener);
			break;
		}
		return convertView;
	}

	/**
	 * Branches on the clicked view's id: reply notifies the Handler, delete opens a confirmation
	 * dialog.
	 */
	private final class TextviewClickListener implements View.OnClickListener {
		private int position;

		TextviewClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.replyText:
				// Sends what = 10 with the boxed position as obj; the Handler's owner decides how
				// to reply.
				handler.sendMessage(handler.obtainMessage(10, position));
				break;
			case R.id.tv_delete:
				new com.valsazo.qibangyilian.view.AlertDialog(context).builder()
						.setTitle("提示").setMsg("是否删除评论?")
						.setPositiveButton("是", new View.OnClickListener() {
							public void onClick(View v) {
								// The adapter must be built with an Activity as its context, or
								// this cast throws ClassCastException.
								UIHelper2.showDialogForLoading(
										(Activity) context, "加载中......", false);
								// The comment id is looked up when the user confirms, using the
								// position captured at bind time.
								RequestClass.DeleteDiscuss(mInterface,
										list.get(position).getId(), context);
							}
						}).setNegativeButton("否", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				break;
			}
		}
	}
	

	/**
	 * Holder for the placeholder row; it holds only the views that get hidden or shown.
	 */
	private final class ViewHolder2 {
		private TextView commentItemContent,tv_nocomment;
		private NoScrollListView replyList;
		private RelativeLayout rl_top;
	}

	private final class ViewHolder {
		private CircleImageView commentItemImg;
		private TextView commentNickname;
		private TextView replyText;
		// 删除评论
		private TextView tv_delete;
		private TextView commentItemTime;
		private TextView tv_loushu;
		private TextView commentItemContent;
		private NoScrollListView replyList;
	}

	/**
	 * Inserting at index size() appends: a comment with 2 replies gets the new one at index 2. The
	 * local list shadows the adapter's field.
	 */
	public void getReplyComment(ReplyBean replyBean, int position) {
		List<ReplyBean> list = this.list.get(position).getReplyList();
		int index = list.size();
		list.add(index, replyBean);
	}
}

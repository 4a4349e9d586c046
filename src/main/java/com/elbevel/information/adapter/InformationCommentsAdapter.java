/*
 * Shows a news article's detail page as one RecyclerView list. Position 0 is a header with the
 * title, details, a like button, a WebView for the body and a nested list of related articles. The
 * positions after it are reader comments, followed by a footer with the load-more layout. The
 * comment list can be grown with addList or replaced with setList, and both the item count and the
 * view types follow its size. Likes for the article and for each comment are posted over HTTP
 * through xUtils; on success the views and the backing model objects are updated, and a user who
 * is not logged in gets a login prompt instead.
 */
package com.elbevel.information.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elbevel.application.MyApp;
import com.elbevel.bean.IsTure;
import com.elbevel.bean.ReverList;
import com.elbevel.bean.ZixunXiangqing;
import com.elbevel.config.Config;
import com.elbevel.information.activity.NewVideoActivity;
import com.elbevel.information.activity.NewsDetailActivity;
import com.elbevel.myutil.PerfectAnimation;
import com.elbevel.pet.R;
import com.elbevel.userCenter.activity.AuthorActivity;
import com.elbevel.userCenter.activity.LoginActivity;
import com.elbevel.userCenter.activity.ReportActivity;
import com.fenlerio.logUtils.LogUtil;
import com.fenlerio.mystring.StrUtils;
import com.fenlerio.mytoast.ToastUtils;
import com.fenlerio.myview.MyTextView;
import com.fenlerio.utils.CircleTransform;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.chensir.expandabletextview.ExpandableTextView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as its own click listener for the header's like button, which is the only view id that
 * onClick handles.
 */
public class InformationCommentsAdapter extends RecyclerView.Adapter<InformationCommentsAdapter.ViewHolder> implements View.OnClickListener {
	/**
	 * View types returned by getItemViewType: the header at position 0, the footer just after the
	 * last comment, and comment rows between them.
	 */
	private static final int head = 0;
	private static final int other = 1;
	private static final int foot = 2;
	/**
	 * zanImg and zanNum point at the header's like icon and count. They are reassigned each time
	 * position 0 is bound, so that the article-like callback in onClick can update whichever
	 * header is currently shown.
	 */
	private ImageView zanImg;
	private TextView zanNum;
	private Context context;
	/**
	 * Comment rows; outer position p maps to index p - 1 because the header takes position 0.
	 */
	private List<ReverList.RowsEntity> reverList;
	private LayoutInflater inflater;
	/**
	 * Related articles taken from zixun and listed by RecAdapter inside the header.
	 */
	private List<ZixunXiangqing.ListBean> recList;
	private String informationId;
	private ZixunXiangqing  zixun;
	private INews iNews;


	/**
	 * A null rows becomes an empty list, but zixun and its information entry must be non-null. The
	 * context must implement INews, or the cast at the end throws ClassCastException.
	 */
	public InformationCommentsAdapter(Context context,List<ReverList.RowsEntity> rows,ZixunXiangqing zixun) {
		this.context=context;
		if(rows!=null){
			this.reverList = rows;
		}else{
			reverList=new ArrayList<ReverList.RowsEntity>();
		}
		inflater = LayoutInflater.from(context);
		this.recList=zixun.getList();
		this.informationId="" + zixun.getInformation().getId();
		this.zixun= zixun;
		iNews = (INews) context;
	}


	/**
	 * Implemented by the hosting context to load the article body into the header's WebView; it is
	 * called only for articles that are not videos.
	 */
	public interface INews{
		void setWeb(WebView newsWeb);
	}


	/**
	 * One holder class serves all three layouts. findViewById leaves views null when they are
	 * absent from the inflated layout, so each bind branch touches only the views of its own
	 * layout.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private View item;
		private ImageView headImg;
		private TextView userName;
		private TextView zanNum;
		private ExpandableTextView content;
		private TextView time;
		private View zanView;
		private ImageView reverZan;
		private MyTextView newsTitle;
		private TextView newsChannelName;
		private TextView newsAuther;
		private TextView newsTime;
		private TextView newZanNum;
		private RecyclerView recList;
		private View newZan;
		private WebView newsWeb;
		private ImageView zanImage;

		public ViewHolder(View itemView) {
			super(itemView);
			item = itemView;
			headImg = (ImageView) itemView.findViewById(R.id.rever_headimg);
			userName = (TextView)itemView.findViewById(R.id.rever_username);
			zanNum = (TextView) itemView.findViewById(R.id.rever_front_zan);
			content = (ExpandableTextView) itemView.findViewById(R.id.rever_content);
			time = (TextView)itemView.findViewById(R.id.rever_time);
			zanView = itemView.findViewById(R.id.rever_zan);
			reverZan = (ImageView)itemView.findViewById(R.id.rever_img_zan);
			 newsTitle = (MyTextView) itemView.findViewById(R.id.news_title);
			 newsChannelName = (TextView) itemView.findViewById(R.id.news_channelname);
			 newsAuther = (TextView) itemView.findViewById(R.id.news_auther);
			 newsTime = (TextView) itemView.findViewById(R.id.news_time);
			 newZanNum = (TextView) itemView.findViewById(R.id.news_zan_num);
			 recList = (RecyclerView) itemView.findViewById(R.id.news_rec_list);
			 newZan=itemView.findViewById(R.id.news_zan);
			 newsWeb= (WebView) itemView.findViewById(R.id.news_web);
			zanImage= (ImageView) itemView.findViewById(R.id.news_img);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 comments, position 0 is the header, 1 to 3 are comments and 4 is the footer. With
		// no comments the count is 1, so only position 0 is ever asked for.
		return position == 0 ? head : position == reverList.size() + 1 ? foot : other;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = null;
		if (viewType == head) {
			View itemView = inflater.inflate(R.layout.rever_head_layout, parent, false);
			itemView.requestFocus();
			holder = new ViewHolder(itemView);
		} else if (viewType == foot) {
			holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.foot_load_more_layout, parent, false));
		} else {
			holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rever_lv_layout, parent, false));
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		if (position == 0) {
			ZixunXiangqing.InformationBean news = zixun.getInformation();
			holder.newsTitle.setText(news.getTitle());
			holder.newsChannelName.setText(news.getClassName());
			holder.newsAuther.setText(news.getAuthor());
			holder.newsTime.setText(news.getShowTime());
			holder.newZanNum.setText("" + news.getApproveAmount());
			zanNum = holder.newZanNum;
			zanImg = holder.zanImage;
			// Only an unliked article gets the click listener. onClick still checks isAmazing, so
			// a tap after a successful like shows a toast instead of posting again.
			if(zixun.isAmazing()){
				holder.zanImage.setImageResource(R.drawable.zixun_btn_zan2);
				holder.newZanNum.setTextColor(Color.parseColor("#ff6702"));
			}else{
				holder.zanImage.setImageResource(R.drawable.zixun_btn_zan);
				holder.newZan.setOnClickListener(this);
				holder.newZanNum.setTextColor(Color.parseColor("#A9A7A9"));
			}

			// Video articles hide the WebView, and every other article hands it to the host
			// through INews.
			if(news.getIsVideo()==1){
				holder.newsWeb.setVisibility(View.GONE);
			}else{
				iNews.setWeb(holder.newsWeb);
			}

			// A new LinearLayoutManager and RecAdapter are created on each header bind, which
			// reflects the current recList.
			holder.recList.setLayoutManager(new LinearLayoutManager(context));
			holder.recList.setAdapter(new RecAdapter());

		} else if (position == reverList.size() + 1) {
			// The footer shows only when the comment count is a multiple of 20, the page size this
			// check assumes. With 20 comments the count is 22 and (22 - 2) % 20 == 0, so the
			// footer shows; with 15 comments it is 15 % 20 = 15, so the footer hides.
			if ((getItemCount() - 2) % 20 == 0 && getItemCount() != 0) {
				holder.item.setVisibility(View.VISIBLE);
			} else {
				holder.item.setVisibility(View.GONE);
			}
		} else {
			// rowsEntity is captured by the listeners below, so each row acts on the comment it
			// was last bound to.
			final ReverList.RowsEntity rowsEntity= reverList.get(position - 1);
			holder.content.setText(rowsEntity.getContent());
			if(StrUtils.isEmpty(rowsEntity.getUserPic())){
				holder.headImg.setImageResource(R.drawable.photp);
			}else{
				// Avatar paths not starting with "http" get Config.URL prepended. The image is
				// resized to 140 by 140 and passed through CircleTransform, and an empty path
				// falls back to the default drawable.
				Picasso.with(context).load(rowsEntity.getUserPic().startsWith("http") ? rowsEntity.getUserPic() : Config.URL + rowsEntity.getUserPic()).resize(140, 140).transform(new CircleTransform()).into(holder.headImg);
			}
			holder.headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AuthorActivity.class);
					intent.putExtra("authorId",rowsEntity.getUserId());
					context.startActivity(intent);
				}
			});
			holder.userName.setText(rowsEntity.getUserName());
			holder.time.setText(TextUtils.isEmpty(rowsEntity.getShowTime())? "" : rowsEntity.getShowTime());
			holder.content.setText(rowsEntity.getContent());
			holder.zanNum.setText("" + rowsEntity.getApproveAmount());
			holder.zanNum.setTextColor(Color.parseColor("#A9A7A9"));
			// When not logged in, the login prompt opens and true is returned, which consumes the
			// long press. When logged in, a popup offers to report the comment through
			// ReportActivity or to copy its text to the clipboard, and false is returned.
			holder.item.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					boolean isLong=true;
					if (MyApp.getInstance().getUserId_2() == null) {
						checkLogin();
						isLong=true;
					} else {
						PopupMenu popupMenu = new PopupMenu(context,holder.item, Gravity.TOP);
						popupMenu.getMenuInflater().inflate(R.menu.report_menu,popupMenu.getMenu());
						popupMenu.setOnMenuItemClickListener(
								new PopupMenu.OnMenuItemClickListener() {
									public boolean onMenuItemClick(MenuItem item) {
										switch(item.getItemId()){
											case R.id.report_confirm:
												Intent intent=new Intent(context, ReportActivity.class);
												// The comment is read from reverList by the position
												// captured at bind time when the menu item is
												// chosen.
												intent.putExtra("postId",""+reverList.get(position - 1).getId());//评论id
												intent.putExtra("type","2");//举报类型：咨询评论 2
												context.startActivity(intent);
												break;
											case R.id.report_copy:
												ClipboardManager clipBoard = (ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);
												clipBoard.setPrimaryClip(ClipData.newPlainText("copy text",reverList.get(position - 1).getContent()));
												break;
											default:
												break;
										}
										return true;
									}
								});

						popupMenu.show();
						isLong=false;
					}
					return isLong;
				}
			});
			// The like listener is only attached when this comment is not yet liked by the user; a
			// reused row drops the one it was given for an earlier comment.
			if(rowsEntity.getIsAmazing()==1){
				holder.reverZan.setImageResource(R.drawable.zixun_like2);
				holder.zanNum.setTextColor(Color.parseColor("#ff6702"));
				holder.zanView.setOnClickListener(null);
			}else{
				holder.reverZan.setImageResource(R.drawable.zixun_like);
				holder.zanView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MyApp.getInstance().getUserId_2() != null) {
							// The listener stays on the row after a successful like until the row
							// is rebound, so this re-check turns a second tap into the
							// already-liked toast instead of a second request.
							if(rowsEntity.getIsAmazing()==0){
								// The request body carries the comment id and the logged-in user
								// id under the key Config.USERNAME.
								RequestParams params = new RequestParams(Config.REVER_ZAN_URL);
								params.addBodyParameter("inforReviewId",rowsEntity.getId()+"");
								params.addBodyParameter(Config.USERNAME, MyApp.getInstance().getUserId_2());
								x.http().post(params, new Callback.CommonCallback<String>() {
									@Override
									public void onSuccess(String result) {
                                        // The response is parsed into IsTure. Only the flag
                                        // "success" counts as a like; any other flag shows the
                                        // server's message as a toast.
                                        IsTure isTure = new Gson().fromJson(result,IsTure.class);
                                        if("success".equals(isTure.getFlag())){
                                            holder.reverZan.setImageResource(R.drawable.zixun_like2);
                                            // The comment is updated too, so a rebound row shows
                                            // the like and the new count.
                                            rowsEntity.setIsAmazing(1);
                                            rowsEntity.setApproveAmount(rowsEntity.getApproveAmount()+1);
                                            holder.zanNum.setText(""+rowsEntity.getApproveAmount());
                                            holder.zanNum.setTextColor(Color.parseColor("#ff6702"));
                                            PerfectAnimation zanAnimation = new PerfectAnimation(context);
                                            zanAnimation.setText("+1");
                                            zanAnimation.show(holder.reverZan);
                                        }else{
                                            Toast.makeText(context,isTure.getMessage(),Toast.LENGTH_SHORT).show();
                                        }
									}

									@Override
									public void onError(Throwable ex, boolean isOnCallback) {
                                        ToastUtils.disPlayShort(context,"点赞失败！");
									}

									@Override
									public void onCancelled(CancelledException cex) {

									}

									@Override
									public void onFinished() {

									}
								});
							}else if(rowsEntity.getIsAmazing()==1){
								Toast.makeText(context,"已点赞",Toast.LENGTH_SHORT).show();
							}
						}else{
							checkLogin();
						}
					}
				});
			}
		}
	}

	/**
	 * Builds the login prompt from alertdialog_layout. The zero-padding setView call keeps the
	 * custom layout flush with the dialog edges, and the button dismisses the dialog before
	 * opening LoginActivity.
	 */
	private void checkLogin() {
		LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.alertdialog_layout,null);
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setView(dialogView)
				.create();
		dialog.setView(dialogView, 0, 0, 0, 0);
		TextView alertText = ((TextView) dialogView.findViewById(R.id.alert_text));
		alertText.setText("尚未登录，是否去登录");
		TextView button= (TextView) dialogView.findViewById(R.id.alert_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
		dialog.show();
	}

	@Override
	public int getItemCount() {
		// With no comments only the header is counted and there is no footer. Otherwise the count
		// is header plus comments plus footer, so 5 comments give 7.
		return  reverList.size()==0?1:reverList.size() + 2;
	}

	/**
	 * 给适配器增加几个数据
	 *
	 * @param rows
	 */
	public void addList(List<ReverList.RowsEntity> rows) {
		// A null rows is ignored, with no change and no notification.
		if (rows != null) {
			reverList.addAll(rows);
			int start = rows.size();
			// Covers the new rows. For example, with 20 existing rows plus 20 added, the count is
			// 42 and the start is 42 - 20 - 1 = 21, so positions 21 to 40 are inserted; the footer
			// below them is bound again, as its visibility follows the count.
			notifyItemRangeInserted(getItemCount() - start - 1, start);
			// The position getItemCount() - 1 is always the footer once at least one comment
			// exists.
			notifyItemChanged(getItemCount() - 1);
		}
	}
	@Override
	public void onClick(final View v) {
		switch (v.getId()){
			case R.id.news_zan:
				if(MyApp.getInstance().getUserId_2()!=null){
					if(zixun.isAmazing()){
						Toast.makeText(context,"已点赞",Toast.LENGTH_SHORT).show();
					}else{
						// Posts the article id and the user id. The stored zixun flag is checked
						// first, so an article already liked makes no request.
						RequestParams params=new RequestParams(Config.INFORMATION_ZAN_URL);
						params.addBodyParameter("informationId",informationId);
						params.addBodyParameter(Config.USERNAME,MyApp.getInstance().getUserId_2());
						x.http().post(params, new Callback.CommonCallback<String>() {
							@Override
							public void onSuccess(String result) {
								IsTure isTure=new Gson().fromJson(result,IsTure.class);
								if("success".equals(isTure.getFlag())){
									PerfectAnimation zanAnimation = new PerfectAnimation(context);
									zanAnimation.setImage(R.drawable.zixun_btn_zan2);
									zanAnimation.show(v);
									// zanImg and zanNum are the header views saved by the last
									// header bind, not necessarily the clicked view's siblings.
									zanImg.setImageResource(R.drawable.zixun_btn_zan2);;
									// zixun is updated too, so a rebound header shows the like
									// and the new count.
									zixun.setAmazing(true);
									zixun.getInformation().setApproveAmount(zixun.getInformation().getApproveAmount()+1);
									zanNum.setText(""+zixun.getInformation().getApproveAmount());
									zanNum.setTextColor(Color.parseColor("#ff6702"));
								}else{
									Toast.makeText(context,isTure.getMessage(),Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {

							}

							@Override
							public void onCancelled(CancelledException cex) {

							}

							@Override
							public void onFinished() {

							}
						});
					}

				}else{
					checkLogin();
				}

				break;
		}
	}

	/**
	 * Replaces the list with the caller's own instance, so list must not be null. The old rows and
	 * footer are removed and the new ones inserted from 1, which skips the header.
	 */
	public void setList(List<ReverList.RowsEntity> list) {
		// getItemCount() is read before the swap for the removal and after it for the insertion.
		// For example, 5 old comments remove 6 items (comments plus footer) and 3 new comments
		// insert 4; an empty list on either side gives a range of 0.
		notifyItemRangeRemoved(1, getItemCount() - 1);
		this.reverList = list;
		notifyItemRangeInserted(1, getItemCount() - 1);
	}

	/**
	 * Lists the related articles in recList inside the header. A tap opens NewsDetailActivity for
	 * an item whose isVideo is 0 and NewVideoActivity otherwise, passing the id as a string extra.
	 */
	public class RecAdapter extends RecyclerView.Adapter<RecAdapter.ViewHolder>{
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = inflater.inflate(R.layout.fragment_info_list, parent, false);
			return new ViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final ZixunXiangqing.ListBean item = recList.get(position);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getIsVideo()==0){
						context.startActivity(new Intent(context, NewsDetailActivity.class).putExtra("informationId",""+item.getId()));
					}else{
						context.startActivity(new Intent(context, NewVideoActivity.class).putExtra("informationId", "" + item.getId()));
					}
				}
			});
			String titlePic=null;
			// Non-video items with display style 1 use the first entry of the comma-separated
			// displayPic, so "a.jpg,b.jpg" yields "a.jpg". All other items use titlePic.
			if(item.getDisplayStyle()==1&&item.getIsVideo()==0){
				titlePic= item.getDisplayPic().split(",")[0];
			}else{
				titlePic=item.getTitlePic();
			}
			// Relative picture paths get Config.URL prepended, the same as the comment avatars.
			if(!titlePic.startsWith("http")){
				titlePic = Config.URL + titlePic;
			}
			LogUtil.logWrite("chen","titlePic="+titlePic);
				Picasso.with(context).load(titlePic)
						.resize(330, 225).into(holder.iv);

				holder.title.setText(item.getTitle());
				holder.time.setText(item.getShowTime());
				holder.commentsAmount.setText("" + item.getReviewAmount());
				holder.clickAmount.setText("" + item.getClickAmount());

		}
		@Override
		public int getItemCount() {
			return recList.size();
		}
		public class ViewHolder extends RecyclerView.ViewHolder{

            ImageView iv;
            TextView title;
            TextView clickAmount;//点击数量
            TextView time;
            TextView commentsAmount;//评论数量

            public ViewHolder(View convertView) {
                super(convertView);
                iv = (ImageView) convertView.findViewById(R.id.fragment_info_lv_iv);
                title = (TextView) convertView.findViewById(R.id.fragment_info_lv_title);
                time = (TextView) convertView.findViewById(R.id.fragment_info_lv_time);
				clickAmount = (TextView) convertView.findViewById(R.id.fragment_info_lv_reviewAmount);
				commentsAmount = (TextView) convertView.findViewById(R.id.fragment_info_lv_commentsAmount);
            }
        }
	}


}

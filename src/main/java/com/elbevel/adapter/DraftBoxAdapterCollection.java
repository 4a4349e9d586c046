/*
 * Binds each draft's title and content into a row whose send button publishes that draft as a
 * forum post. On a tap, the draft's JSON contentInfo is rebuilt into an HTML body, then posted to
 * CREATE_TIE_URL with the title, the token, and the class id and city name when present. The
 * result callback gets the caller's handler with code 1. Before posting, the caller's listId is
 * emptied and filled with the sent draft's id.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elbevel.bean.Draft;
import com.elbevel.bean.ForumInfoDraft;
import com.elbevel.bean.IsTure;
import com.elbevel.config.Config;
import com.elbevel.pet.R;
import com.fenlerio.myadapter.MyBaseAdapter;
import com.fenlerio.myxutils.MyXutilsCallBack;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Each row shows "帖子:" plus the title, then the content, and a send control.
 */
public class DraftBoxAdapterCollection extends MyBaseAdapter<Draft.DraftsEntity>{
    private Context context;
    private List<Draft.DraftsEntity> list;
    /**
     * classId, cityName and num are overwritten on every send tap and only describe the draft last
     * tapped.
     */
    private String classId;
    private String cityName;
    private Handler handler;
    /**
     * Owned by the caller and emptied on every send tap, so after a tap it holds only the tapped
     * draft's id as a string.
     */
    private List<String> listId;
    /**
     * Sent under the parameter name held in Config.USERNAME.
     */
    private String token;
    private int num;

    public DraftBoxAdapterCollection(List<Draft.DraftsEntity> list, Context context, int layoutId,Handler handler,String token,List<String> listId) {
        super(list, context, layoutId);
        this.context = context;
        this.list = list;
        this.handler = handler;
        this.token = token;
        this.listId = listId;
    }

    @Override
    public void setData(com.fenlerio.myadapter.ViewHolder holder, final int position) {
        // Final so the click listener can read the entry bound at this position.
        final Draft.DraftsEntity rowsEntity = list.get(position);
        TextView title = (TextView) holder.findView(R.id.draft_box_lv_layout_title);
        TextView content = (TextView) holder.findView(R.id.draft_box_lv_layout_content);
        TextView send = (TextView) holder.findView(R.id.draft_box_lv_layout_send);
        title.setText("帖子:" + rowsEntity.getTitle());
        content.setText(rowsEntity.getContent());
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classId = "" + rowsEntity.getClassId();
                cityName = rowsEntity.getCityName();
                num = rowsEntity.getId();
                listId.clear();
                listId.add(""+num);
                RequestParams params = new RequestParams(Config.CREATE_TIE_URL);
                params.addBodyParameter("title",rowsEntity.getTitle());
                params.addBodyParameter(Config.USERNAME,token);
                StringBuffer content = new StringBuffer();
                ForumInfoDraft draft = new ForumInfoDraft();
                // contentInfo is JSON for the main text and a list of entries. Each entry becomes
                // an optional image tag and optional text, followed by a line break; the main
                // text comes last.
                ForumInfoDraft draft1 = new Gson().fromJson(rowsEntity.getContentInfo(), draft.getClass());
                content.append("<body>");
                // Example: entries [{img A, text "x"}, {text "y"}] and main text "z" give
                // <body><img … src="A"/>x</br>y</br>z</body>.
                for (int i = 0; i < draft1.getList().size(); i++) {
                    if (!TextUtils.isEmpty(draft1.getList().get(i).getImgUrl())) {
                        // The inline max-width keeps images within the page width when the HTML is
                        // shown.
                        content.append("<img style=\"max-width:98%\" src=\""+draft1.getList().get(i).getImgUrl()+"\"/>");
                    }
                    if (!TextUtils.isEmpty(draft1.getList().get(i).getContent())) {
                        content.append(draft1.getList().get(i).getContent());
                    }
                    content.append("</br>");
                }
                if (!TextUtils.isEmpty(draft1.getContent())) {
                    content.append(draft1.getContent());
                }
                content.append("</body>");
                params.addBodyParameter("content",content.toString());
                if (!TextUtils.isEmpty(classId)) {
                    params.addBodyParameter("classId",classId);
                }
                if (!TextUtils.isEmpty(cityName)) {
                    params.addBodyParameter("cityName",cityName);
                }
                // IsTure is the type the callback fills, and code 1 tells the caller's handler
                // which reply this is.
                x.http().post(params,new MyXutilsCallBack(new IsTure(),handler,1));
            }
        });
    }
}

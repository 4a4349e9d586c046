/*
 * Builds the forum picker list from one PetName. Position 0 is a block holding three rows of
 * tappable names (top categories, hot forums, main forums), and positions 1..n map to allForums
 * index position-1. Every tap goes to IPetClick with an index into the list it came from, so the
 * screen must resolve it against the same PetName. The sticky-header side groups rows by the first
 * char of topCode and gives the block at position 0 id 0. refreshPet swaps the data and rebinds
 * every row.
 */
package com.elbevel.forum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevel.forum.inters.IConvert;
import com.elbevel.forum.inters.IPinnedItemViewType;
import com.elbevel.forum.model.PetName;
import com.elbevel.pet.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * 选择宠物论坛的列表：第 0 项是顶级分类、热门论坛和主要论坛，其后每项是 getAllForums 中的一个论坛，
 * 按首字母分组并带悬停的字母标题(第 0 项的标题为"热门")
 */
public class SelectPetAdapter extends RecyclerView.Adapter<SelectPetAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<SelectPetAdapter.ViewHolder>, IConvert, IPinnedItemViewType {

    /**
     * Only position 0 uses the top layout, so getItemViewType and onCreateViewHolder must agree on
     * this split.
     */
    private static final int TYPE_TOP = 0;
    private static final int TYPE_FORUM = 1;

    /**
     * Read at bind and header time, so replacing it without a notify call would leave rows showing
     * old values.
     */
    private PetName petName;
    /**
     * Every listener calls it directly, so it must be set for any tap to work.
     */
    private IPetClick petClick;

    public SelectPetAdapter(PetName petName, IPetClick petClick) {
        this.petName = petName;
        this.petClick = petClick;
    }

    /**
     * 换成新的分类数据
     */
    public void refreshPet(PetName petName) {
        this.petName = petName;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the top block; every other position is a forum row.
        return position == 0 ? TYPE_TOP : TYPE_FORUM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TOP ? R.layout.item_select_pet_top : R.layout.item_select_pet;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convertPinnedHolder(holder, position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        // With allForums null the list still holds the top block, so the count is 1; with 30
        // forums it is 31.
        return petName.getAllForums() == null ? 1 : petName.getAllForums().size() + 1;
    }

    @Override
    public void convertPinnedHolder(ViewHolder holder, final int position, int itemViewType) {
        // Holders get reused, so the three rows are emptied before names are added again;
        // otherwise names would pile up on each rebind.
        if (itemViewType == TYPE_TOP) {
            holder.topLayout.removeAllViews();
            holder.hotLayout.removeAllViews();
            holder.mainLayout.removeAllViews();
            // Each list may be null, and a null list just leaves its row empty.
            if (petName.getTopList() != null) {
                for (int i = 0; i < petName.getTopList().size(); i++) {
                    // A final copy of i for the listener, which reports the index into topList.
                    final int index = i;
                    addName(holder.topLayout, petName.getTopList().get(i).getName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            petClick.setOnTopClick(index);
                        }
                    });
                }
            }
            if (petName.getHotForums() != null) {
                for (int i = 0; i < petName.getHotForums().size(); i++) {
                    final int index = i;
                    addName(holder.hotLayout, petName.getHotForums().get(i).getName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            petClick.setOnHotItemClick(index);
                        }
                    });
                }
            }
            if (petName.getMainForums() != null) {
                for (int i = 0; i < petName.getMainForums().size(); i++) {
                    final int index = i;
                    addName(holder.mainLayout, petName.getMainForums().get(i).getName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            petClick.setOnMainItemClick(index);
                        }
                    });
                }
            }
        } else {
            // 第 0 项是头部，论坛从 1 开始
            holder.name.setText(petName.getAllForums().get(position - 1).getName());
            // The listener captures this binding's position and reports the allForums index, so
            // position 3 reports 2.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    petClick.setOnItemClick(position - 1);
                }
            });
        }
    }

    /**
     * Inflating with the parent but without attaching gives the view the parent's layout params
     * before addView adds it.
     */
    private void addName(LinearLayout layout, String name, View.OnClickListener listener) {
        TextView tv = (TextView) LayoutInflater.from(layout.getContext())
                .inflate(R.layout.item_select_pet_name, layout, false);
        tv.setText(name);
        tv.setOnClickListener(listener);
        layout.addView(tv);
    }

    /**
     * 同一首字母的论坛共用一个标题；第 0 项用 0("热门")
     */
    @Override
    public long getHeaderId(int position) {
        if (position == 0) {
            return 0;
        }
        // The id is the char value of topCode's first letter, so "B" gives 66. Adjacent rows with
        // equal ids share one header, so forums with the same letter must sit together in
        // allForums. An empty topCode throws StringIndexOutOfBoundsException.
        return petName.getAllForums().get(position - 1).getTopCode().charAt(0);
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Header views reuse the ViewHolder class; only letter is found in the header layout.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getPinnedItemViewLayout(), parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder holder, int position) {
        // Forum rows show the whole topCode string as the header text, not just its first char.
        holder.letter.setText(position == 0 ? "热门" : petName.getAllForums().get(position - 1).getTopCode());
    }

    @Override
    public int getPinnedItemViewLayout() {
        return R.layout.item_select_pet_header;
    }

    /**
     * 三种布局共用：只有所在布局中的控件不为 null
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * name comes from the forum row layout, letter from the header, and the three
         * LinearLayouts from the top layout.
         */
        TextView name;
        TextView letter;
        LinearLayout topLayout;
        LinearLayout hotLayout;
        LinearLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.select_pet_name);
            letter = (TextView) itemView.findViewById(R.id.select_pet_letter);
            topLayout = (LinearLayout) itemView.findViewById(R.id.select_pet_top);
            hotLayout = (LinearLayout) itemView.findViewById(R.id.select_pet_hot);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.select_pet_main);
        }
    }

    /**
     * 列表中各种点击，由界面决定跳到哪里
     */
    public interface IPetClick {
        /**
         * Index into allForums.
         */
        void setOnItemClick(int position);

        /**
         * Index into hotForums.
         */
        void setOnHotItemClick(int position);

        /**
         * Index into mainForums.
         */
        void setOnMainItemClick(int position);

        /**
         * Index into topList.
         */
        void setOnTopClick(int position);
    }
}

/*
 * Small working replacement for the emoticon keyboard library's PageSetAdapter (not the real
 * library): a pager adapter over the pages of every added page set, each page's view made by its
 * set's PageViewInstantiateListener.
 */
package sj.keyboard.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;

public class PageSetAdapter extends PagerAdapter {
    private final List<EmoticonPageSetEntity> sets = new ArrayList<>();
    private final List<EmoticonPageEntity> pages = new ArrayList<>();
    private final List<EmoticonPageSetEntity> owners = new ArrayList<>();

    public void add(EmoticonPageSetEntity pageSetEntity) {
        sets.add(pageSetEntity);
        for (Object page : pageSetEntity.getPageEntityList()) {
            pages.add((EmoticonPageEntity) page);
            owners.add(pageSetEntity);
        }
        notifyDataSetChanged();
    }

    public List<EmoticonPageSetEntity> getPageSetEntityList() {
        return sets;
    }

    /**
     * 某个表情集第一页的位置
     */
    public int getPageSetStartPosition(EmoticonPageSetEntity set) {
        return owners.indexOf(set);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        View view = owners.get(position).getPageViewInstantiateListener().instantiateItem(container, position, pages.get(position));
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

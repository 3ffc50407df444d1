// Stand-in for RecyclerTabLayout (com.nshmura:recyclertablayout), which the registry does not serve; only the members the app calls.
package com.nshmura.recyclertablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws a fixed white indicator 2 dp high under the selected tab and pads tabs by 16 dp, ignoring
 * the layout attributes that RecyclerTabLayout reads for these. The indicator also jumps when a
 * page is selected, where the library's follows the pager's scroll offset.
 */
public class RecyclerTabLayout extends RecyclerView {
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager viewPager;
    private int selected;

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (16 * density);
        indicatorPaint.setColor(0xFFFFFFFF);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollToTab(position);
            }
        });
        viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                getAdapter().notifyDataSetChanged();
            }
        });
        setAdapter(new TabAdapter());
        scrollToTab(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        if (viewPager != null) viewPager.setCurrentItem(position, smoothScroll);
        scrollToTab(position);
    }

    private void scrollToTab(int position) {
        selected = position;
        getAdapter().notifyDataSetChanged();
        scrollToPosition(position);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getLayoutManager().findViewByPosition(selected);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    private final class TabAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            final ViewHolder holder = new ViewHolder(tab) { };
            tab.setOnClickListener(v -> viewPager.setCurrentItem(holder.getAdapterPosition()));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TextView tab = (TextView) holder.itemView;
            tab.setText(viewPager.getAdapter().getPageTitle(position));
            tab.setSelected(position == selected);
            tab.setAlpha(position == selected ? 1f : 0.6f);
        }

        @Override
        public int getItemCount() {
            return viewPager.getAdapter().getCount();
        }
    }
}

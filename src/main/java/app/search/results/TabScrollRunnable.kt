package app.search.results

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.KITKAT
import com.nshmura.recyclertablayout.RecyclerTabLayout
import de.talsavel.android.view.DisableSwipeViewPager

class TabScrollRunnable(val tabLayout: RecyclerTabLayout, val pager: DisableSwipeViewPager) : Runnable {
    override fun run() {
        if (SDK_INT < KITKAT) {
            // request a new layout of the tab layout's parent on pre-KitKat devices
            tabLayout.parent.requestLayout()
        }
        // The item is read when the runnable runs, so the tabs follow the page the pager settled
        // on.
        val currentItem = pager.currentItem
        tabLayout.setCurrentItem(currentItem, false)
    }
}

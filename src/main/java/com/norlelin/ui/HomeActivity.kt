/*
 * Hosts a two-tab screen: a fixed bottom indicator drives a pager that cannot be swiped, holding a
 * home fragment and a profile fragment, and a center icon and label open an upload screen for a
 * result. The lazy indicatorVp pairs the indicator with the pager. initViewPager, run from init,
 * wires tab clicks, selection styling and an adapter that builds each tab view from tabInfo and
 * each page from fragmentList, so the two lists must stay the same length. onResume shows the
 * center controls only for role 1 and refreshes the indicator, and an OK result reloads the home
 * fragment from page 1.
 */
package com.norlelin.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.Indicator
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.viewpager.SViewPager
import com.norlelin.R
import com.norlelin.base.baseui.BaseActivity
import com.norlelin.base.baseui.BaseFragment
import com.norlelin.base.common.LOGIN_USER_INFO
import com.norlelin.base.common.expands.onClickAntiShake
import com.norlelin.ui.me.LoginActivity
import com.norlelin.ui.me.MeFragment
import com.norlelin.ui.upload.UploadActivity

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.sdk27.coroutines.onLayoutChange

class HomeActivity : BaseActivity() {
    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show it.
     */
    var lastBackTime: Long = 0
    /**
     * Icon selector and label per tab, indexed by tab position; the last entry is the tab that
     * needs a logged-in user.
     */
    val tabInfo: ArrayList<Pair<Int, String>> by lazy {
        arrayListOf(Pair(R.drawable.tab_home_selector, "首页"), Pair(R.drawable.tab_user_selector, "我的"))
    }
    /**
     * Created on first use, which must come after the layout is set so both views can be found.
     */
    val indicatorVp: IndicatorViewPager by lazy {
        IndicatorViewPager(findViewById<FixedIndicatorView>(R.id.fiv_tab_indicator), findViewById<SViewPager>(R.id.svp_tabvp))
    }

    override fun initLayout() = R.layout.activity_home
    override fun init() {
        setStatusBarColor(R.color.colorPrimary)
        initViewPager()
    }

    private fun initViewPager() {
        findViewById<SViewPager>(R.id.svp_tabvp).apply {
            // With swiping off, pages change only through the click handler below, which applies
            // the login check.
            setCanScroll(false)
            setOffscreenPageLimit(2)
        }

        findViewById<FixedIndicatorView>(R.id.fiv_tab_indicator).apply {
            setSplitMethod(0)

            // Both center views start UploadActivity with request code 0; its result arrives in
            // onActivityResult.
            arrayOf<View>(
                this@HomeActivity.findViewById<ImageView>(R.id.iv_center_icon),
                this@HomeActivity.findViewById<TextView>(R.id.tv_center_text)
            ).forEach { it.onClickAntiShake { startActivityForResult<UploadActivity>(0) } }

            // The style flips at v = 0.5: 0.5 or 1.0 selects the icon and applies the first color,
            // while 0.49 gives the unselected state.
            setOnTransitionListener { view, i, v ->
                if (v >= 0.5f) {
                    view.findViewById<ImageView>(R.id.iv_tab_icon).isSelected = true
                    view.findViewById<TextView>(R.id.tv_tab_text).setTextColor(Color.parseColor("#416CEB"))
                } else {
                    view.findViewById<ImageView>(R.id.iv_tab_icon).isSelected = false
                    view.findViewById<TextView>(R.id.tv_tab_text).setTextColor(Color.parseColor("#B3B4BB"))
                }
            }
        }

        // Every branch sets the pager item itself, without animation, and returns true. Tapping
        // the last tab while logged out sends the pager back to tab 0 and opens login.
        indicatorVp.setOnIndicatorItemClickListener(object : Indicator.OnIndicatorItemClickListener {
            override fun onItemClick(view: View?, position: Int): Boolean {
                if (position == tabInfo.size - 1) {
                    if (LOGIN_USER_INFO == null) {
                        findViewById<SViewPager>(R.id.svp_tabvp).setCurrentItem(0, false)
                        startActivity<LoginActivity>()
                    } else {
                        // The safe call skips the refresh when no MeFragment instance exists yet.
                        MeFragment.instance?.setupInfo()
                        findViewById<SViewPager>(R.id.svp_tabvp).setCurrentItem(position, false)
                    }
                } else {
                    findViewById<SViewPager>(R.id.svp_tabvp).setCurrentItem(position, false)
                }
                return true
            }

        })

        indicatorVp.adapter = object : IndicatorViewPager.IndicatorFragmentPagerAdapter(supportFragmentManager) {
            // The count comes from fragmentList while tab views index tabInfo, so a longer
            // fragmentList would make tabInfo[position] throw.
            override fun getCount() = fragmentList.size
            override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup?): View {
                // A new tab view is inflated on every call; convertView is not reused.
                val view = LayoutInflater.from(mActivity).inflate(R.layout.item_home_tab, null, false)
                view.findViewById<ImageView>(R.id.iv_tab_icon).setImageDrawable(getDrawable(tabInfo[position].first))
                view.findViewById<TextView>(R.id.tv_tab_text).text = tabInfo[position].second
                // The role is read on each layout pass, so the margin follows the current login
                // state.
                view.onLayoutChange { _, _, _, _, _, _, _, _, _ ->
                    var params = view.layoutParams as LinearLayout.LayoutParams
                    // Tabs sit closer together unless the center upload button is shown
                    val margin = when (LOGIN_USER_INFO?.role) {
                        1 -> 60
                        else -> -45
                    }
                    // Tab 0 takes the margin on its right and tab 1 on its left, so both move
                    // relative to the center gap; with 60dp the tabs end up 120dp apart. Margins
                    // already in place are left alone: setting them again would lay out again.
                    if ((if (position == 0) params.rightMargin else params.leftMargin) == view.context.dip(margin)) return@onLayoutChange
                    if (position == 0) {
                        params.setMargins(0, 0, view.context.dip(margin), 0)
                    } else {
                        params.setMargins(view.context.dip(margin), 0, 0, 0)
                    }
                    // Assigning the params requests another layout, which fires this listener
                    // again; the equality check above then returns early.
                    view.layoutParams = params
                }
                return view
            }

            override fun getFragmentForPage(position: Int): BaseFragment = fragmentList[position]
        }

    }


    /**
     * Pages in tabInfo order, created once. onActivityResult relies on HomeFragment being first.
     */
    internal val fragmentList: List<BaseFragment> by lazy {
        listOf(HomeFragment(), MeFragment())
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so returning from login updates the center controls.
        arrayOf<View>(
            findViewById<ImageView>(R.id.iv_center_icon),
            findViewById<TextView>(R.id.tv_center_text)
        ).forEach { it.visibility = if (LOGIN_USER_INFO?.role == 1) View.VISIBLE else View.GONE }

        indicatorVp.notifyDataSetChanged()
    }
    override fun onBackPressed() {
        // A press more than 2000 ms after the last hinted press shows the hint and restarts the
        // window. A second press within it opens the launcher instead, and this activity is not
        // finished.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show()
            lastBackTime = System.currentTimeMillis()
        } else {
            Intent(Intent.ACTION_MAIN).run {
                addCategory(Intent.CATEGORY_HOME)
                startActivity(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any OK result resets paging to 1 before reloading.
        if (resultCode == Activity.RESULT_OK) {
            fragmentList.firstOrNull()?.run {
                if (this is HomeFragment) {
                    this.page = 1
                    this.loadRes(true)
                }
            }
        }
    }

}

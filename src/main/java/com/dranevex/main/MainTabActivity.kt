/*
 * Runs a four-tab screen in one activity, each tab backed by a fragment that is created on its
 * first visit and is afterwards only hidden or shown inside the container R.id.ylzvfme. Each tab's
 * click handler follows the same steps. It opens a transaction, hides every fragment created so
 * far through hideFragment, and resets all tab labels and icons through updateDefault. It then
 * adds or shows its own fragment, highlights its tab and commits. The four nullable fragment
 * fields and the tabs' isSelected flags are the shared state, and isSelected also makes a click on
 * the active tab do nothing. At start setDefaultFragment opens the home tab, and the back key
 * finishes the activity only on a second press within two seconds.
 */
package com.dranevex.main

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.cs.idphoto.app.R
import com.cs.idphoto.app.ui.splash.SplashActivity
import com.app.mine.ui.MineFragment
import com.app.photo.SizePickerFragment
import com.gyf.immersionbar.ImmersionBar
import com.app.mine.base.BaseActivity2
import com.melriro.mnamsg.items.NotebookFragment
import com.melriro.mnamsg.wardrobe.WardrobeFragment
import android.content.Intent

class MainTabActivity : BaseActivity2() {

    /**
     * A null field means that tab's fragment has not been added in this activity instance; once
     * set, the same instance is reused, so its state survives tab switches.
     */
    private var homeFragment: SizePickerFragment? = null
    private var wardrobeFragment: WardrobeFragment? = null
    private var photoStudioFragment: NotebookFragment? = null
    private var mineFragment: MineFragment? = null

    //上次按返回键的时间
    private var firstTime: Long = 0
    /**
     * Records the time initView ran, in epoch milliseconds.
     */
    var loadTime: Long = 0
    override fun setLayoutId(): Int {
        return R.layout.jlznuus_vflpr
    }

    override fun initView(savedInstanceState: Bundle?) {
        //判断被系统回收时跳转splash页面
        if (savedInstanceState != null) {
            val intent = Intent(this, SplashActivity::class.java)
            // CLEAR_TASK together with NEW_TASK clears every activity in the task, this one
            // included, before SplashActivity starts; the setup below still runs on this instance.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        loadTime = System.currentTimeMillis()
        // Runs before any listener is attached, so the home tab is already added and marked
        // selected when the first click can arrive.
        setDefaultFragment()

        // 首页
        findViewById<LinearLayout>(R.id.khznd).setOnClickListener {
            //已选中时不重复切换
            if (findViewById<LinearLayout>(R.id.khznd).isSelected) return@setOnClickListener
            // Hide, add or show calls are only collected here and take effect together at commit,
            // so the user never sees two tabs at once.
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            // This clears every tab's isSelected, the clicked one included, so the flag must be
            // set again below or the repeat-click guard would stop working.
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            // On the first visit the field is null, so the fragment is created and added; on later
            // visits the existing instance is shown.
            homeFragment.let {
                if (it == null) {
                    homeFragment = SizePickerFragment()
                    fragmentTransaction.add(R.id.ylzvfme, homeFragment!!)
                } else {
                    fragmentTransaction.show(it)
                }
            }
            // The highlight color and selected icon must come after updateDefault, which has just
            // set all four tabs to the unselected look.
            findViewById<TextView>(R.id.fxzc).setTextColor(resources.getColor(R.color.iagq))
            findViewById<ImageView>(R.id.htymum).setImageResource(R.mipmap.gsqxxi_nmecuoo_mpyoytf)
            findViewById<LinearLayout>(R.id.khznd).isSelected = true
            fragmentTransaction.commit()
        }

        // 衣柜
        findViewById<LinearLayout>(R.id.qgsquhq).setOnClickListener {
            //已选中时不重复切换
            if (findViewById<LinearLayout>(R.id.qgsquhq).isSelected) return@setOnClickListener
            // Same sequence as the home tab, for the wardrobe tab and WardrobeFragment.
            val fragmentTransaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            wardrobeFragment.let {
                if (it == null) {
                    wardrobeFragment = WardrobeFragment()
                    fragmentTransaction.add(R.id.ylzvfme, wardrobeFragment!!)
                } else {
                    fragmentTransaction.show(it)
                }
            }
            findViewById<TextView>(R.id.uysml_bvdxdmd).setTextColor(resources.getColor(R.color.iagq))
            findViewById<ImageView>(R.id.elvvah).setImageResource(R.mipmap.mtkcyoo_aydwma)
            findViewById<LinearLayout>(R.id.qgsquhq).isSelected = true
            fragmentTransaction.commit()
        }

        // 照片
        findViewById<LinearLayout>(R.id.qdwpqku_mjmpqs).setOnClickListener {
            //已选中时不重复切换
            if (findViewById<LinearLayout>(R.id.qdwpqku_mjmpqs).isSelected) return@setOnClickListener
            // Same sequence as the home tab, for NotebookFragment in the photo tab.
            val fragmentTransaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            photoStudioFragment.let {
                if (it == null) {
                    photoStudioFragment = NotebookFragment()
                    fragmentTransaction.add(R.id.ylzvfme, photoStudioFragment!!)
                } else {
                    fragmentTransaction.show(it)
                }
            }
            findViewById<TextView>(R.id.mttv).setTextColor(resources.getColor(R.color.iagq))
            findViewById<ImageView>(R.id.jlmhxz_keim).setImageResource(R.mipmap.eyxhtet_iewss)
            findViewById<LinearLayout>(R.id.qdwpqku_mjmpqs).isSelected = true
            fragmentTransaction.commit()

        }

        // 我的
        findViewById<LinearLayout>(R.id.cqgs_mebmx).setOnClickListener {
            //已选中时不重复切换
            if (findViewById<LinearLayout>(R.id.cqgs_mebmx).isSelected) return@setOnClickListener
            // Same sequence as the home tab, for MineFragment.
            val fragmentTransaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            mineFragment.let {
                if (it == null) {
                    mineFragment = MineFragment()
                    fragmentTransaction.add(R.id.ylzvfme, mineFragment!!)
                } else {
                    fragmentTransaction.show(it)
                }
            }

            findViewById<TextView>(R.id.iveim).setTextColor(resources.getColor(R.color.iagq))
            findViewById<ImageView>(R.id.gasy).setImageResource(R.mipmap.kkdjaf_ukivfgh)
            findViewById<LinearLayout>(R.id.cqgs_mebmx).isSelected = true
            fragmentTransaction.commit()
        }
    }



    /**
     * Gives all four tabs the unselected look: isSelected false, color bblxxpj and each tab's
     * unselected icon; callers then restyle the tab being opened.
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.khznd).isSelected = false
        findViewById<LinearLayout>(R.id.qgsquhq).isSelected = false
        findViewById<LinearLayout>(R.id.qdwpqku_mjmpqs).isSelected = false
        findViewById<LinearLayout>(R.id.cqgs_mebmx).isSelected = false

        findViewById<TextView>(R.id.fxzc).setTextColor(resources.getColor(R.color.bblxxpj))
        findViewById<TextView>(R.id.uysml_bvdxdmd).setTextColor(resources.getColor(R.color.bblxxpj))
        findViewById<TextView>(R.id.mttv).setTextColor(resources.getColor(R.color.bblxxpj))
        findViewById<TextView>(R.id.iveim).setTextColor(resources.getColor(R.color.bblxxpj))
        findViewById<ImageView>(R.id.htymum).setImageResource(R.mipmap.iwelikf_zkuz)
        findViewById<ImageView>(R.id.elvvah).setImageResource(R.mipmap.tyxst_spovjx_qfuh)
        findViewById<ImageView>(R.id.jlmhxz_keim).setImageResource(R.mipmap.blvzvq_lzitlbx)
        findViewById<ImageView>(R.id.gasy).setImageResource(R.mipmap.omhkv_arach_fchb)
    }

    private fun setDefaultFragment() {
        // Fragments still in the manager, such as those restored after recreation, are removed so
        // they do not stack under the new home fragment; each removal is committed as its own
        // transaction.
        val frs = supportFragmentManager.fragments
        if (frs.size > 0) {
            for (fr in frs) {
                supportFragmentManager.beginTransaction().remove(fr).commit()
            }
        }
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // Runs only from initView, when the other tab fields are still null, so nothing else
        // needs hiding.
        homeFragment = SizePickerFragment()
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Only home is added here, so hideFragment on the first tab switch has just this one
        // fragment to hide.
        fragmentTransaction.add(R.id.ylzvfme, homeFragment!!).commit()
        findViewById<TextView>(R.id.fxzc).setTextColor(resources.getColor(R.color.iagq))
        findViewById<ImageView>(R.id.htymum).setImageResource(R.mipmap.gsqxxi_nmecuoo_mpyoytf)
        findViewById<LinearLayout>(R.id.khznd).isSelected = true
    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun initData() {
    }


    /**
     * firstTime starts at 0, so the first press always shows the toast and stores the time; a
     * press 1500 ms later gives 1500 ≤ 2000 and finishes, while one 2500 ms later shows the toast
     * again and restarts the window. super is not called, so the default back handling never runs.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = currentTime
        } else {
            finish()
        }
    }


    /**
     * Null fields are skipped, so this works before every tab has been visited.
     */
    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        homeFragment?.let { fragmentTransaction.hide(it) }
        wardrobeFragment?.let { fragmentTransaction.hide(it) }
        photoStudioFragment?.let { fragmentTransaction.hide(it) }
        mineFragment?.let { fragmentTransaction.hide(it) }
    }


    // The all-files access screen is opened from this activity, so its result is handed on to the
    // wardrobe tab, which asked for it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the wardrobe tab was never opened, the field is null and the result is not passed on.
        wardrobeFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}

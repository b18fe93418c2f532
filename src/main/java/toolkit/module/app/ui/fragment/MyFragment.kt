/*
 * Shows the My tab: a header and a list of rows, each with an icon and a title. Tapping the header
 * opens the profile when someone is logged in and the login page otherwise. Rows are told apart by
 * their icon resource. refresh rebuilds the rows and header and is called by MainPresenter on its
 * events. The view references are dropped in onDestroyView, so refresh does nothing until a view
 * exists again.
 */
package toolkit.module.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.entities.MyEntity
import com.fenrelor.pipitoolbox.ui.activity.login.LoginActivity
import com.fenrelor.pipitoolbox.ui.activity.setting.ProfileActivity
import com.fenrelor.pipitoolbox.ui.activity.setting.SettingActivity
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.CheckWallpaperListActivity
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.MyInformActivity
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.MyWpActivity
import com.fenrelor.pipitoolbox.utils.ImageLoader
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder
import toolkit.module.app.util.ActivityResultHelper

/**
 * My tab: the account (log in, or avatar and nickname to the profile) and the rows of the user's
 * own pages.
 */
class MyFragment : Fragment() {
    /**
     * Nullable view references, set in onViewCreated and cleared in onDestroyView. refresh takes
     * nicknameTv as the sign that a view exists.
     */
    private var avatarIv: ImageView? = null
    private var nicknameTv: TextView? = null
    private val adapter = MyAdapter(emptyList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_my, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        avatarIv = view.findViewById(R.id.my_avatar_iv)
        nicknameTv = view.findViewById(R.id.my_nickname_tv)
        view.findViewById<View>(R.id.my_user_ll).setOnClickListener {
            if (UserManager.isLoggedIn()) {
                // Started from the activity, not the fragment, so the result comes back to the
                // activity under ActivityResultHelper.requestCode.
                requireActivity().startActivityForResult(
                    Intent(requireContext(), ProfileActivity::class.java), ActivityResultHelper.requestCode
                )
            } else {
                LoginActivity.startActivity(requireContext())
            }
        }
        adapter.setOnItemClickListener { _, position ->
            val icon = adapter.getItem(position).icon
            // Order matters. Settings open for anyone, but every later row sends a logged-out user
            // to login first. An icon that matches no branch does nothing.
            when {
                icon == R.drawable.ic_my_setting -> SettingActivity.startActivity(requireContext())
                !UserManager.isLoggedIn() -> LoginActivity.startActivity(requireContext())
                icon == R.drawable.ic_my_wallpaper -> MyWpActivity.startActivity(requireContext(), 0)
                icon == R.drawable.ic_my_collect -> MyWpActivity.startActivity(requireContext(), 1)
                icon == R.drawable.ic_my_inform -> MyInformActivity.startActivity(requireContext())
                icon == R.drawable.ic_my_check -> CheckWallpaperListActivity.startActivity(requireContext())
            }
        }
        view.findViewById<RecyclerView>(R.id.my_rv).adapter = adapter
        refresh()
    }

    /** The user's own pages, then the settings. */
    private fun rows() = listOfNotNull(
        MyEntity(R.drawable.ic_my_wallpaper, getString(R.string.wp_my)),
        MyEntity(R.drawable.ic_my_collect, getString(R.string.wp_collect)),
        MyEntity(R.drawable.ic_my_inform, getString(R.string.my_inform)),
        // the review only for the users the server marks as reviewers
        MyEntity(R.drawable.ic_my_check, getString(R.string.wallpaper_check_title)).takeIf { UserManager.getUserInfo()?.reviewer == true },
        MyEntity(R.drawable.ic_my_setting, getString(R.string.setting))
    )

    /** Shows the login state: the user's avatar and nickname, or the invitation to log in. */
    fun refresh() {
        val nickname = nicknameTv ?: return
        // The rows are rebuilt on every call because the review row depends on the current user's
        // reviewer flag.
        adapter.update(rows())
        if (UserManager.isLoggedIn()) {
            nickname.text = UserManager.getNickname()
            // avatarIv is set and cleared together with nicknameTv, so once the check above has
            // passed it is present.
            ImageLoader.load(UserManager.getAvatar(), avatarIv!!, R.drawable.ic_default_avatar)
        } else {
            nickname.setText(R.string.my_login_hint)
            avatarIv!!.setImageResource(R.drawable.ic_default_avatar)
        }
    }

    override fun onDestroyView() {
        // Clearing both references makes later refresh calls, sent by events while the view is
        // gone, return at their first line.
        super.onDestroyView()
        avatarIv = null
        nicknameTv = null
    }

    /**
     * Each row is a single TextView with its icon drawn at the start.
     */
    private class MyAdapter(list: List<MyEntity>) : BaseAdapter<MyEntity>(list) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            object : BaseViewHolder(inflate(parent, R.layout.item_my)) {
                override fun bind(position: Int) {
                    val entity = getItem(position)
                    (itemView as TextView).apply {
                        text = entity.name
                        // The icon goes on the left only, since 0 means no drawable on the other
                        // sides.
                        setCompoundDrawablesWithIntrinsicBounds(entity.icon, 0, 0, 0)
                    }
                }
            }
    }
}

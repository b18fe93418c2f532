/*
 * Lets the user pick an output directory from the top level of external-first root storage and
 * returns it to the caller. initDir lists and sorts the folders on an IO coroutine, replaces
 * dirFiles, and then refreshes the adapter on the main thread. Tapping a row sends back its
 * absolute path under the "dirPath" extra with result code 1 and closes the screen.
 */
package com.fenrelor.pipitoolbox.ui.activity.convert

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.blankj.utilcode.util.PathUtils
import java.io.File
import java.io.FilenameFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OutputDirActivity : BaseToolActivity() {
    private lateinit var mAdapter: DirAdapter
    /**
     * Empty until the background load replaces it, so the list starts with no rows.
     */
    private var dirFiles = ArrayList<File>()
    override fun getLayoutId(): Int = R.layout.activity_output_dir

    override fun getTitleText(): String = AppUtils.StringResources.getString(R.string.output_dir_title)

    override fun initViews() {
        val dirRecyclerView: RecyclerView = findViewById(R.id.dir_rv)
        mAdapter = DirAdapter()
        dirRecyclerView.adapter = mAdapter
        initDir()
    }

    private fun initDir() {
        CoroutineScope(Dispatchers.IO).launch {
            // Only non-hidden directories are listed
            val array = File(PathUtils.getRootPathExternalFirst()).listFiles(object : FilenameFilter {
                override fun accept(file: File?, name: String?): Boolean {
                    // The filter gets the parent directory and the entry name; for example
                    // ".cache" is rejected and "Download" is kept if it is a directory.
                    return file != null && name != null && File(file, name).isDirectory && !name.startsWith(".")
                }
            })
            val list = array.toMutableList() as ArrayList<File>
            // File ordering compares path strings, so on Android's Unix filesystem it is
            // case-sensitive and "Zeta" sorts before "alpha".
            list.sort()
            dirFiles = list
            // RecyclerView may only be refreshed on the UI thread, so the notify call is posted to
            // Dispatchers.Main.
            CoroutineScope(Dispatchers.Main).launch { mAdapter.notifyDataSetChanged() }
        }
    }

    inner class DirAdapter :
        RecyclerView.Adapter<DirViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DirViewHolder {
            return DirViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_output_dir, parent, false)
            )
        }

        override fun onBindViewHolder(holder: DirViewHolder, position: Int) {
            holder.nameView.text = dirFiles[position].name
            holder.itemView.setOnClickListener {
                // Uses the position captured when the row was bound.
                val pathName: String = dirFiles[position].absolutePath
                val intent: Intent = Intent()
                intent.putExtra("dirPath", pathName)
                // The caller is expected to read the path from the "dirPath" extra when the result
                // code is 1.
                setResult(1, intent)
                finish()
            }
        }

        override fun getItemCount(): Int {
            return dirFiles.size
        }

    }

    class DirViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.item_dir_name_tv)

    }

    companion object {
        fun startActivity(context: Activity) {
            // Uses request code 1, so the result is delivered to the calling activity's
            // onActivityResult.
            context.startActivityForResult(Intent(context, OutputDirActivity::class.java), 1)
        }
    }
}

/*
 * Lets the user pick a visible top-level folder and returns its absolute path to the calling
 * activity. startActivity opens it for a result. onCreate sets up the page and the adapter.
 * initDir then lists directories on an IO coroutine, stores them in mFileList and refreshes the
 * list on the main thread. Tapping a row sets RESULT_OK with a "path" extra and closes the page.
 */
package com.fenrelor.pipitoolbox

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PathUtils
import com.gyf.immersionbar.ImmersionBar
import java.io.File
import java.io.FilenameFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DirActivity : AppCompatActivity() {

    companion object {

        fun startActivity(context: Activity) {
            // The caller sees request code 1 in onActivityResult, together with the "path" extra.
            context.startActivityForResult(Intent(context, DirActivity::class.java), 1)
        }

    }

    /**
     * Starts empty, so the adapter reports zero rows until initDir replaces it; the adapter reads
     * this field directly.
     */
    private var mFileList = arrayOf<File>()

    lateinit var mAdapter: DirAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dir)

        ImmersionBar.with(this).statusBarColor(R.color.white_ff_color)
            .navigationBarColor(R.color.white_ff_color).statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .init()

        val pageTitleTV = findViewById<TextView>(R.id.page_title_tv)
        val dirRV = findViewById<RecyclerView>(R.id.dir_rv)
        pageTitleTV.text = "选择文件夹"

        // The adapter must exist before initDir runs, because initDir's refresh calls
        // notifyDataSetChanged on it.
        mAdapter = DirAdapter()
        dirRV.adapter = mAdapter

        initDir()
    }

    private fun initDir() {
        CoroutineScope(Dispatchers.IO).launch {
            // Keeps only non-hidden directories in the root, so "DCIM" passes while ".thumbnails"
            // or a plain file is dropped; if listFiles returns null, mFileList keeps its previous
            // contents.
            File(PathUtils.getRootPathExternalFirst()).listFiles(FilenameFilter { file, name ->
                file != null && name != null && File(file, name).isDirectory && !name.startsWith(".")
            })?.let {
                mFileList = it
            }
            // Runs after the listing, and on Main because views may only be touched from the main
            // thread.
            CoroutineScope(Dispatchers.Main).launch {
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    inner class DirAdapter : RecyclerView.Adapter<DirViewHolder>() {
        override fun getItemCount(): Int {
            return mFileList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_dir, parent, false)
            return DirViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: DirViewHolder, position: Int
        ) {
            holder.nameTV.text = mFileList[position].name

            holder.itemView.setOnClickListener {
                val path = mFileList[position].absolutePath
                val data = Intent()
                data.putExtra("path", path)
                // Only this path sets a result; leaving with back gives the caller the default
                // canceled result with no data.
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }

    }

    class DirViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTV = itemView.findViewById<TextView>(R.id.item_dir_name_tv)
    }
}

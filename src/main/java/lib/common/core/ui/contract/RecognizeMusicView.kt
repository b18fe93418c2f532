/*
 * Calls RecognizeMusicPresenter makes on its screen: the song list, which parts are shown, the
 * countdown and the number of recognitions left.
 */
package lib.common.core.ui.contract

import com.fenrelor.pipitoolbox.entities.RecognizeMusicEntity

interface RecognizeMusicView {
    fun updateList(dataList: MutableList<RecognizeMusicEntity>)
    fun setStartContainerVisibility(visibility: Int)
    fun setRecognizeIngVisibility(visibility: Int)
    fun setRecyclerVisibility(visibility: Int)
    fun setRecognizeIngCount(count: Int)
    fun setSurplusCount(count: Int)
}

/*
 * Bottom picker for a province-level entry and a city inside it, built inside the base container
 * when the views are made. The label lists and cityList are companion fields. The picker gets
 * provinceItems and cityItems, while c maps the chosen indices back through cityList, so the lists
 * must keep the same index order. c hands the listener a JSON array of ids and a display title.
 */
package com.fenrelor.pipitoolbox.dialog.picker

import android.content.Context
import android.graphics.Color
import android.view.View
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.CityEntity
import f.d.a.d.e_2
import f.d.a.f.b_2
import org.json.JSONArray

/**
 * 选择城市弹窗
 */
class CityPickerDialog(context: Context) : BasePickerDialog(context), e_2 {
    /**
     * 城市选择监听
     */
    private var onCitySelectedListener: OnCitySelectedListener? = null

    /**
     * 选择器
     */
    private lateinit var mCityPickerView: b_2<String>

    /**
     * Optional; without a listener, c builds the result but calls no one.
     */
    fun setOnCitySelectedListener(listener: OnCitySelectedListener): CityPickerDialog {
        this.onCitySelectedListener = listener
        return this
    }

    private fun initCityPicker() {
        // This dialog, which implements e_2 through the c override below, and the base container
        // are passed to the builder.
        mCityPickerView = f.d.a.b.a(mContext, this)
                .g(R.layout.dialog_city_picker) { }
                .d(mPickerContainerFLayout)
                .b(Color.parseColor("#ffffff"))
                .e(Color.parseColor("#EAEAEA"))
                .i(Color.parseColor("#D1D1D1"))
                .j(Color.parseColor("#696969"))
                .f(7)
                .c(16)
                .h(2.9f)
                .a()
        // Province labels and per-province city label lists; their order must match cityList so c
        // can resolve indices.
        mCityPickerView.E(provinceItems, cityItems)
        mCityPickerView.v(false)
        mCityPickerView.x()
    }

    /**
     * 选中回调
     *
     * @param options1 省份下标
     * @param options2 市/县下标
     * @param options3 区下标
     */
    override fun c(options1: Int, options2: Int, options3: Int, v: View?) {
        // Example: options1 2 and options2 0, with entry id 5 and city id 51, give "[5,51]" and
        // "Prov-City". An entry id of 0 gives "[51]" and the city title alone. A null cityList
        // produces no call, and options3 is unused.
        val cities = cityList
        if (cities != null) {
            val channel = cities[options1]
            val city = cities[options1].child[options2]
            val bodyJO = JSONArray()
            var cityText = city.title
            if (channel.id != 0) {
                bodyJO.put(channel.id)
                cityText = "${channel.title}-${city.title}"
            }
            bodyJO.put(city.id)
            if (onCitySelectedListener != null) {
                onCitySelectedListener!!.onCitySelected(this, bodyJO.toString(), cityText)
            }
        }
    }

    override fun initViews() {
        super.initViews()
        initCityPicker()
    }

    /**
     * Runs after the base class has already dismissed the dialog.
     */
    override fun onConfirm(view: View?) {
        super.onConfirm(view)
        mCityPickerView.D()
    }

    /**
     * 城市选择监听
     */
    interface OnCitySelectedListener {
        /**
         * 选择城市
         *
         * @param cityPickerDialog CityPickerDialog
         * @param cityIds          城市IDs
         * @param cityTitle        城市标题
         */
        fun onCitySelected(cityPickerDialog: BasePickerDialog, cityIds: String, cityTitle: String)
    }

    /**
     * The lists are companion fields, so they are shared by every instance.
     */
    companion object {
        /**
         * 省份集合
         */
        private val provinceItems = ArrayList<String>()

        /**
         * 城市集合
         */
        private val cityItems = ArrayList<ArrayList<String>>()

        /**
         * 县或区集合
         */
        private val countyItems = ArrayList<ArrayList<ArrayList<String>>>()

        /**
         * 城市列表
         */
        private var cityList: List<CityEntity>? = null
    }
}

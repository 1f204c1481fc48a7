package com.zalrebex.project.screens.settings.more.settings

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalrebex.project.adapter.LanguageListViewAdapter
import com.zalrebex.project.adapter.OnClickItemAdapter
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.items.MultiLanguageListModel
import com.zalrebex.project.screens.BaseScreen

import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.databinding.ChooseLanguageBinding

class ChooseLanguageFragment: BaseScreen(), OnClickItemAdapter {
    private var binding: ChooseLanguageBinding? = null
    companion object {
        const val TAG = "ChooseLanguageFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    private var mLastClickTime: Long = 0
    /**
     * Taps that come within 1000 ms of the last one are ignored, so a double tap cannot start two
     * language changes.
     */
    override fun onClickItemListener(position: Int) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){return}
        // elapsedRealtime is used because it keeps counting through sleep and is not changed by
        // wall-clock edits.
        mLastClickTime = SystemClock.elapsedRealtime()
        val languageCode: String = (multiLanguageList[position] as MultiLanguageListModel).languageCod
        // The language is switched only when online; offline, nothing is stored and a
        // not-connected toast is shown.
        if (ZangiNetworkService.isOnline()){
            // The code is stored and the change flag is set before setLocale, so the new choice is
            // already saved when the locale is applied.
            ZangiConfigurationService.putString(Constants.LANGUAGE_CODE, languageCode, true)
            ZangiConfigurationService.putBoolean(Constants.IS_LANGUAGE_CHANGE, true, true)
            setLocale(languageCode)
            // The progress view stays visible after this, as nothing here hides it again.
            binding?.progressView?.visibility = View.VISIBLE

        }else{
            showCustomToast(context, StringResourceIds.not_connected)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ChooseLanguageBinding.inflate(layoutInflater, container, false)

        // With no activity attached, the bare layout is returned without an adapter or toolbar
        // title.
        if (activity == null) return binding?.root
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = LanguageListViewAdapter(this, multiLanguageList, context)
        (activity?.findViewById<View>(ResourceIds.toolbar) as? Toolbar)?.setTitle(StringResourceIds.zangi_language)
        return binding?.root
    }
}

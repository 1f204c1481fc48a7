/*
 * Exposes the first stored virtual network as LiveData, plus a derived LiveData of its call name.
 * The backing data is created on the first read of virtualNetworkData. That read happens while the
 * object initializes, because networkCallName is built from it.
 */
package com.zalrebex.project.core.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.zalrebex.project.core.model.http.VirtualNetwork
import com.zalrebex.project.core.services.impl.StorageService

object VirtualNetworkManager {

    private var _virtualNetworkData: MutableLiveData<VirtualNetwork?>? = null

    val virtualNetworkData: MutableLiveData<VirtualNetwork?>
        get() {
            if (_virtualNetworkData == null) {
                createVirtualNetworkData()
            }
            return _virtualNetworkData!!
        }

    val networkCallName: LiveData<String> = virtualNetworkData.map {
        it?.callName ?: ""
    }

    private fun createVirtualNetworkData() {
        _virtualNetworkData = MutableLiveData()
        val list = StorageService.getVirtualNetworkList()
        // postValue delivers later on the main thread, so the value stays null until then.
        _virtualNetworkData?.postValue(if (list.isNotEmpty()) list[0] else null)
    }
}

@MainThread
inline fun <X, Y> LiveData<X>.map(crossinline transform: (X) -> Y): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    result.addSource(this) { x ->
        result.value = transform(x)
    }
    return result
}

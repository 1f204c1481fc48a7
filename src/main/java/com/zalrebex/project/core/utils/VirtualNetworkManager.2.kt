package com.zalrebex.project.core.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

@MainThread
inline fun <X, Y> LiveData<X>.map(crossinline transform: (X) -> Y): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    result.addSource(this) { x ->
        result.value = transform(x)
    }
    return result
}

/*
 * An immutable holder that pairs a status with optional data and message. The constructor is
 * private, so instances come only from the three factory methods, and callers read the state
 * through the isSuccess, isLoading and isError properties.
 */
package com.velbeno.gifshow.whatsappsticker.framework.base.ui.mvvm

data class Resource<out T> private constructor(
    val status: Int,
    val data: T?,
    val message: String?
) {
    val isSuccess: Boolean
        get() = status == Status.SUCCESS

    val isLoading: Boolean
        get() = status == Status.LOADING

    val isError: Boolean
        get() = status == Status.ERROR


    /**
     * Private codes, so outside code tests the status only through the boolean properties.
     */
    private object Status {
        const val SUCCESS = 1
        const val ERROR = 2
        const val LOADING = 3
    }

    companion object ResourceFactory {
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        /**
         * Unlike success, error keeps a message and may still carry data.
         */
        fun <T> error(message: String?, data: T?): Resource<T> {
            return Resource(Status.ERROR, data, message)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null)
        }
    }
}

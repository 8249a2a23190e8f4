/*
 * Receives the result of a successful bridge call.
 */
package com.norravan.tcc_flutter_service

interface FlutterBridgeCallback {

    fun onSuccess(data: Any?)

}

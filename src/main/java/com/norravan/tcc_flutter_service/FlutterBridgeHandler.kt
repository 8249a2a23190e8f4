/*
 * A named handler that runs a bridge call and reports back through a callback.
 */
package com.norravan.tcc_flutter_service

interface FlutterBridgeHandler {

    val name: String

    fun execute(params: Map<String, Any>, callback: FlutterBridgeCallback)

}

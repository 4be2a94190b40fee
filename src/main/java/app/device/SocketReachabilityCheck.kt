package app.device

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

// Tells whether a local TCP port accepts a connection within one second.
private suspend fun socketReachabilityCheck(port: Int): Boolean {
    // Any exception, including a connect timeout or a failed local host lookup, yields false
    // instead of propagating.
    return try {
        val socket = Socket()
        val address = InetSocketAddress(InetAddress.getLocalHost(), port)
        // Milliseconds, as Socket.connect expects.
        val timeout = 1000
        socket.connect(address, timeout)
        socket.close()
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

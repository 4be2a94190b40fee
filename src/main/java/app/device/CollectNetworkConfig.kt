package app.device

import app.device.TvController.Query.InputCommand
import model.NetworkInfo

/**
 * Six sequential sends; each reply's value fills one field.
 */
private suspend fun TvController.Connection.collectNetworkConfig() = NetworkInfo().apply {
    ip = send(InputCommand(InputCommand.NetworkParameter.Ip)).value
    subnet = send(InputCommand(InputCommand.NetworkParameter.Subnet)).value
    gateway = send(InputCommand(InputCommand.NetworkParameter.Gateway)).value
    // Two fixed slots, Dns1 at index 0 and Dns2 at index 1, in that order.
    dnsServers = arrayOfNulls<String>(2).apply {
        this.set(index = 0, value = send(InputCommand(InputCommand.NetworkParameter.Dns1)).value)
        this.set(index = 1, value = send(InputCommand(InputCommand.NetworkParameter.Dns2)).value)
    }.toList()
    mac = send(InputCommand(InputCommand.NetworkParameter.EthernetMac)).value
}

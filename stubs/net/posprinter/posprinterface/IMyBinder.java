// Stand-in for the network/USB POS printer SDK's service binder type (net.posprinter), which no
// registry serves. The app only keeps the binder it gets from PosprinterService.
package net.posprinter.posprinterface;

public interface IMyBinder {
}

// Stand-in for the LayaAir engine's runtime proxy type, which the host app implements.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}

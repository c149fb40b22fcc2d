/*
 * Runs the inherited DevouredSkyJob client test on a 1.21.1 boot.
 */
package cyou.rimuru.ton618;

class DevouredSkyJob1211Test extends DevouredSkyJob {
  @Override
  String version() {
    return "1.21.1";
  }
}
